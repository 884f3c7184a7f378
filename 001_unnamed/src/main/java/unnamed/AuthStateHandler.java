/*
 * Turns asynchronous results into AuthActivity screens and SyncService status text; mode selects
 * which result apply() expects. In mode 0 a device-code result builds the QR login screen and
 * stores the ticket and poll interval on the activity. It starts polling if qrScanPending is set.
 * In mode 1 a poll result either ends the flow or posts the poll again under POLL_TOKEN. Other
 * modes handle QR poll results, but only while the activity is still in QR mode with the same
 * code. The status view tagged "oww-poll-status" in mode 0 is the view those later results find
 * and update.
 */
package unnamed;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.cyvevel.hideapp.SyncService;
import com.cyvevel.hideapp.auth.AuthActivity;

import java.util.LinkedHashMap;

// Callbacks for AuthActivity (QR login and poll results) and SyncService download progress; the branch is selected by `mode`.

public final class AuthStateHandler implements Mapper, BiMapper {
    /**
     * payload's type depends on the call: a TextView for mode 0, a TaskHolder for mode 1, the
     * device code String for other modes and a package name for reportDownloadProgress. context is
     * an AuthActivity or a SyncService to match.
     */
    public final Object payload; public final ContextWrapper context; public final int mode;
    public AuthStateHandler(ContextWrapper context, Object payload, int mode) { this.mode = mode; this.context = context; this.payload = payload; }

    /**
     * outcome is cast to Success; its value is either a Failure or the call's result, and each
     * mode tests for Failure first.
     */
    @Override
    public Object apply(Object outcome) {
        switch (mode) {
        case 0: {
            AuthActivity activity = (AuthActivity) this.context;
            TextView status = (TextView) this.payload;
            Success deviceResult = (Success) outcome;
            // A result that arrives after the user has left QR mode is dropped without touching
            // the UI.
            if (activity.mode != AuthMode.QR) return Unit.INSTANCE;
            Object value = deviceResult.value;
            if (!(value instanceof Failure)) {
                DeviceCode deviceCode = (DeviceCode) value;
                activity.mode = AuthMode.QR;
                // The ticket stored in code is what the default mode compares its payload to, so
                // polls for an older ticket are ignored.
                activity.code = deviceCode.ticket;
                int pollInterval = activity.pollInterval = deviceCode.pollIntervalSeconds;
                LinearLayout screen = new LinearLayout(activity);
                screen.setOrientation(LinearLayout.VERTICAL);
                screen.setGravity(Gravity.CENTER_HORIZONTAL);
                TextView title = new TextView(activity);
                title.setText("手机扫描登录");
                title.setTextSize(17f);
                title.setTextColor(AuthActivity.TEXT_PRIMARY);
                title.setGravity(Gravity.CENTER);
                title.setIncludeFontPadding(false);
                title.setTypeface(title.getTypeface(), Typeface.BOLD);
                screen.addView(title, AuthActivity.layoutParams(activity, LinearLayout.LayoutParams.WRAP_CONTENT, 21, 0, 0, 12));
                ImageView qr = new ImageView(activity);
                String qrContent = deviceCode.verificationUriComplete;
                // The bitmap is 82 dp square in pixels, and the view is 88 dp with 4 dp padding on
                // each side. FIT_CENTER therefore scales 82 dp of bitmap into the 80 dp content
                // area.
                int qrSize = activity.dp(82);
                QRCodeWriter writer = new QRCodeWriter();
                BarcodeFormat format = BarcodeFormat.QR_CODE;
                Integer margin = 1;
                // The hints ask for a quiet-zone margin of 1 module and UTF-8 text. They are
                // copied into a LinkedHashMap sized by MapUtils.capacityFor for the two entries.
                Pair[] hints = {new Pair(EncodeHintType.MARGIN, margin), new Pair(EncodeHintType.CHARACTER_SET, "UTF-8")};
                LinkedHashMap hintMap = new LinkedHashMap(MapUtils.capacityFor(hints.length));
                int length = hints.length;
                int i = 0;
                while (i < length) {
                    Pair pair = hints[i];
                    i = i + 1;
                    hintMap.put(pair.first, pair.second);
                }
                BitMatrix matrix;
                try {
                    // The matrix is requested at qrSize by qrSize, so the pixel loop below can
                    // index it with the same x and y as the bitmap.
                    matrix = writer.encode(qrContent, format, qrSize, qrSize, hintMap);
                } catch (WriterException e) {
                    // The checked WriterException is rethrown unwrapped instead of being handled.
                    throw AuthStateHandler.<RuntimeException>rethrow(e);
                }
                // One setPixel call per pixel copies the matrix; set modules become black.
                Bitmap bitmap = Bitmap.createBitmap(qrSize, qrSize, Bitmap.Config.ARGB_8888);
                int y = 0;
                while (y < qrSize) {
                    int x = 0;
                    while (x < qrSize) {
                        // White for modules that are not set.
                        int pixelColor = Color.WHITE;
                        if (matrix.get(x, y)) pixelColor = Color.BLACK;
                        bitmap.setPixel(x, y, pixelColor);
                        x = x + 1;
                    }
                    y = y + 1;
                }
                qr.setImageBitmap(bitmap);
                qr.setContentDescription("手机扫码登录二维码");
                qr.setScaleType(ImageView.ScaleType.FIT_CENTER);
                qr.setPadding(activity.dp(4), activity.dp(4), activity.dp(4), activity.dp(4));
                qr.setBackground(activity.roundedBackground(0xFFFFFFFF, 8f));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(activity.dp(88), activity.dp(88));
                params.gravity = Gravity.CENTER_HORIZONTAL;
                screen.addView(qr, params);
                screen.addView(activity.createText("校验码 " + deviceCode.userCode, 13f, AuthActivity.TEXT_PRIMARY));
                View pollStatus = activity.createText("等待手机确认授权…", 11.5f, AuthActivity.TEXT_SECONDARY);
                // The tag lets the default mode find this view later through the decor view,
                // without keeping a field.
                pollStatus.setTag("oww-poll-status");
                screen.addView(pollStatus);
                LinearLayout actions = new LinearLayout(activity);
                actions.setOrientation(LinearLayout.HORIZONTAL);
                actions.setGravity(Gravity.CENTER);
                View refresh = activity.createActionButton("刷新", false, new ButtonAction(activity, 5));
                refresh.setContentDescription("刷新二维码");
                // Zero width with weight 1 on both buttons splits the row evenly, and the 2 dp end
                // and start margins leave a 4 dp gap between them.
                LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(0, activity.dp(30), 1.0f);
                refreshParams.setMarginEnd(activity.dp(2));
                refresh.setLayoutParams(refreshParams);
                View back = activity.createActionButton("返回", false, new ButtonAction(activity, 6));
                back.setContentDescription("返回账号页");
                LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(0, activity.dp(30), 1.0f);
                backParams.setMarginStart(activity.dp(2));
                back.setLayoutParams(backParams);
                actions.addView(refresh);
                actions.addView(back);
                actions.setLayoutParams(AuthActivity.layoutParams(activity, activity.dp(116), 32, 2, 0, 8));
                screen.addView(actions);
                activity.showScreen(screen, true);
                // The screen is shown either way, but the first poll is scheduled only when
                // qrScanPending is set.
                if (activity.qrScanPending) {
                    activity.schedulePoll(pollInterval);
                }
            }
            // Both the success path and a failure reach this point; the status text changes only
            // when exceptionOrNull finds an exception in the value.
            Throwable exc = Success.exceptionOrNull(deviceResult.value);
            if (exc == null) return Unit.INSTANCE;
            status.setText(AuthActivity.errorMessage(exc));
            status.setTextColor(AuthActivity.TEXT_ERROR);
            return Unit.INSTANCE;
        }
        case 1: {
            AuthActivity activity = (AuthActivity) this.context;
            TaskHolder task = (TaskHolder) this.payload;
            Success pollResult = (Success) outcome;
            Object value = pollResult.value;
            if (!(value instanceof Failure)) {
                OwwDevicePollResult result = (OwwDevicePollResult) value;
                switch (result.status) {
                    // Any of these outcomes clears pendingPoll, so this poll is not resumed.
                    case "authenticated": activity.pendingPoll = null; activity.finish(); break;
                    case "expired": case "consumed": case "cancelled": case "failed": activity.pendingPoll = null; activity.showMessage("一键登录请求已失效，请选择其他登录方式。"); break;
                    default: {
                        Object poll = task.value;
                        // task.value must already hold the poll provider, which is posted again on
                        // each pending status.
                        if (poll == null) { CommonUtils.throwUninitialized("poll"); throw null; }
                        // The delay is at least one second. An interval of 0 gives 1000 ms and an
                        // interval of 5 gives 5000 ms. The POLL_TOKEN token lets these posts be
                        // removed as a group.
                        activity.mainHandler.postAtTime(new DispatchRunnable(1, (ValueProvider) poll), AuthActivity.POLL_TOKEN, SystemClock.uptimeMillis() + 1000L * (result.pollIntervalSeconds >= 1 ? result.pollIntervalSeconds : 1));
                        break;
                    }
                }
                return Unit.INSTANCE;
            }
            Throwable exc = Success.exceptionOrNull(pollResult.value);
            if (exc == null) return Unit.INSTANCE;
            // Any failure ends this polling loop and shows the error as a message.
            activity.pendingPoll = null;
            activity.showMessage(AuthActivity.errorMessage(exc));
            return Unit.INSTANCE;
        }
        default: {
            AuthActivity activity = (AuthActivity) this.context;
            String deviceCode = (String) this.payload;
            Success pollResult = (Success) outcome;
            Unit unit = Unit.INSTANCE;
            ApiException api = null;
            // Both the mode and the ticket must still match, so results from a refreshed or
            // abandoned QR code are discarded.
            if (activity.mode != AuthMode.QR || !CommonUtils.areEqual(activity.code, deviceCode)) return unit;
            Object value = pollResult.value;
            if (!(value instanceof Failure)) {
                OwwDevicePollResult result = (OwwDevicePollResult) value;
                switch (result.status) {
                    case "authenticated": activity.finish(); break;
                    case "expired": case "consumed": case "cancelled": case "failed": {
                        // Clearing code makes any later result for this ticket fail the check
                        // above, so the expired notice stays.
                        activity.code = null;
                        TextView pollStatus = (TextView) activity.getWindow().getDecorView().findViewWithTag("oww-poll-status");
                        if (pollStatus != null) { pollStatus.setText("二维码已失效，请刷新。"); pollStatus.setTextColor(AuthActivity.TEXT_WARNING); }
                        break;
                    }
                    // Unlike mode 1, the server's interval is passed to schedulePoll unchanged.
                    default: activity.schedulePoll(result.pollIntervalSeconds); break;
                }
                return unit;
            }
            Throwable exc = Success.exceptionOrNull(pollResult.value);
            if (exc == null) return unit;
            if (exc instanceof ApiException) api = (ApiException) exc;
            TextView pollStatus = (TextView) activity.getWindow().getDecorView().findViewWithTag("oww-poll-status");
            // A retryable ApiException is shown as a warning and polled again after 3 seconds. Any
            // other error is shown as an error and polling stops.
            if (pollStatus != null) { pollStatus.setText(AuthActivity.errorMessage(exc)); pollStatus.setTextColor((api != null) && api.retryable ? AuthActivity.TEXT_WARNING : AuthActivity.TEXT_ERROR); }
            if ((api != null) && api.retryable) activity.schedulePoll(3);
            return unit;
        } }
    }

    /**
     * downloaded and total must be boxed Longs. The product is taken first in long arithmetic to
     * keep precision, e.g. 512 of 2048 bytes → 51200 / 2048 = 25%.
     */
    public Object reportDownloadProgress(Object downloaded, Object total) {
        SyncService service = (SyncService) this.context;
        String packageName = (String) this.payload;
        // Both values must be boxed Longs, or the casts fail. totalBytes must be nonzero, because
        // long division by zero throws ArithmeticException.
        long bytesDownloaded = (Long) downloaded;
        long totalBytes = (Long) total;
        int pct = (int) (100 * bytesDownloaded / totalBytes);
        service.updateStatus("下载 " + pct + "% · " + bytesDownloaded + "/" + totalBytes + " 字节");
        SyncService.reportStatus(service, packageName, "downloading", pct, null, null, 56);
        return Unit.INSTANCE;
    }

    // Rethrows a checked exception unchanged, as the Kotlin caller expects.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is unchecked and erased, so t propagates as is. The RuntimeException
        // return type lets callers write throw rethrow(e).
        throw (T) t;
    }
}
