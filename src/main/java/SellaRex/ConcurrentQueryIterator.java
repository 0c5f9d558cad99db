/*
 * Caps how many query iterators run at once for each connection and query key, using shared static
 * tables keyed by the connection's "_userconnection" property. executeQuery takes a permit from a
 * fair semaphore, which can block for up to 120 seconds, gets an iterator id from the connection's
 * registry and builds a PageIterator tagged with that id. fetchAll then drains the iterator, and
 * fetchAll, cancel or a failed executeQuery gives the permit back. The holdsPermit flag makes that
 * return happen at most once per instance. The static clearConnection and disposeIterator methods
 * drop semaphores and reset or dispose registries from outside.
 */
package SellaRex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Runs a query through a page iterator, limiting the number of concurrent
 * iterators per connection and query key.
 *
 */
public class ConcurrentQueryIterator extends QueryIteratorBase {
    private ResultHandler handler;
    private PageIterator iterator;

    // iterator registries per connection
    private static Hashtable<String, IteratorRegistry> iteratorCache = new Hashtable<String, IteratorRegistry>();

    // semaphores per connection and query key
    private static Hashtable<String, Semaphore> semaphores = new Hashtable<String, Semaphore>();
    private String queryKey;
    private int iteratorId;
    // whether this iterator holds a permit, so that it is released once
    private boolean holdsPermit;

    /**
     * Constructor
     *
     * @param conn
     *          TDSWrapper
     * @param config
     *          QueryInfo
     * @param entity
     *          the query, a String or a QueryStatement
     * @param attrCache
     *          headers passed to the iterator
     * @param expand
     *          supplies the query key, may be null
     * @param handler
     *          ResultHandler
     */
    public ConcurrentQueryIterator(TDSWrapper conn, QueryInfo config,
                                   Object entity, Hashtable attrCache, ExpandOption expand, ResultHandler handler) {
        super(conn, config, entity, attrCache);
        this.handler = handler;
        // With no expand option the key is the empty string, so the semaphore key becomes
        // "<connection>:" and all such queries share one pool of permits.
        if (expand != null)
            this.queryKey = expand.getName();
        else
            this.queryKey = "";
    }

    @Override
    public void executeQuery() throws Exception {
        // The flag is set only after acquireIterator returns, so a timeout or interrupt there
        // never leads to releasing a permit that was not taken.
        iteratorId = acquireIterator(this.connection, this.queryKey);
        holdsPermit = true;
        try {
            ParsedQuery parsedQuery = null;

            Hashtable requestHeaders = null;

            // Only String queries are parsed. Any other entity type that is not a QueryStatement
            // leaves iterator null, and fetchAll then returns an empty list.
            if (this.query instanceof String) {
                parsedQuery = wrapper.parseQuery((String) this.query);
            }

            if ((parsedQuery != null) || (this.query instanceof QueryStatement)) {
                requestHeaders = this.headers;
                if (requestHeaders == null) {
                    requestHeaders = new Hashtable();
                }
                // The iterator id is sent as a string header. When the base headers are null, a
                // fresh table is used for this request only.
                requestHeaders.put("iterator@key", this.iteratorId + "");
            }

            if (this.query instanceof QueryStatement) {
                iterator = wrapper.createIterator(queryInfo, (QueryStatement) this.query, requestHeaders, handler);
            } else if (parsedQuery != null) {
                iterator = wrapper.createParsedIterator(queryInfo, parsedQuery, requestHeaders, handler);
            }

            if (iterator != null) {
                // Queue size comes from the provider setting, with 5000 as the default, and the
                // iterator runs on a single worker with limit -1.
                iterator.setQueueSize(this.getSettings().getInt(ProviderSetting.ParallelPageProviderQueueSize, 5000));
                iterator.setWorkerCount(1);
                iterator.setLimit(-1);
                if (handler instanceof PageListener) {
                    iterator.setListener((PageListener) handler);
                }
            }
        } catch (Exception e) {
            // The permit is returned before rethrowing, so a failed setup does not hold one of the
            // connection's slots.
            releaseHeldPermit();
            throw e;
        }
    }

    @Override
    public List<DataRecord> fetchAll() throws QueryException {
        try {

            List<DataRecord> rows = new ArrayList<DataRecord>();
            if (iterator == null) {
                return rows;
            }
            // Loop to get all rows
            while (!iterator.isFinished() && iterator.waitForNext(-1)) {
                rows.add(iterator.next());
            }

            return rows;
        } finally {
            // release the permit when the query finished.
            releaseHeldPermit();
        }
    }

    @Override
    public void cancel() {
        try {
            if (iterator != null && !iterator.isFinished()) {
                iterator.cancel(new CancelRequest(null));
            }

            // Any QueryException from cancelling or releasing is swallowed, so cancel never throws
            // it.
            releaseHeldPermit();
        } catch (QueryException e) {
        }
    }

    /**
     * The method is synchronized so the check and clear of holdsPermit cannot interleave when
     * cancel and fetchAll run on the same instance. A second call finds the flag false and does
     * nothing.
     */
    private synchronized void releaseHeldPermit() throws QueryException {
        if (holdsPermit) {
            holdsPermit = false;
            releasePermit(this.connection, this.queryKey, iteratorId);
        }
    }

    public static ArrayList<String> getActiveIterators(Connection2 conn) throws QueryException {

        String key = conn.getProperty("_userconnection");
        if (StringUtils.isNullOrEmpty(key)) {
            throw ErrorFactory.create(ErrorCategory.RSB, "Unknown connection: _userconnection is not defined");
        }

        // Ids come from the registry for the whole connection, across all query keys. A connection
        // that has not run a query yet yields an empty list.
        synchronized (iteratorCache) {
            if (iteratorCache.containsKey(key)) {
                return iteratorCache.get(key).getActiveIds();
            }
        }

        return new ArrayList<String>();
    }

    private static int getMaxThreads(Connection2 conn) {
        int maxThreads = 5;
        String configuredValue = conn.getProperty("MaxThreads");
        try {
            // A value that fails to parse raises QueryException, which leaves the default of 5.
            // Math.max raises anything below 1, so "0" gives 1.
            maxThreads = Math.max(StringUtils.parseInt(configuredValue, 5),
                    1);
        } catch (QueryException e) {
        }

        return maxThreads;
    }

    private static int acquireIterator(Connection2 conn, String queryKey) throws QueryException {
        String cacheKey = conn.getProperty("_userconnection");
        if (StringUtils.isNullOrEmpty(cacheKey)) {
            throw ErrorFactory.create(ErrorCategory.RSB, "Unknown connection: _userconnection is not defined");
        }

        // Semaphores are keyed per connection and query key, while registries are keyed per
        // connection only. For example, connection "c1" with key "orders" uses semaphore
        // "c1:orders" and registry "c1".
        String key = cacheKey + ':' + queryKey;

        Semaphore semaphore = null;
        synchronized (semaphores) {
            if (semaphores.containsKey(key) == false) {
                int maxThreads = getMaxThreads(conn);

                // The permit count is fixed when the semaphore is first created. A later change to
                // MaxThreads takes effect only after this entry is removed. Fairness grants
                // permits in arrival order.
                semaphore = new Semaphore(maxThreads, true);
                semaphores.put(key, semaphore);
            } else {
                semaphore = semaphores.get(key);
            }
        }

        IteratorRegistry registry = null;
        synchronized (iteratorCache) {
            if (!iteratorCache.containsKey(cacheKey)) {
                registry = new IteratorRegistry();
                iteratorCache.put(cacheKey, registry);
            } else {
                registry = iteratorCache.get(cacheKey);
            }
        }

        try {
            // The wait happens outside both synchronized blocks, so a blocked caller does not stop
            // others from looking up or creating entries.
            if (!semaphore.tryAcquire(1 /* permit */,
                    120 * 1000,
                    TimeUnit.MILLISECONDS)) {
                throw ErrorFactory.create(ErrorCategory.RSB,
                        "Timeout when acquiring iterator semaphore.");
            }
        } catch (InterruptedException ex) {
            // ThreadUtil.onInterrupted is called before the interruption is wrapped and rethrown
            // as a QueryException.
            ThreadUtil.onInterrupted(ex);
            throw ErrorFactory.createWithCause(ErrorCategory.RSB, ex, "Failed to acquire iterator semaphore.", new Object[0]);
        }

        // The id is allocated only after a permit is held. A timeout therefore never consumes an
        // id.
        return registry.allocate();
    }

    private static void releasePermit(Connection2 conn, String queryKey, int iteratorId)
            throws QueryException {
        Semaphore semaphore = null;
        String cacheKey = conn.getProperty("_userconnection");
        String key = cacheKey + ':' + queryKey;
        synchronized (semaphores) {
            if (semaphores.containsKey(key)) {
                semaphore = semaphores.get(key);
            }
        }

        synchronized (iteratorCache) {
            if (iteratorCache.containsKey(cacheKey)) {
                iteratorCache.get(cacheKey).release(iteratorId);
            }
        }

        // If clearConnection or disposeIterator already removed the semaphore, nothing is
        // released. A later acquireIterator creates a new semaphore with a full set of permits.
        if (semaphore != null) {
            semaphore.release(1);
        }
    }

    public static void clearConnection(Connection2 conn) {
        String connectionKey = conn.getProperty("_userconnection");

        synchronized (semaphores) {
            for (Enumeration<String> iter = semaphores.keys(); iter.hasMoreElements(); ) {
                String key = iter.nextElement();
                // Semaphores are matched by the "<connection>:" prefix, which covers every query
                // key of that connection. The registry stays in the table and is only cleared.
                if (key.startsWith(connectionKey + ":")) {
                    semaphores.remove(key);
                }
            }
        }

        synchronized (iteratorCache) {
            for (Enumeration<String> iter = iteratorCache.keys(); iter.hasMoreElements(); ) {
                String k = iter.nextElement();
                if (k.equals(connectionKey)) {
                    IteratorRegistry cacheItem = iteratorCache.get(k);
                    cacheItem.clear();
                }
            }
        }
    }

    public static void disposeIterator(Connection2 conn, String queryKey) {
        String cacheKey = conn.getProperty("_userconnection");
        String key = cacheKey + ':' + queryKey;

        // remove from lock
        synchronized (semaphores) {
            if (semaphores.containsKey(key)) {
                // Only this one key's semaphore is removed, but the whole connection's registry is
                // disposed.
                semaphores.remove(key);
            }
        }

        // dispose iterator
        synchronized (iteratorCache) {
            if (iteratorCache.containsKey(cacheKey)) {
                IteratorRegistry registry = iteratorCache.get(cacheKey);
                registry.dispose();
            }
        }
    }
}
