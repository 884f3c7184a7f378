package unnamed;

import java.util.Collection;

/** Sizes used to pre-size new collections. */
public final class CollectionUtils3 {
    private CollectionUtils3() {
    }

    /** The size when items is a Collection, else 10 as a guess for the capacity. */
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
