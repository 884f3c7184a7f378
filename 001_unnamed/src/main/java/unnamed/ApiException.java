package unnamed;

/**
 * A refused or failed account-server request: the server's error code (such as login_required or
 * access_expired), its Chinese message, the HTTP status (0 when no answer arrived) and whether
 * trying again later may succeed. Checked, and thrown through undeclared calls, which is why its
 * catchers first pretend to throw it.
 */
public final class ApiException extends Exception {
    public final String code;
    public final int httpStatus;
    public final boolean retryable;
    public final String requestId;

    /**
     * defaults marks the trailing arguments left at their defaults: 16 the request id, 32 the
     * cause (both null then).
     */
    public ApiException(String code, String message, int httpStatus, boolean retryable, String requestId, Throwable cause, int defaults) {
        super(message, (defaults & 32) != 0 ? null : cause);
        this.code = code;
        this.httpStatus = httpStatus;
        this.retryable = retryable;
        this.requestId = (defaults & 16) != 0 ? null : requestId;
    }
}
