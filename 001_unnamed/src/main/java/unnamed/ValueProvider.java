package unnamed;

/**
 * Supplies a value on demand. Implementations may return Unit.INSTANCE when there is nothing
 * meaningful to return.
 */
public interface ValueProvider {
    Object provide();
}
