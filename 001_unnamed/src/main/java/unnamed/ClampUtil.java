package unnamed;

/**
 * Base of AbstractViewHelper; it declares no members of its own.
 */
public abstract class ClampUtil {
}
