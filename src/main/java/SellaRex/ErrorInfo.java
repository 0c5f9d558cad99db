package SellaRex;

/** The details of an error that wraps another. */
public class ErrorInfo {

    public static class Builder extends ErrorDetails.Builder {
    }
}
