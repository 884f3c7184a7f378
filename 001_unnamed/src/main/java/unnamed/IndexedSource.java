package unnamed;

import java.util.AbstractList;

/**
 * Read-only list whose subclasses give get and getSize; size answers getSize.
 */
public abstract class IndexedSource extends AbstractList {
    public IndexedSource(int modCount) {
        this.modCount = modCount;
    }

    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }
}
