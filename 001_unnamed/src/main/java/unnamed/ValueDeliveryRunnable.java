package unnamed;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;
import androidx.core.util.Consumer;

/**
 * Runnable that either hands a loaded typeface to its holder's target (kind 0)
 * or delivers a value to a result target (any other kind).
 */
public final class ValueDeliveryRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public ValueDeliveryRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        Object value = this.second;
        Object receiver = this.first;
        switch(this.kind) {
            case 0:
                final PathCallbackHolder holder = (PathCallbackHolder) receiver;
                final Typeface typeface = (Typeface) value;
                ((FontsContractCompat.FontRequestCallback) holder.target).onTypefaceRetrieved(typeface);
                return;
            default:
                ((Consumer) receiver).accept(value);
                return;
        }
    }
}
