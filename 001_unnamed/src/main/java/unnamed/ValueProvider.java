package unnamed;

/**
 * Supplies a value on demand. Implementations may return UnitResult.INSTANCE when there is nothing
 * meaningful to return.
 */
public interface ValueProvider {
    Object provide();
}
