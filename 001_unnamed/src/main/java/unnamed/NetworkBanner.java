/*
 * Shows a pill banner at the top of an activity's window that reports when the network is lost and
 * when it comes back. checkNetwork compares the current connectivity with the state it last
 * reported: a loss shows a red message, a change from false to true shows a green message naming
 * the transport, posts hideTask after 2600 ms and notifies the host, and a first check that finds
 * the network connected hides any banner. showBanner creates the TextView once in the decor
 * FrameLayout and restyles it on each call. Banners are registered per activity in a static weak
 * map.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.WeakHashMap;

public final class NetworkBanner {

    /**
     * Shared by all instances: while it is true, a connected network is still reported as
     * disconnected.
     */
    public static volatile boolean networkRestored;

    public final Activity activity;
    public final ConnectivityManager connectivityManager;
    public TextView bannerView;
    /**
     * lastConnected holds the state as reported, after the networkRestored flag is applied;
     * lastCheck holds the raw connectivity; both are null before the first check.
     */
    public Boolean lastConnected;
    public Boolean lastCheck;

    public final ActivityHost host;
    public final Handler handler;
    public NetworkWatcher settingsRef;
    public boolean started;
    public final DeferredViewAction showTask;
    public final DeferredViewAction hideTask;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The constructor puts each new banner here, replacing any earlier entry for the same
     * activity.
     */
    public static final WeakHashMap<Activity, NetworkBanner> instances = new WeakHashMap<>();

    public NetworkBanner(Activity activity, ActivityHost host) {
        this.activity = activity;
        this.host = host;
        this.handler = new Handler(Looper.getMainLooper());
        this.connectivityManager = activity.getSystemService(ConnectivityManager.class);
        this.showTask = new DeferredViewAction(this, 0);
        this.hideTask = new DeferredViewAction(this, 1);
        instances.put(activity, this);
    }

    public final int dp(int value) {
        float density = this.activity.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, for example 12 dp at density 2.75 gives 33 + 0.5, which
        // becomes 33.
        return (int) ((value * density) + 0.5f);
    }

    public final void checkNetwork() {
        // Checks do nothing until started is set, or once the activity is finishing or destroyed.
        if (!this.started || this.activity.isDestroyed() || this.activity.isFinishing()) {
            return;
        }
        boolean connected = AppUtils.isNetworkConnected(this.activity);
        // The shared flag is cleared only when this check finds a connection, settingsRef is set,
        // and the previous raw check was false.
        if (connected && this.settingsRef != null && CommonUtils.areEqual(this.lastCheck, Boolean.FALSE)) {
            networkRestored = false;
        }
        this.lastCheck = Boolean.valueOf(connected);
        boolean state = connected && !networkRestored;
        Boolean previous = this.lastConnected;
        this.lastConnected = Boolean.valueOf(state);
        // The error message is shown again on every check that stays disconnected.
        if (!state) {
            showBanner("网络未连接，请检查连接", true);
        } else if (CommonUtils.areEqual(previous, Boolean.FALSE)) {
            String label = "网络";
            ConnectivityManager manager = this.connectivityManager;
            if (manager != null) {
                Network current = manager.getActiveNetwork();
                if (current != null) {
                    NetworkCapabilities caps = manager.getNetworkCapabilities(current);
                    if (caps != null) {
                        // Wi-Fi, cellular and Ethernet are checked in this order; other transports
                        // keep the generic label.
                        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            label = "Wi-Fi";
                        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            label = "移动网络";
                        } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            label = "有线网络";
                        }
                    }
                }
            }
            showBanner("网络已恢复 · " + label, false);
            // The delay is posted after showBanner, because showBanner removes any pending
            // hideTask.
            this.handler.postDelayed(this.hideTask, 2600L);
            this.host.onNetworkRestored();
        } else if (previous == null) {
            TextView view = this.bannerView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    public final void showBanner(String message, boolean isError) {
        int borderColor;
        // Cancels any pending hide so that an earlier timer cannot hide this new message.
        this.handler.removeCallbacks(this.hideTask);
        Window window = this.activity.getWindow();
        View decor = window.getDecorView();
        FrameLayout root = decor instanceof FrameLayout ? (FrameLayout) decor : null;
        // Without a FrameLayout decor view, nothing is shown and the banner field stays unchanged.
        if (root == null) return;
        TextView banner = this.bannerView;
        // The view is built and added only once, then reused and restyled by later calls.
        if (banner == null) {
            Activity activity = this.activity;
            TextView view = new TextView(activity);
            view.setTextSize(11.0f);
            view.setTextColor(Color.rgb(237, 243, 246));
            view.setGravity(Gravity.CENTER);
            Typeface typeface = view.getTypeface();
            view.setTypeface(typeface, Typeface.BOLD);
            view.setIncludeFontPadding(false);
            view.setPadding(dp(12), 0, dp(12), 0);
            view.setElevation(dp(10));
            // A polite live region makes accessibility services announce text changes.
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            view.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
            // Wraps its width, is 32 dp high, and sits at the top centre.
            ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(32),
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            params.setMargins(dp(30), dp(12), dp(30), 0);
            root.addView(view, params);
            this.bannerView = view;
            banner = view;
        }
        // A new background is built on each call: red fill and border for errors, green otherwise,
        // with a 16 dp radius that is half the 32 dp height, giving rounded ends.
        GradientDrawable drawable = new GradientDrawable();
        if (isError) {
            drawable.setColor(Color.rgb(130, 34, 38));
        } else {
            drawable.setColor(Color.rgb(19, 92, 67));
        }
        drawable.setCornerRadius(dp(16));
        int strokeWidth = dp(1);
        if (isError) {
            borderColor = Color.rgb(255, 98, 103);
        } else {
            borderColor = Color.rgb(0, 168, 120);
        }
        drawable.setStroke(strokeWidth, borderColor);
        banner.setBackground(drawable);
        banner.setText(message);
        banner.setVisibility(View.VISIBLE);
        // Brought to the front so that views added to the decor later do not cover it.
        banner.bringToFront();
    }


}
