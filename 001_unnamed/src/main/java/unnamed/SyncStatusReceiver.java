package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.hideapp.SyncService;

/**
 * MainActivity's receiver of SyncService's SYNC_STATUS broadcast: the status card shows the
 * service's status, and the transfers screen is redrawn in place (scroll kept) while it is on show.
 */
public final class SyncStatusReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public SyncStatusReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        MainActivity activity = this.activity;
        if (activity.isDestroyed()) {
            return;
        }
        TextView status = activity.syncStatusView;
        if (status != null) {
            status.setText(SyncService.statusText);
        }
        if (CommonUtils.areEqual(activity.currentScreen, "transfers") && !activity.busy) {
            activity.showTransfers(true);
        }
    }
}
