package unnamed;

/**
 * A malformed or unacceptable update answer. Unchecked, so UpdateInfo's parsing can throw it from
 * its constructor and field readers; parse passes it through unchanged.
 */
public final class UpdateParseException extends RuntimeException {

    public UpdateParseException(String message) {
        super(message);
    }

    public UpdateParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
