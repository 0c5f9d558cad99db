package SellaRex;

/** A pager that knows the total number of rows, and that can be turned off (one page only). */
public class CountingPager extends Pager {
    boolean pagingDisabled;
    int total = -1;

    public void setPagingDisabled(boolean pagingDisabled) {
        this.pagingDisabled = pagingDisabled;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
