// Stand-in for the Bullhorn REST API and OAuth server, used by the tests and for local runs.
package standin;

/** An error answer of the REST stand-in: HTTP status plus message. */
final class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    final int status;

    ApiError(int status, String message) {
        super(message);
        this.status = status;
    }
}
