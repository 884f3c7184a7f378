/*
 * Declares a call that takes one Serializable and two objects and returns an object.
 */
package unnamed;

import java.io.Serializable;

public interface TripleArgFunction {
	Object invoke(Serializable first, Object second, Object third);
}
