/*
 * Drains an IterableSource into a list. Zero elements give the shared EmptyList and one gives a
 * singleton list; only two or more allocate an ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class IterablesKt {

    public static List toList(IterableSource source) {
        Iterator iterator = source.iterator();
        if (!iterator.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object first = iterator.next();
        // A second element is checked for before any ArrayList is created, so single-element
        // sources allocate no growable list.
        if (!iterator.hasNext()) {
            return CommonUtils.singletonList(first);
        }
        List list = new ArrayList();
        list.add(first);
        do {
            list.add(iterator.next());
        } while (iterator.hasNext());

        return list;
    }

}
