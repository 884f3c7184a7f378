/*
 * Holds one row of a linear system as variable = constantValue + weighted terms, with the terms
 * kept in rowVariables. The createRow methods fill a row from a sign variable, two operands and a
 * margin. setKey then solves the row for a chosen variable, and substituteVariable and
 * updateFromRow fold a locked variable or another row into the constant and terms.
 * findPivotCandidate picks the term to pivot on.
 */
package unnamed;

import java.util.ArrayList;

public class ArrayRow {
	public SolverVariable variable;
	public WeightedStore rowVariables;
	public float constantValue;
	public ArrayList variables;
	public boolean simple;

	public ArrayRow(LinearSystem system) {
		this.variable = null;
		this.constantValue = 0.0F;
		this.variables = new ArrayList();
		this.simple = false;
		this.rowVariables = new ArrayLinkedRow(this, system);
	}

	/**
	 * Calls createErrorVariable twice with the same errorId, giving the first result weight 1 and
	 * the second weight -1.
	 */
	public final void addErrorRows(LinearSystem solver, int errorId) {
		this.rowVariables.setWeight(solver.createErrorVariable(errorId), 1.0F);
		this.rowVariables.setWeight(solver.createErrorVariable(errorId), -1.0F);
	}

	/**
	 * A negative margin is made positive and every weight is flipped; a zero margin leaves
	 * constantValue as it was. For margin -5: constantValue 5, sign +1, both operands -1.
	 */
	public final void createRowGreaterThan(SolverVariable sign, SolverVariable leftOperand, SolverVariable rightOperand, int margin) {
		int negate = 0;
		if (margin != 0) {
			if (margin < 0) {
				margin *= -1;
				negate = 1;
			}

			this.constantValue = (float) margin;
		}

		WeightedStore row;
		if (negate == 0) {
			row = this.rowVariables;
			row.setWeight(sign, -1.0F);
			this.rowVariables.setWeight(leftOperand, 1.0F);
			this.rowVariables.setWeight(rightOperand, 1.0F);
		} else {
			row = this.rowVariables;
			row.setWeight(sign, 1.0F);
			this.rowVariables.setWeight(leftOperand, -1.0F);
			this.rowVariables.setWeight(rightOperand, -1.0F);
		}
	}

	/**
	 * Same as createRowGreaterThan except that rightOperand takes the opposite sign of
	 * leftOperand. For margin 3: constantValue 3, sign -1, leftOperand +1, rightOperand -1.
	 */
	public final void createRowLowerThan(SolverVariable sign, SolverVariable leftOperand, SolverVariable rightOperand, int margin) {
		int negate = 0;
		if (margin != 0) {
			if (margin < 0) {
				margin *= -1;
				negate = 1;
			}

			this.constantValue = (float) margin;
		}

		WeightedStore row;
		if (negate == 0) {
			row = this.rowVariables;
			row.setWeight(sign, -1.0F);
			this.rowVariables.setWeight(leftOperand, 1.0F);
			this.rowVariables.setWeight(rightOperand, -1.0F);
		} else {
			row = this.rowVariables;
			row.setWeight(sign, 1.0F);
			this.rowVariables.setWeight(leftOperand, -1.0F);
			this.rowVariables.setWeight(rightOperand, 1.0F);
		}
	}

	public SolverVariable pickPivot(boolean[] fullVariables) {
		return this.findPivotCandidate(fullVariables, null);
	}

	/**
	 * Returns the key with the most negative weight, among kind 3 or 4 keys that are not excluded
	 * and not skipped. Returns null if none qualifies.
	 */
	public final SolverVariable findPivotCandidate(boolean[] exclude, SolverVariable skipped) {
		int count = this.rowVariables.size();
		SolverVariable candidate = null;
		float lowest = 0.0F;

		for (int i = 0; i < count; ++i) {
			float weight = this.rowVariables.valueAt(i);
			if (weight < 0.0F) {
				SolverVariable key = this.rowVariables.keyAt(i);
				// exclude is indexed by key.id, so it must cover every such index.
				if (exclude == null || !exclude[key.id]) {
					if (key != skipped) {
						int kind = key.kind;
						// lowest starts at 0, so only negative weights can win, and a tie keeps
						// the earlier key; weights -2 then -5 on kind 3 keys pick the -5 key.
						if ((kind == 3 || kind == 4) && weight < lowest) {
							lowest = weight;
							candidate = key;
						}
					}
				}
			}
		}

		return candidate;
	}

	/**
	 * An existing key goes back into the terms with weight -1 before the new one is taken out. The
	 * new variable's removed weight is negated, and the constant and terms are divided by it: a
	 * stored weight of -2 with constant 6 gives a divisor of 2 and constant 3.
	 */
	public final void setKey(SolverVariable variable) {
		SolverVariable previous = this.variable;
		if (previous != null) {
			this.rowVariables.setWeight(previous, -1.0F);
			this.variable = null;
		}

		float weight = this.rowVariables.remove(variable, true) * -1.0F;
		this.variable = variable;
		if (weight != 1.0F) {
			this.constantValue /= weight;
			this.rowVariables.divideBy(weight);
		}
	}

	public final void substituteVariable(SolverVariable variable, boolean remove) {
		// Only a locked variable is replaced: its weight times its bias moves into the constant
		// and its term is removed. An unlocked variable leaves the row as it is.
		if (variable.locked) {
			float weight = this.rowVariables.weightOf(variable);
			this.constantValue += variable.bias * weight;
			this.rowVariables.remove(variable, remove);
			if (remove) {
				variable.removeReference(this);
			}
		}
	}

	public void updateFromRow(ArrayRow other, boolean remove) {
		// Adds other's constant scaled by the weight substitute returns.
		float weight = this.rowVariables.substitute(other, remove);
		this.constantValue += other.constantValue * weight;
		// other.variable must be non-null when remove is true.
		if (remove) {
			other.variable.removeReference(this);
		}
	}

	@Override
	public String toString() {
		// With key x, constant 2 and terms y at -1 and z at 3, this yields x = 2.0 - y + 3.0 z.
		// With no key the text starts with 0, and with no constant or terms it ends in 0.0.
		String result = (this.variable == null ? "0" : "" + this.variable).concat(" = ");
		boolean hasTerms;
		if (this.constantValue != 0.0F) {
			result = result + this.constantValue;
			hasTerms = true;
		} else {
			hasTerms = false;
		}

		int count = this.rowVariables.size();

		for (int i = 0; i < count; ++i) {
			SolverVariable key = this.rowVariables.keyAt(i);
			if (key != null) {
				float weight = this.rowVariables.valueAt(i);
				if (weight != 0.0F) {
					String name = key.toString();
					if (!hasTerms) {
						if (weight < 0.0F) {
							result = result.concat("- ");
							weight *= -1.0F;
						}
					} else if (weight > 0.0F) {
						result = result.concat(" + ");
					} else {
						result = result.concat(" - ");
						weight *= -1.0F;
					}

					if (weight == 1.0F) {
						result = result.concat(name);
					} else {
						result = result + weight + " " + name;
					}

					hasTerms = true;
				}
			}
		}

		if (!hasTerms) {
			return result.concat("0.0");
		}

		return result;
	}

	/**
	 * Leaves every field at its Java default, so rowVariables is null and must be assigned before
	 * any method reads it.
	 */
	public ArrayRow() {
	}
}
