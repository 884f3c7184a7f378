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

    float weightOrDefault(SolverVariable node, boolean flag);

    SolverVariable keyAt(int index);

    void insert(SolverVariable node, float weight, boolean flag);

    float lookupWeight(ArrayRow row, boolean flag);

    void setThreshold(float threshold);

    void setWeight(SolverVariable node, float weight);

    void release();
}
