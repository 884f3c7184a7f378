package unnamed;

import java.util.Comparator;

/** {@link Comparator} that delegates to a {@link Comparison} and unboxes its result. */
public final class ComparatorAdapter implements Comparator {

    public final Comparison delegate;

    public ComparatorAdapter(Comparison delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int compare(final Object a, final Object b) {
        return ((Number) delegate.compare(a, b)).intValue();
    }
}
