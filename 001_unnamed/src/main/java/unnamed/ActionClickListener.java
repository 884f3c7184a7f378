package unnamed;

import android.view.View;

/**
 * One listener class for many click actions; kind decides how target is cast and called
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 8 need a ValueProvider target and any other kind needs a Runnable, so a
        // mismatched pair throws ClassCastException only when clicked
        switch (this.kind) {
            case 0: {
                ValueProvider provider = (ValueProvider) this.target;
                provider.provide();
                return;
            }
            case 1: {
                ValueProvider provider = (ValueProvider) this.target;
                provider.provide();
                return;
            }
            case 2: {
                ValueProvider provider = (ValueProvider) this.target;
                provider.provide();
                return;
            }
            case 3: {
                ValueProvider provider = (ValueProvider) this.target;
                provider.provide();
                return;
            }
            case 4: {
                ValueProvider provider = (ValueProvider) this.target;
                provider.provide();
                return;
            }
            case 5: {
                ValueProvider provider = (ValueProvider) this.target;
                provider.provide();
                return;
            }
            // LayoutBuilder passes 6 for buttons, 7 for app rows and 8 for navigation rows
            case 6:
                ((ValueProvider) this.target).provide();
                return;
            case 7:
                ((ValueProvider) this.target).provide();
                return;
            case 8:
                ((ValueProvider) this.target).provide();
                return;
            default:
                Runnable runnable = (Runnable) this.target;
                runnable.run();
        }
    }
}
