package unnamed;

import java.util.Arrays;
import java.util.List;

/** Lists from fixed elements. */
public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    /** A fixed-size list over the elements; the shared empty list when there are none. */
    public static List listOf(Object... elements) {
        return elements.length == 0 ? EmptyList.INSTANCE : Arrays.asList(elements);
    }
}
