/*
 * Live Set view of the keys of a MapCollection. Reads go through size, keyAt, indexOf and
 * containsKey, and removals through removeAt, clear and removeAll. Changes therefore appear in the
 * backing map at once. Adding throws UnsupportedOperationException.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySet implements Set {
    public final MapCollection map;

    @Override
    public final Object[] toArray() {
        int size = this.map.size;
        Object[] array = new Object[size];
        for (int i = 0; i < size; i++) {
            array[i] = this.map.keyAt(i);
        }
        return array;
    }

    public MapKeySet(MapCollection map) {
        this.map = map;
    }

    @Override
    public final boolean add(Object key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object key) {
        return this.map.containsKey(key);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.containsAll(collection);
    }

    @Override
    public final boolean equals(Object other) {
        MapCollection map = this.map;
        // Equal when the other object is a Set with the same size whose elements are all keys. A
        // ClassCastException or NullPointerException raised during the check counts as not equal.
        if (this != other) {
            try {
                if (other instanceof Set) {
                    Set set = (Set) other;
                    if (map.size == set.size() && map.containsAll(set)) {
                        return true;
                    }
                }
                return false;
            } catch (ClassCastException | NullPointerException unused) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = 0;
        // Sums the key hashes with null counted as 0, so sets holding the same keys hash alike
        // whatever their order.
        for (int i = this.map.size - 1; i >= 0; i--) {
            Object key = this.map.keyAt(i);
            hash += key == null ? 0 : key.hashCode();
        }
        return hash;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(this.map, 0);
    }

    @Override
    public final boolean remove(Object key) {
        MapCollection map = this.map;
        // A negative index means the key is absent, so nothing is removed and the result is false.
        int index = map.indexOf(key);
        if (index >= 0) {
            map.removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(Collection collection) {
        return this.map.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        MapCollection map = this.map;
        int size = map.size;
        // Walks from the end so removeAt(i) cannot shift keys not yet visited. With keys [a, b, c]
        // and collection {b}: i=2 removes c, i=1 keeps b, i=0 removes a; size goes from 3 to 1, so
        // the result is true.
        for (int i = size - 1; i >= 0; i--) {
            if (!collection.contains(map.keyAt(i))) {
                map.removeAt(i);
            }
        }
        return size != map.size;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object[] toArray(Object[] target) {
        int size = this.map.size;
        // A target that is too small is replaced by a new array of the same component type and
        // exact size.
        if (target.length < size) {
            target = (Object[]) Array.newInstance(target.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            target[i] = this.map.keyAt(i);
        }
        // A larger target gets null written just after the last key, marking where the keys end.
        if (target.length > size) {
            target[size] = null;
        }
        return target;
    }
}
