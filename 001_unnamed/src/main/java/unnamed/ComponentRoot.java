package unnamed;

/**
 * Root of the ComponentBase / ConcreteComponent line; none of them declares members.
 */
public abstract class ComponentRoot {
}
