package unnamed;

/** Something in the sizing graph that is told when a node it waits on gets its value. */
public interface GraphItem {
    void onResolved(GraphItem item);
}
