package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ListUtils extends CollectionUtils {
    /**
     * Appends every element of list to target in list order. target is modified in place.
     */
    public static void addAll(ArrayList target, List list) {
        target.addAll(list);
    }
}
