/*
 * Iterates integers from first to last inclusive by step, counting down when step is negative. The
 * final value is found by equality with end, so last must lie on the step grid starting at first
 * for iteration to stop there.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class RangeIterator implements Iterator {
    public final int step;
    public final int end;
    public boolean more;
    public int current;

    public RangeIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean nonEmpty = true;
        // The range is empty when first is already past last in the step direction; then current
        // is set to last and more to false.
        if (step > 0 ? first > last : first < last) {
            nonEmpty = false;
        }
        this.more = nonEmpty;
        this.current = nonEmpty ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.more;
    }

    @Override
    public final Object next() {
        return Integer.valueOf(nextInt());
    }

    public final int nextInt() {
        int value = this.current;
        // With first 1, last 7 and step 3, the calls return 1, 4 and 7. At 7 current equals end,
        // so more turns false, and a fourth call throws NoSuchElementException.
        if (value != this.end) {
            this.current = this.step + value;
        } else {
            if (!this.more) {
                throw new NoSuchElementException();
            }
            this.more = false;
        }
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
