/*
 * Declares an abstract class with no members of its own, inheriting everything from ClampUtil.
 */
package unnamed;

public abstract class AbstractViewHelper extends ClampUtil {
}
