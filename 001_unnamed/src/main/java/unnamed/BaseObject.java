package unnamed;

/**
 * Base of BaseTask; it declares no members of its own.
 */
public abstract class BaseObject {
}
