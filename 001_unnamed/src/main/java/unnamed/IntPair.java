/*
 * Holds two mutable ints, both zero until a caller sets them.
 */
package unnamed;

public final class IntPair {
    public int first;
    public int second;
}
