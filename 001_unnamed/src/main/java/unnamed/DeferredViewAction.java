package unnamed;

import android.view.View;

public final class DeferredViewAction implements Runnable {
    public final int kind;

    public final NetworkBanner banner;
    public DeferredViewAction(NetworkBanner banner, int kind) { this.kind = kind; this.banner = banner; }

    @Override
    public final void run() {
        // Kind 0 re-checks the network only while the banner is started. Other kinds hide the banner
        // once the network is back and networkRestored is still false.
        switch (kind) {
            case 0: {
                NetworkBanner banner = this.banner;
                if (banner.started) {
                    banner.checkNetwork();
                }
                return;
            }
            default: {
                NetworkBanner banner = this.banner;
                if (AppUtils.isNetworkConnected(banner.activity) && !NetworkBanner.networkRestored) {
                    View bannerView = banner.bannerView;
                    if (bannerView != null) bannerView.setVisibility(View.GONE);
                }
        } }
    }
}
