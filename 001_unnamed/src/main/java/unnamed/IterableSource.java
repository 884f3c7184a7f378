/*
 * Declares one method that gives an Iterator over the source's elements.
 */
package unnamed;

import java.util.Iterator;

public interface IterableSource<T> {
    Iterator<T> iterator();
}
