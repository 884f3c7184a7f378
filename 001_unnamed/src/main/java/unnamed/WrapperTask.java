/*
 * AppUtils subclass that adds nothing, and its constructor passes base straight to the superclass.
 */
package unnamed;

public final class WrapperTask extends AppUtils {
    public WrapperTask(final AppUtils base) { super(base); }
}
