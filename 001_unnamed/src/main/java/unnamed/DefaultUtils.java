/*
 * An abstract subclass of Strings that declares no members.
 */
package unnamed;

public abstract class DefaultUtils extends Strings {
}
