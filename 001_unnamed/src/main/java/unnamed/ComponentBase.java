/*
 * Abstract layer over ComponentRoot with no members of its own.
 */
package unnamed;

public abstract class ComponentBase extends ComponentRoot {}
