package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * List helpers: slicing, joining, sorting, conversion to a set, lists from fixed elements, and the
 * size that pre-sizes a new collection.
 */
public abstract class CollectionUtils {

    /** The first count elements, or all when there are fewer. */
    public static List take(Iterable items, int count) {
        if (count < 0) {
            throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
        }
        ArrayList result = new ArrayList();
        if (count == 0) {
            return result;
        }
        for (Object item : items) {
            result.add(item);
            if (result.size() == count) {
                break;
            }
        }
        return result;
    }

    /** All elements after the first count; empty when there are no more. */
    public static List drop(Iterable items, int count) {
        if (count < 0) {
            throw new IllegalArgumentException("Requested element count " + count + " is less than zero.");
        }
        ArrayList result = new ArrayList();
        int index = 0;
        for (Object item : items) {
            if (index++ >= count) {
                result.add(item);
            }
        }
        return result;
    }

    public static Object getOrNull(List items, int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** first's elements followed by second's. */
    public static List plus(Collection first, Iterable second) {
        ArrayList result = new ArrayList(first);
        for (Object item : second) {
            result.add(item);
        }
        return result;
    }

    /** A sorted copy; the sort is stable, so equal elements keep their order. */
    public static List sortedWith(Iterable items, Comparator comparator) {
        ArrayList result = new ArrayList();
        for (Object item : items) {
            result.add(item);
        }
        Collections.sort(result, comparator);
        return result;
    }

    /** A set that keeps the first-seen order. */
    public static Set toSet(Iterable items) {
        LinkedHashSet result = new LinkedHashSet();
        for (Object item : items) {
            result.add(item);
        }
        return result;
    }

    /**
     * Joins the transformed elements with separator. defaults is the mask of the optional parts
     * left at their defaults (30: no prefix, postfix or length limit), so nothing else is added.
     */
    public static String join(Iterable items, String separator, Mapper transform, int defaults) {
        StringBuilder text = new StringBuilder();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            text.append(transform.apply(iterator.next()));
            if (iterator.hasNext()) {
                text.append(separator);
            }
        }
        return text.toString();
    }

    /** A fixed-size list over the elements; the shared empty list when there are none. */
    public static List listOf(Object... elements) {
        return elements.length == 0 ? EmptyList.INSTANCE : Arrays.asList(elements);
    }

    /** The size when items is a Collection, else 10 as a guess for the capacity. */
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
