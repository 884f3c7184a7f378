/*
 * Presents the values of a MapCollection as a java.util.Collection backed directly by the map.
 * Lookups and removals go to the map by index through indexOfValue, valueAt and removeAt, so
 * removing through the view removes map entries, and size is always the map's current size. Adding
 * throws UnsupportedOperationException. Iteration is handed to an IndexedIterator built over the
 * same map with 1.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

public final class IndexedCollectionView implements Collection {
    public final MapCollection map;

    public IndexedCollectionView(final MapCollection map) {
        this.map = map;
    }

    @Override
    public final boolean add(final Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(final Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(final Object o) {
        // indexOfValue returns a negative index when the value is absent.
        return this.map.indexOfValue(o) >= 0;
    }

    @Override
    public final boolean containsAll(final Collection collection) {
        // Stops at the first missing element; an empty argument collection yields true.
        final Iterator<Object> iterator = collection.iterator();
        while (iterator.hasNext()) {
            if (!this.contains(iterator.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public final Iterator iterator() {
        return new IndexedIterator(this.map, 1);
    }

    @Override
    public final boolean remove(final Object o) {
        final MapCollection map = this.map;
        // Only the single entry whose index indexOfValue reports is removed, even if the same
        // value is stored in other entries.
        final int index = map.indexOfValue(o);
        if (index >= 0) {
            map.removeAt(index);
            return true;
        }
        return false;
    }

    @Override
    public final boolean removeAll(final Collection collection) {
        final MapCollection map = this.map;
        int end = map.size;
        int index = 0;
        boolean changed = false;
        while (index < end) {
            // After removeAt the later entries are expected to shift down one. index and end step
            // back, so the same slot is checked again and the loop ends at the shrunk size.
            if (collection.contains(map.valueAt(index))) {
                map.removeAt(index);
                --index;
                --end;
                changed = true;
            }
            ++index;
        }
        return changed;
    }

    @Override
    public final boolean retainAll(final Collection collection) {
        final MapCollection map = this.map;
        int end = map.size;
        int index = 0;
        boolean changed = false;
        while (index < end) {
            // Walks the map like removeAll with the test inverted; an empty argument collection
            // removes every entry.
            if (!collection.contains(map.valueAt(index))) {
                map.removeAt(index);
                --index;
                --end;
                changed = true;
            }
            ++index;
        }
        return changed;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object[] toArray() {
        final MapCollection map = this.map;
        final int size = map.size;
        final Object[] array = new Object[size];
        for (int i = 0; i < size; ++i) {
            array[i] = map.valueAt(i);
        }
        return array;
    }

    @Override
    public final Object[] toArray(Object[] target) {
        final MapCollection map = this.map;
        final int size = map.size;
        Object[] array = target;
        // A target that is too small is not filled; instead a new array is made with the target's
        // component type and exactly size slots.
        if (target.length < size) {
            array = (Object[])Array.newInstance(target.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; ++i) {
            array[i] = map.valueAt(i);
        }
        // When the array has spare room, the slot right after the last value is set to null, as
        // the Collection.toArray contract requires, so callers can find the end.
        if (array.length > size) {
            array[size] = null;
        }
        return array;
    }
}
