package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The system the rows are built in: it hands out the variables, indexed by id in nodes, and keeps
 * the rows added to it. Strength 8 is a fixed constraint and gets no error variables.
 */
public final class LinearSystem {
    public SolverVariable[] nodes = new SolverVariable[32];
    public int count;
    public final ArrayList rows = new ArrayList();

    private SolverVariable newVariable(int kind) {
        // Ids start at 1, as in the solver, so slot 0 stays empty.
        int id = ++this.count;
        if (id >= this.nodes.length) {
            this.nodes = Arrays.copyOf(this.nodes, this.nodes.length * 2);
        }
        SolverVariable variable = new SolverVariable(id, kind);
        this.nodes[id] = variable;
        return variable;
    }

    public final SolverVariable createErrorVariable(int strength) {
        return newVariable(4);
    }

    /** The anchor keeps its variable, so asking again gives the same one. */
    public final SolverVariable variableOf(WidgetAnchor anchor) {
        if (anchor.variable == null) {
            anchor.variable = newVariable(1);
        }
        return anchor.variable;
    }

    /** a = b + margin. */
    public final void addFixed(SolverVariable a, SolverVariable b, int margin, int strength) {
        ArrayRow row = createRow();
        // A negative margin is stored as its absolute value with both weights flipped.
        float sign = margin < 0 ? 1.0F : -1.0F;
        row.constantValue = Math.abs(margin);
        row.rowVariables.setWeight(a, sign);
        row.rowVariables.setWeight(b, -sign);
        if (strength != 8) {
            row.addErrorRows(this, strength);
        }
        addRow(row);
    }

    /** a >= b + margin, through a slack variable. */
    public final void addMinimum(SolverVariable a, SolverVariable b, int margin, int strength) {
        ArrayRow row = createRow();
        row.createRowGreaterThan(a, b, newVariable(3), margin);
        if (strength != 8) {
            row.addErrorRows(this, strength);
        }
        addRow(row);
    }

    public final ArrayRow createRow() {
        return new ArrayRow(this);
    }

    public final void addRow(ArrayRow row) {
        this.rows.add(row);
    }

    /** The anchor's solved position rounded to the nearest pixel, or 0 before it has a variable. */
    public static int positionOf(WidgetAnchor anchor) {
        SolverVariable variable = anchor.variable;
        if (variable == null) {
            return 0;
        }
        return (int) (variable.bias + 0.5F);
    }
}
