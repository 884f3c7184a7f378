/*
 * Final, instantiable subclass of ComponentBase that adds no members or behavior.
 */
package unnamed;

public final class ConcreteComponent extends ComponentBase {}
