package unnamed;

/**
 * Holds float weights per SolverVariable, reachable both by node and by index.
 */
public interface WeightedStore {
    float valueAt(int index);

    float weightOf(SolverVariable node);

    boolean contains(SolverVariable node);

    void clear();

    int size();

    float remove(SolverVariable node, boolean flag);

    SolverVariable keyAt(int index);

    void insert(SolverVariable node, float weight, boolean flag);

    float substitute(ArrayRow row, boolean flag);

    void divideBy(float amount);

    void setWeight(SolverVariable node, float weight);

    void invert();
}
