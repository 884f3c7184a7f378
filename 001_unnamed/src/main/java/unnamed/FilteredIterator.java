/*
 * Lazily filters the source of a TransformingSequence, yielding only items for which
 * owner.transform returns Boolean true. The state field caches look-ahead: -1 means not yet
 * searched, 1 means nextValue holds a match, 0 means the source is exhausted. Repeated hasNext
 * calls consume nothing until next takes the item.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredIterator implements Iterator {
    public final TransformingSequence owner;
    public final Iterator iterator;
    public Object nextValue;
    public int state;

    public FilteredIterator(TransformingSequence owner) {
        this.owner = owner;
        this.iterator = owner.source.iterator();
        this.state = -1;
    }

    /**
     * Pulls from the source until a match, leaving state 1 with the item stored, or sets state 0
     * when the source runs out. Unboxing the result fails if transform returns null, and the cast
     * fails if it returns a non-Boolean.
     */
    public final void findNext() {
        while (true) {
            Iterator it = this.iterator;
            if (!it.hasNext()) {
                break;
            }
            Object item = it.next();
            if ((Boolean) this.owner.transform.apply(item)) {
                this.nextValue = item;
                this.state = 1;
                return;
            }
        }
        this.state = 0;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            findNext();
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        Object item;
        if (this.state == -1) {
            findNext();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        item = this.nextValue;
        // Clears the held item and resets to -1 so the following call searches again.
        this.nextValue = null;
        this.state = -1;
        return item;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
