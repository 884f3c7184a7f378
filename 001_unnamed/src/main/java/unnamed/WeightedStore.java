package unnamed;

/**
 * Holds float weights per TransformTracker, reachable both by node and by index.
 */
public interface WeightedStore {
    float valueAt(int index);

    float weightOf(TransformTracker node);

    boolean contains(TransformTracker node);

    void clear();

    int size();

    float weightOrDefault(TransformTracker node, boolean flag);

    TransformTracker keyAt(int index);

    void insert(TransformTracker node, float weight, boolean flag);

    float lookupWeight(ArrayRow row, boolean flag);

    void setThreshold(float threshold);

    void setWeight(TransformTracker node, float weight);

    void release();
}
