/*
 * Accumulates per-query counters for each statement kind, along with page, retry, byte and
 * start-time totals. reset sets all of these to zero, and the constructor runs reset as well.
 */
package SellaRex;

public class QueryStats implements Cloneable {

  private StatsCounter selectStats = new StatsCounter();
  private StatsCounter insertStats = new StatsCounter();

  private StatsCounter updateStats = new StatsCounter();
  private StatsCounter deleteStats = new StatsCounter();
  private StatsCounter upsertStats = new StatsCounter();
  private long startTime;
  private StatsCounter batchStats = new StatsCounter();
  private StatsCounter errorStats = new StatsCounter();
  private StatsCounter warningStats = new StatsCounter();
  private int pageCount;
  private int retryCount;
  private StatsCounter rowStats = new StatsCounter();
  private long bytesRead;
  private long bytesWritten;
  public QueryStats() {
    reset();
  }

  public void reset() {
    startTime = 0L;
    pageCount = 0;
    retryCount = 0;
    bytesRead = 0L;
    bytesWritten = 0L;
    selectStats.reset();
    insertStats.reset();
    updateStats.reset();
    deleteStats.reset();
    upsertStats.reset();
    batchStats.reset();
    errorStats.reset();
    warningStats.reset();
    rowStats.reset();
  }


  public long getStartTime() {
    return startTime;
  }


  /**
   * Object.clone copies fields shallowly, so the copy refers to the same StatsCounter instances as
   * this object, and resetting either one resets counters they share.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
