/*
 * ValueProvider whose result depends only on the kind fixed at construction.
 */
package unnamed;

import com.cyvevel.hideapp.auth.NativeProtection;

public final class SupplierAdapter implements ValueProvider {
    public final int kind;

    @Override
    public Object provide() {
        // Kinds 0 and 1 return Unit.INSTANCE. Every other kind returns NativeProtection.a().
        switch (kind) {
            case 0:
                return Unit.INSTANCE;

            case 1:
                return Unit.INSTANCE;

            default:
                return NativeProtection.a();
        }
    }

    public SupplierAdapter(int kind) {
        this.kind = kind;
    }
}
