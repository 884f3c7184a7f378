package unnamed;

/**
 * Declares no members; it only gives BaseObject an abstract subtype
 */
public abstract class BaseTask extends BaseObject {}
