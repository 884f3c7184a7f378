package unnamed;

import com.cyvevel.hideapp.InstalledAppPickerActivity;
import com.cyvevel.hideapp.auth.AuthActivity;
import com.cyvevel.hideapp.auth.NativeProtection;

public final class SupplierAdapter implements ValueProvider {
    public final int kind;

    @Override
    public Object provide() {
        // Kinds 0 and 1 return Unit.INSTANCE. Every other kind returns NativeProtection.a().
        switch (kind) {
            case 0: {
                int flags = AuthActivity.NONE;
                return Unit.INSTANCE;
            }

            case 1: {
                int flags = InstalledAppPickerActivity.NONE;
                return Unit.INSTANCE;
            }

            default:
                return NativeProtection.a();
        }
    }

    public SupplierAdapter(int i) {
        this.kind = i;
    }
}
