/*
 * Connectivity callback that treats three events the same way: a network becoming available,
 * changing capabilities or being lost. Each one reschedules the owner's showTask on the owner's
 * handler. A pending run is removed before posting again, so a burst of events runs the task once,
 * 400 ms after the last event.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;

public final class NetworkWatcher extends ConnectivityManager.NetworkCallback {
    public final NetworkBanner owner;

    public NetworkWatcher(final NetworkBanner owner) {
        this.owner = owner;
    }

    @Override
    public void onAvailable(final Network network) {
        // getClass serves as a null check on the callback arguments.
        network.getClass();
        final Handler handler = this.owner.handler;
        final DeferredViewAction showTask = this.owner.showTask;
        handler.removeCallbacks(showTask);
        handler.postDelayed(showTask, 400L);
    }

    @Override
    public void onCapabilitiesChanged(final Network network, final NetworkCapabilities networkCapabilities) {
        network.getClass();
        networkCapabilities.getClass();
        final Handler handler = this.owner.handler;
        final DeferredViewAction showTask = this.owner.showTask;
        handler.removeCallbacks(showTask);
        handler.postDelayed(showTask, 400L);
    }

    @Override
    public void onLost(final Network network) {
        network.getClass();
        final Handler handler = this.owner.handler;
        final DeferredViewAction showTask = this.owner.showTask;
        handler.removeCallbacks(showTask);
        handler.postDelayed(showTask, 400L);
    }
}
