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
        if (expand != null)
            this.queryKey = expand.getName();
        else
            this.queryKey = "";
    }

    @Override
    public void executeQuery() throws Exception {
        iteratorId = acquireIterator(this.connection, this.queryKey);
        holdsPermit = true;
        try {
            ParsedQuery json2jsonQuery = null;

            Hashtable headerHash = null;

            if (this.query instanceof String) {
                json2jsonQuery = wrapper.parseQuery((String) this.query);
            }

            if ((json2jsonQuery != null) || (this.query instanceof QueryStatement)) {
                headerHash = this.headers;
                if (headerHash == null) {
                    headerHash = new Hashtable();
                }
                headerHash.put("iterator@key", this.iteratorId + "");
            }

            if (this.query instanceof QueryStatement) {
                iterator = wrapper.createIterator(queryInfo, (QueryStatement) this.query, headerHash, handler);
            } else if (json2jsonQuery != null) {
                iterator = wrapper.createParsedIterator(queryInfo, json2jsonQuery, headerHash, handler);
            }

            if (iterator != null) {
                iterator.setQueueSize(this.getSettings().getInt(ProviderSetting.ParallelPageProviderQueueSize, 5000));
                iterator.setWorkerCount(1);
                iterator.setLimit(-1);
                if (handler instanceof PageListener) {
                    iterator.setListener((PageListener) handler);
                }
            }
        } catch (Exception e) {
            releaseHeldPermit();
            throw e;
        }
    }

    @Override
    public List<DataRecord> fetchAll() throws QueryException {
        try {

            List<DataRecord> ret = new ArrayList<DataRecord>();
            if (iterator == null) {
                return ret;
            }
            // Loop to get all rows
            while (!iterator.isFinished() && iterator.waitForNext(-1)) {
                ret.add(iterator.next());
            }

            return ret;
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

            releaseHeldPermit();
        } catch (QueryException e) {
        }
    }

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

        String key = cacheKey + ':' + queryKey;

        Semaphore semaphoreItem = null;
        synchronized (semaphores) {
            if (semaphores.containsKey(key) == false) {
                int maxThreads = getMaxThreads(conn);

                semaphoreItem = new Semaphore(maxThreads, true);
                semaphores.put(key, semaphoreItem);
            } else {
                semaphoreItem = semaphores.get(key);
            }
        }

        IteratorRegistry iterCacheItem = null;
        synchronized (iteratorCache) {
            if (!iteratorCache.containsKey(cacheKey)) {
                iterCacheItem = new IteratorRegistry();
                iteratorCache.put(cacheKey, iterCacheItem);
            } else {
                iterCacheItem = iteratorCache.get(cacheKey);
            }
        }

        try {
            if (!semaphoreItem.tryAcquire(1 /* permit */,
                    120 * 1000,
                    TimeUnit.MILLISECONDS)) {
                throw ErrorFactory.create(ErrorCategory.RSB,
                        "Timeout when acquiring iterator semaphore.");
            }
        } catch (InterruptedException ex) {
            ThreadUtil.onInterrupted(ex);
            throw ErrorFactory.createWithCause(ErrorCategory.RSB, ex, "Failed to acquire iterator semaphore.", new Object[0]);
        }

        return iterCacheItem.allocate();
    }

    private static void releasePermit(Connection2 conn, String queryKey, int iteratorId)
            throws QueryException {
        Semaphore semaphoreItem = null;
        String cacheKey = conn.getProperty("_userconnection");
        String key = cacheKey + ':' + queryKey;
        synchronized (semaphores) {
            if (semaphores.containsKey(key)) {
                semaphoreItem = semaphores.get(key);
            }
        }

        synchronized (iteratorCache) {
            if (iteratorCache.containsKey(cacheKey)) {
                iteratorCache.get(cacheKey).release(iteratorId);
            }
        }

        if (semaphoreItem != null) {
            semaphoreItem.release(1);
        }
    }

    public static void clearConnection(Connection2 conn) {
        String connectionKey = conn.getProperty("_userconnection");

        synchronized (semaphores) {
            for (Enumeration<String> iter = semaphores.keys(); iter.hasMoreElements(); ) {
                String queryKey = iter.nextElement();
                if (queryKey.startsWith(connectionKey + ":")) {
                    semaphores.remove(queryKey);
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
                semaphores.remove(key);
            }
        }

        // dispose iterator
        synchronized (iteratorCache) {
            if (iteratorCache.containsKey(cacheKey)) {
                IteratorRegistry iteratorItems = iteratorCache.get(cacheKey);
                iteratorItems.dispose();
            }
        }
    }
}
