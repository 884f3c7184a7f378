package unnamed;

/**
 * Thrown by a switch over enum ordinals when a constant it does not know reaches it.
 */
public final class UnreachableException extends RuntimeException {
    public UnreachableException() {
        super();
    }
}
