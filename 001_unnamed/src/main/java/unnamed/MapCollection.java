package unnamed;

import java.util.Collection;
import java.util.Objects;

/**
 * The array map behind MapKeySet, IndexedCollectionView and IndexedIterator (androidx.collection's
 * ArrayMap, which is not served): keys and values sit in parallel arrays and are found by a linear
 * scan, so an index stays valid until a removal shifts the entries after it.
 */
public final class MapCollection {
    public Object[] keys = new Object[4];
    public Object[] values = new Object[4];
    public int size;

    public final int indexOf(Object key) {
        for (int i = 0; i < this.size; i++) {
            if (Objects.equals(this.keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    public final int indexOfValue(Object value) {
        for (int i = 0; i < this.size; i++) {
            if (Objects.equals(this.values[i], value)) {
                return i;
            }
        }
        return -1;
    }

    public final Object keyAt(int index) {
        return this.keys[index];
    }

    public final Object valueAt(int index) {
        return this.values[index];
    }

    /** Closes the gap, so every later entry moves down one index. */
    public final void removeAt(int index) {
        int tail = this.size - index - 1;
        System.arraycopy(this.keys, index + 1, this.keys, index, tail);
        System.arraycopy(this.values, index + 1, this.values, index, tail);
        this.size--;
        this.keys[this.size] = null;
        this.values[this.size] = null;
    }

    public final boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    public final boolean containsAll(Collection collection) {
        for (Object key : collection) {
            if (!containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /** Removes every listed key; true when at least one was present. */
    public final boolean removeAll(Collection collection) {
        int before = this.size;
        for (Object key : collection) {
            int index = indexOf(key);
            if (index >= 0) {
                removeAt(index);
            }
        }
        return before != this.size;
    }

    public final void clear() {
        for (int i = 0; i < this.size; i++) {
            this.keys[i] = null;
            this.values[i] = null;
        }
        this.size = 0;
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }
}
