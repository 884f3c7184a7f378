/*
 * Callback that receives an int index paired with an untyped value.
 */
package unnamed;

public interface IndexedValueCallback {
    void accept(int index, Object value);
}
