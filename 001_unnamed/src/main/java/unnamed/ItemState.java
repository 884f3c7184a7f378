/*
 * Mutable holder for an item's size, position, enabled and selected flags.
 */
package unnamed;

public final class ItemState {
    public int size;
    public int position;
    public boolean enabled;
    public boolean selected;
}
