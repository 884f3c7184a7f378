/*
 * Base for the app's activities. It sets a density derived from screen size, hides the system
 * bars, and adds a rightward back swipe plus a long-press on Back that returns to MainActivity.
 * dispatchTouchEvent tracks each gesture in downX, downY, swipeTracking and swiping, and passes
 * events to children until a rightward drag is claimed. It then cancels the children and calls
 * onBackPressed if the release travelled far enough. A lazily fetched NetworkBanner follows the
 * lifecycle: onResume registers its default-network callback and checks the network, onPause
 * unregisters it and clears handler messages, and onDestroy also detaches the banner view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;

import com.cyvevel.hideapp.MainActivity;

public abstract class BaseActivity extends Activity {

    /**
     * Touch-down position in view coordinates, compared with later MOVE and UP events.
     */
    public float downX;
    public float downY;
    /**
     * swipeTracking means the gesture may still become a back swipe; swiping means it has been
     * claimed, and children no longer see it.
     */
    public boolean swipeTracking;
    public boolean swiping;
    /**
     * Holds the NetworkBanner; onResume, onPause and onDestroy each fetch it through getValue.
     */
    public final LazyValue bannerLazy;

    // True when the screen point lies on a visible view that handles horizontal gestures itself.
    public static boolean isOverInteractiveView(View view, float x, float y) {
        if (view.getVisibility() == View.VISIBLE) {
            int[] loc = new int[2];
            view.getLocationOnScreen(loc);
            int left = loc[0];
            // The bounds come from getLocationOnScreen, so callers must pass screen coordinates
            // such as getRawX and getRawY.
            if (!(x < left) && !(y < loc[1]) && !(x >= view.getWidth() + left)) {
                int top = loc[1];
                if (!(y >= view.getHeight() + top)) {
                    // These view types count as interactive at once. Other groups are searched
                    // from the last child down to the first, and plain views of other types give
                    // false.
                    if (!(view instanceof EditText) && !(view instanceof SeekBar) && !(view instanceof HorizontalScrollView) && !(view instanceof WebView) && !(view instanceof ZoomImageView)) {
                        if (view instanceof ViewGroup) {
                            ViewGroup group = (ViewGroup) view;
                            for (int index = group.getChildCount() - 1; index > -1; index--) {
                                View child = group.getChildAt(index);
                                if (BaseActivity.isOverInteractiveView(child, x, y)) {
                                    return true;
                                }
                            }
                            return false;
                        }
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Works on a copy of the configuration so the base context's own configuration is left as
        // it is.
        Configuration conf = new Configuration(newBase.getResources().getConfiguration());

        DisplayMetrics metrics = newBase.getResources().getDisplayMetrics();

        // Sets density so the shorter side spans about 233 dp. A 480 px side gives 76800 / 233 =
        // 329 dpi, and 480 * 160 / 329 ≈ 233. Bounds 160 and 480 are passed to AppUtils.coerceIn.
        conf.densityDpi = AppUtils.coerceIn(Math.min(metrics.widthPixels, metrics.heightPixels) * 160 / 233, 160, 480);

        // The overridden density applies only to resources resolved through the wrapped context.
        super.attachBaseContext(newBase.createConfigurationContext(conf));
    }

    /**
     * Subclasses can return false to turn off the back swipe; it is checked on DOWN and again on
     * UP.
     */
    public boolean isBackSwipeEnabled() {
        return true;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onNetworkRestored() {
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // The device-scaled slop, in pixels, sets how far a finger must move before a drag is
        // classed.
        float touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                this.downX = ev.getX();
                this.downY = ev.getY();
                this.swiping = false;
                // Tracking starts only when swipes are enabled and no EditText, SeekBar,
                // HorizontalScrollView, WebView or ZoomImageView lies under the raw touch point.
                this.swipeTracking = this.isBackSwipeEnabled() && !BaseActivity.isOverInteractiveView(this.getWindow().getDecorView(), ev.getRawX(), ev.getRawY());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Once a swipe is claimed, every further move is consumed; if tracking was
                // dropped, the event goes to the normal dispatch at the end.
                if (!this.swipeTracking || this.swiping) {
                    if (this.swiping) {
                        return true;
                    }

                    break;
                }

                float dx = ev.getX() - this.downX;
                float dy = ev.getY() - this.downY;
                // A mostly vertical drag past the slop ends tracking for the rest of the gesture.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
                    this.swipeTracking = false;
                    return super.dispatchTouchEvent(ev);
                }

                // A leftward drag past the slop also ends tracking.
                if (dx < -touchSlop) {
                    this.swipeTracking = false;
                    return super.dispatchTouchEvent(ev);
                }

                // The gesture stays undecided until dx is more than twice the slop and more than
                // 1.8 times |dy|. With slop 8, dx 20 and dy 10 it passes (20 > 16 and 20 > 18);
                // with dy 12 it does not (20 ≤ 21.6).
                if (dx <= touchSlop * 2.0f || dx <= Math.abs(dy) * 1.8f) {
                    return super.dispatchTouchEvent(ev);
                }

                this.swiping = true;
                // Children get a cancel so they drop the gesture taken over by the swipe.
                MotionEvent cancel = MotionEvent.obtain(ev);

                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // The original move is consumed and never reaches the children, and the copy is
                // recycled in finally even if dispatch throws.
                try {
                    super.dispatchTouchEvent(cancel);
                    return true;
                }
                
                finally {
                    cancel.recycle();
                }
            }
            case MotionEvent.ACTION_UP: {
                boolean wasSwiping = this.swiping;

                // The required travel is the larger of 48 dp and 24% of the window width. With
                // density 3 and a 1080 px window that is max(144, 259.2) = 259.2 px, and vertical
                // drift must stay under 155.52 px.
                float threshold = Math.max(getResources().getDisplayMetrics().density * 48f, (float) this.getWindow().getDecorView().getWidth() * 0.24f);

                // isBackSwipeEnabled is asked again here, so turning it off mid-gesture prevents
                // the back action.
                boolean shouldBack = wasSwiping && this.swipeTracking && this.isBackSwipeEnabled() && ev.getX() - this.downX >= threshold && Math.abs(ev.getY() - this.downY) < threshold * 0.6f;

                this.swipeTracking = false;
                this.swiping = false;
                

                if (shouldBack) this.onBackPressed();
                // The UP of a claimed swipe is consumed whether or not it went back, since the
                // children already got a cancel.
                if (wasSwiping) return true;
                break;
            }
            // A second finger ends tracking, so no back action follows; a swipe that was already
            // claimed still consumes its moves.
            case MotionEvent.ACTION_POINTER_DOWN: {
                this.swipeTracking = false;
                break;
            }
            // CANCEL resets both flags. It is consumed only when a swipe had been claimed;
            // otherwise it reaches the normal dispatch below.
            case MotionEvent.ACTION_CANCEL: {
                boolean wasSwiping = this.swiping;

                this.swipeTracking = false;
                this.swiping = false;

                if (wasSwiping) return true;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy() {
        // Stops the banner as onPause does, then also removes it from NetworkBanner.instances and
        // detaches its view from the ViewGroup that holds it.
        NetworkBanner banner = (NetworkBanner) this.bannerLazy.getValue();
        banner.started = false;
        NetworkWatcher callback = banner.settingsRef;
        if (callback != null) {
            try {
                ConnectivityManager manager = banner.connectivityManager;
                if (manager != null) {
                    manager.unregisterNetworkCallback(callback);
                }
            } catch (Throwable ignored) {
                // unregistering failures are ignored
            }
        }
        banner.settingsRef = null;
        // Passing null clears every pending message and runnable on the banner's handler.
        banner.handler.removeCallbacksAndMessages(null);
        NetworkBanner.instances.remove(banner.activity);
        View bannerView = banner.bannerView;
        if (bannerView != null) {
            ViewParent parent = bannerView.getParent();
            ViewGroup group;
            if (parent instanceof ViewGroup) {
                group = (ViewGroup) parent;
            } else {
                group = null;
            }
            if (group != null) {
                group.removeView(bannerView);
            }
        }
        banner.bannerView = null;
        super.onDestroy();
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Long-pressing Back returns to MainActivity and clears the activities above it if it is
        // already in the task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.startActivity(
                (new Intent(this, MainActivity.class))
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            );

            return true;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onPause() {
        NetworkBanner banner = (NetworkBanner) this.bannerLazy.getValue();
        banner.started = false;
        // settingsRef is cleared even when unregistering throws, so the next onResume registers a
        // new callback.
        NetworkWatcher callback = banner.settingsRef;
        if (callback != null) {
            try {
                ConnectivityManager manager = banner.connectivityManager;
                if (manager != null) {
                    manager.unregisterNetworkCallback(callback);
                }
            } catch (Throwable ignored) {
                // unregistering failures are ignored
            }
        }
        banner.settingsRef = null;
        banner.handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkBanner banner = (NetworkBanner) this.bannerLazy.getValue();
        // started is set before the callback is registered and before checkNetwork runs.
        banner.started = true;
        // settingsRef guards against a second registration. It is set when registration does not
        // throw, including when connectivityManager is null.
        if (banner.settingsRef == null) {
            NetworkWatcher callback = new NetworkWatcher(banner);
            try {
                ConnectivityManager manager = banner.connectivityManager;
                if (manager != null) {
                    manager.registerDefaultNetworkCallback(callback);
                }
                banner.settingsRef = callback;
            } catch (Throwable ignored) {
                // registering failures are ignored
            }
        }
        // checkNetwork runs on every resume, even when registration failed.
        banner.checkNetwork();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setStatusBarColor(Color.BLACK);
        this.getWindow().setNavigationBarColor(Color.BLACK);
        // The legacy flags request sticky immersive full screen. The insets controller below,
        // checked for null, also hides the system bars.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        WindowInsetsController controller = getWindow().getInsetsController();
        if (controller != null) {
            controller.hide(WindowInsets.Type.systemBars());
        }
    }

    public BaseActivity() {
        // The banner is not built here; an ActivityHost of kind 0 is wrapped in a SynchronizedLazy
        // and read through bannerLazy.getValue.
        ActivityHost host = new ActivityHost(this, 0);
        this.bannerLazy = new SynchronizedLazy(host);
    }
}
