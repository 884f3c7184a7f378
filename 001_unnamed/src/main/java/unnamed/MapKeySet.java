package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Live view of the map's keys. remove, retainAll and clear write through to the map. add is
 * rejected, because a key alone carries no value.
 */
public final class MapKeySet implements Set {
    public final MapCollection map;

    @Override
    public final Object[] toArray() {
        // Returns a snapshot of the keys in index order; later changes to the map do not affect
        // it.
        int collectionSize = this.map.size;
        Object[] array = new Object[collectionSize];
        for (int i = 0; i < collectionSize; i++) {
            array[i] = this.map.keyAt(i);
        }
        return array;
    }

    public MapKeySet(MapCollection mapCollection) {
        this.map = mapCollection;
    }

    @Override
    public final boolean add(Object obj) {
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
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override
    public final boolean containsAll(Collection collection) {
        return this.map.containsAll(collection);
    }

    @Override
    public final boolean equals(Object obj) {
        MapCollection mapCollection = this.map;
        // Follows the Set contract: equal to any Set with the same size that contains every
        // element. A ClassCastException or NullPointerException from the check counts as not
        // equal.
        if (this != obj) {
            try {
                if (obj instanceof Set) {
                    Set set = (Set) obj;
                    if (mapCollection.size == set.size() && mapCollection.containsAll(set)) {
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
        int i = 0;
        // Sum of the key hashes, with null counting as 0, as Set.hashCode requires, so the result
        // matches other Set implementations.
        for (int i2 = this.map.size - 1; i2 >= 0; i2--) {
            Object keyAt = this.map.keyAt(i2);
            i += keyAt == null ? 0 : keyAt.hashCode();
        }
        return i;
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
    public final boolean remove(Object obj) {
        MapCollection mapCollection = this.map;
        int indexOf = mapCollection.indexOf(obj);
        if (indexOf >= 0) {
            mapCollection.removeAt(indexOf);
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
        MapCollection mapCollection = this.map;
        int collectionSize = mapCollection.size;
        // Walking from the end keeps the indexes still to be visited valid when removeAt closes
        // gaps.
        for (int i = collectionSize - 1; i >= 0; i--) {
            if (!collection.contains(mapCollection.keyAt(i))) {
                mapCollection.removeAt(i);
            }
        }
        // Returns true only if at least one key was removed, judged by the change in size.
        return collectionSize != mapCollection.size;
    }

    @Override
    public final int size() {
        return this.map.size;
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        int size = this.map.size;
        // If the given array is too small, a new one of the same component type is allocated. If
        // it is larger, the slot after the last key is set to null, per Collection.toArray.
        if (objArr.length < size) {
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), size);
        }
        for (int i = 0; i < size; i++) {
            objArr[i] = this.map.keyAt(i);
        }
        if (objArr.length > size) {
            objArr[size] = null;
        }
        return objArr;
    }
}
