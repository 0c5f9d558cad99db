package SellaRex;

/** The wire format of a request. */
public class ProtocolRequest {
    RequestFormat format = RequestFormat.JSON;

    public void setFormat(RequestFormat format) {
        this.format = format;
    }
}
