package unnamed;

import java.util.Iterator;

/**
 * The whole numbers from first towards last in steps of step. last is moved back onto the step
 * grid, so iteration ends exactly on it (RangeIterator relies on that).
 */
public final class IntProgression implements Iterable {
    public final int first;
    public final int last;
    public final int step;

    public IntProgression(int first, int last, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        this.first = first;
        this.step = step;
        // For example 0..10 step 3 ends at 9. An empty range keeps last as given.
        if (step > 0 && first < last) {
            this.last = (int) (last - Math.floorMod((long) last - first, (long) step));
        } else if (step < 0 && first > last) {
            this.last = (int) (last + Math.floorMod((long) first - last, (long) -step));
        } else {
            this.last = last;
        }
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        return new RangeIterator(this.first, this.last, this.step);
    }
}
