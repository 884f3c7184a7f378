package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class ListUtils extends CollectionUtils {
    /**
     * Appends every element of list to fix in list order. fix is modified in place.
     */
    public static void addAll(ArrayList fix, List list) {
        fix.addAll(list);
    }
}
