package unnamed;

import java.util.ArrayList;

/**
 * One variable of the linear system. kind is the solver's variable kind counted from 1: 1
 * unrestricted, 2 constant, 3 slack, 4 error. Once locked, bias holds its final value.
 */
public final class SolverVariable {
    public final int id;
    public final int kind;
    public boolean locked;
    public float bias;
    public int refCount;
    /** The rows that hold this variable, so it can be substituted out of them. */
    public final ArrayList rows = new ArrayList();

    public SolverVariable(int id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    public final void addReference(ArrayRow row) {
        if (!this.rows.contains(row)) {
            this.rows.add(row);
        }
    }

    public final void removeReference(ArrayRow row) {
        this.rows.remove(row);
    }

    @Override
    public final String toString() {
        return "" + this.id;
    }
}
