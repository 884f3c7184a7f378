/*
 * Walks a chain lazily. The first element is the start object's target, each later element comes
 * from applying the function to the previous one, and the walk ends at the first null. The state
 * field is -2 before the first fetch, -1 after a value is taken, 1 when a value is ready, and 0
 * when the chain is done.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LinkIterator implements Iterator {
    public final PatternInput source;
    public int state;
    public Object value;

    public LinkIterator(PatternInput patternInput) {
        this.source = patternInput;
        this.state = -2;
    }

    public final void advance() {
        Object nextValue;
        PatternInput patternInput = this.source;
        if (this.state == -2) {
            nextValue = ((AccountLinkFinisher) patternInput.start).target;
        } else {
            DispatchFunction dispatchFunction = (DispatchFunction) patternInput.function;
            Object previous = this.value;
            // Calling getClass() throws a NullPointerException at once if the previous value is
            // null.
            previous.getClass();
            nextValue = dispatchFunction.apply(previous);
        }
        this.value = nextValue;
        this.state = nextValue != null ? 1 : 0;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        if (this.state < 0) {
            advance();
        }
        if (this.state == 1) {
            return true;
        }
        return false;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (this.state < 0) {
            advance();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        Object value = this.value;
        value.getClass();
        // Setting the state to -1 makes the next hasNext or next call compute the following
        // element from this one.
        this.state = -1;
        return value;
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
