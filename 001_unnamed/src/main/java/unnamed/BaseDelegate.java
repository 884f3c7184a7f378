package unnamed;

/**
 * Base of DefaultDelegate; it declares no members of its own.
 */
public abstract class BaseDelegate {
}
