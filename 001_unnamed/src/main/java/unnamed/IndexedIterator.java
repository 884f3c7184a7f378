package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a map by position, over keys for kind 0 and values otherwise. hasNext() compares against
 * the size captured at construction, and only remove() here keeps it current, so the map must
 * shrink only through this iterator while iterating
 */
public final class IndexedIterator implements Iterator {
    public int index;
    public boolean canRemove;
    public int size;
    public int kind;
    public MapCollection source;

    public IndexedIterator(int size) {
        this.size = size;
    }

    public IndexedIterator(MapCollection collection, int kind) {
        this(collection.size);
        this.kind = kind;
        switch (kind) {
            case 1:
                this.source = collection;
                return;
            default:
                this.source = collection;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        int index = this.index;
        int kind = this.kind;
        MapCollection source = this.source;
        Object value;
        // Kind 0 walks keys, any other kind walks values
        switch (kind) {
            case 0:
                value = source.keyAt(index);
                break;
            default:
                value = source.valueAt(index);
                break;
        }
        this.index++;
        this.canRemove = true;
        return value;
    }

    @Override
    public final void remove() {
        if (this.canRemove) {
            // Stepping back makes the next call return the element that shifts into the removed
            // slot
            int position = this.index - 1;
            this.index = position;
            int kind = this.kind;
            MapCollection source = this.source;
            switch (kind) {
                case 0:
                    source.removeAt(position);
                    break;
                default:
                    source.removeAt(position);
                    break;
            }
            this.size--;
            this.canRemove = false;
            return;
        }
        // Reached by remove() before any next(), or by two remove() calls in a row
        DispatchFunction.throwIllegalState("Call next() before removing an element.");
    }
}
