/*
 * Single-method interface that maps one value to another, with no constraint on types or nulls.
 */
package unnamed;

public interface Mapper {
    Object apply(Object value);
}
