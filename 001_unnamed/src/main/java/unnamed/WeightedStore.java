package unnamed;

/**
 * Holds float weights per Node, reachable both by node and by index.
 */
public interface WeightedStore {
    float valueAt(int index);

    float weightOf(Node node);

    boolean contains(Node node);

    void clear();

    int size();

    float weightOrDefault(Node node, boolean flag);

    Node keyAt(int index);

    void insert(Node node, float weight, boolean flag);

    float lookupWeight(EquationRow row, boolean flag);

    void setThreshold(float threshold);

    void setWeight(Node node, float weight);

    void release();
}
