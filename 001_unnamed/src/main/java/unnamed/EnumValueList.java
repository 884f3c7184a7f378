/*
 * List view over an array of enum constants, which assumes each constant sits at the index equal
 * to its ordinal. contains, indexOf and lastIndexOf rely on that. They read only the slot at the
 * element's ordinal and compare by identity, so each answers in constant time without scanning.
 */
package unnamed;

import java.io.Serializable;
import java.util.RandomAccess;

public final class EnumValueList extends IndexedSource implements RandomAccess, Serializable {
    public final Enum[] values;

    public EnumValueList(final Enum[] values) {
        super(0);
        this.values = values;
    }

    @Override
    public boolean contains(final Object element) {
        if (element instanceof Enum) {
            final Enum item = (Enum) element;
            final int ordinal = item.ordinal();
            // The bounds test covers a constant of another enum type whose ordinal runs past this
            // array. A constant of another type whose ordinal fits the range still fails the
            // identity test.
            final Enum stored = ordinal >= 0 && ordinal < this.values.length ? this.values[ordinal] : null;
            return stored == item;
        }
        return false;
    }

    @Override
    public Object get(final int index) {
        final int length = this.values.length;
        if (index >= 0 && index < length) {
            return this.values[index];
        }
        // null is returned only if this reporting call returns normally.
        DispatchFunction.reportIndexOutOfBounds("index: ", index, ", size: ", length);
        return null;
    }

    @Override
    public int indexOf(final Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        final Enum item = (Enum) element;
        final int ordinal = item.ordinal();
        final Enum stored = ordinal >= 0 && ordinal < this.values.length ? this.values[ordinal] : null;
        if (stored == item) {
            return ordinal;
        }
        return -1;
    }

    @Override
    public int lastIndexOf(final Object element) {
        if (!(element instanceof Enum)) {
            return -1;
        }
        final Enum item = (Enum) element;
        final int ordinal = item.ordinal();
        final Enum stored = ordinal >= 0 && ordinal < this.values.length ? this.values[ordinal] : null;
        if (stored == item) {
            // There is one slot per ordinal, so the first and last index are the same.
            return ordinal;
        }
        return -1;
    }

    @Override
    public int getSize() {
        return this.values.length;
    }
}
