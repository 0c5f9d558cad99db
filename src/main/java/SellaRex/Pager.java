package SellaRex;

/** Where the next page of a query starts; null when there is none. */
public class Pager {
    String nextPageToken;

    public void setNextPageToken(String token) {
        this.nextPageToken = token;
    }
}
