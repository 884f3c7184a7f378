/*
 * A single ValueProvider that runs one of several actions, chosen by kind and set in the
 * constructor. It keeps three untyped slots, target, payload and value, whose types depend on
 * kind, and provide casts them back for each branch. The branches start an account-link approval
 * or a login request on an AuthClient, sum a '+'/'-' expression, handle a calculator key, open a
 * picker category, toggle an activation method, or apply text input through a Mapper. Any other
 * kind turns a picked image into a 256x256 PNG icon, uploads it and stores the icon the server
 * returns. Every throwable, checked ones included, leaves provide unwrapped through
 * rethrowUnchecked.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.hideapp.auth.AccountLinkActivity;
import com.cyvevel.hideapp.auth.AuthActivity;
import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class TaskRunner implements ValueProvider {
    /**
     * Selects the branch in provide. The three constructors with fixed kinds set 5, 3 and 2, and
     * the four-argument one takes it from the caller.
     */
    public final int kind;

    /**
     * The three slots hold per-kind arguments. For kind 2, for example, target is the TaskHolder,
     * payload the TokenCursor and value the text to parse.
     */
    public final Object target;
    public final Object payload;
    public final Object value;

    /**
     * Kind 5: toggles name within the selected activation set and redraws the chooser.
     */
    public TaskRunner(MainActivity activity, Set selected, String name) {
        this.kind = 5;
        this.target = activity;
        this.payload = selected;
        this.value = name;
    }

    /**
     * Generic constructor for kinds 0, 1, 4, 6 and the image branch. It takes value before
     * payload, the reverse of the field order.
     */
    public TaskRunner(BaseActivity activity, Object value, Object payload, int kind) {
        this.kind = kind;
        this.target = activity;
        this.value = value;
        this.payload = payload;
    }

    /**
     * Kind 3: handles calculator key `key` on the controller and shows the result in display.
     */
    public TaskRunner(String key, DisguiseController controller, TextView display) {
        this.kind = 3;
        this.value = key;
        this.target = controller;
        this.payload = display;
    }

    /**
     * Kind 2: sums terms read from text, starting at cursor.
     */
    public TaskRunner(TaskHolder holder, TokenCursor cursor, String text) {
        this.kind = 2;
        this.target = holder;
        this.payload = cursor;
        this.value = text;
    }

    @Override
    public final Object provide() {
        try {
            switch (this.kind) {
                case 0: {
                    // Kind 0: value is the ticket and payload the user code.
                    AccountLinkActivity activity = (AccountLinkActivity) this.target;
                    String ticket = (String) this.value;
                    String userCode = (String) this.payload;
                    TextView button = activity.approveButton;
                    if (button == null) {
                        CommonUtils.throwUninitialized("approveButton");
                        throw null;
                    }

                    // The approve button is disabled, dimmed and relabelled before the request
                    // goes out, so it cannot be pressed again while the request is pending.
                    button.setEnabled(false);
                    View buttonView = activity.approveButton;
                    if (buttonView == null) {
                        CommonUtils.throwUninitialized("approveButton");
                        throw null;
                    }

                    buttonView.setAlpha(0.55F);
                    button = activity.approveButton;
                    if (button == null) {
                        CommonUtils.throwUninitialized("approveButton");
                        throw null;
                    }

                    button.setText("正在授权…");
                    AuthClient repository = activity.repository;
                    if (repository == null) {
                        CommonUtils.throwUninitialized("repository");
                        throw null;
                    }

                    // AuthTask with mode 2 carries the ticket and user code to executeAsync, and
                    // Comparison(1, activity) is passed as the other argument.
                    repository.executeAsync(new Comparison(1, activity), new AuthTask(repository, ticket, userCode, 2));
                    return Unit.INSTANCE;
                }
                case 1: {
                    // Kind 1: value is the text to send and payload the TaskHolder handed to
                    // AuthStateHandler along with the activity.
                    AuthActivity activity = (AuthActivity) this.target;
                    String text = (String) this.value;
                    TaskHolder holder = (TaskHolder) this.payload;
                    AuthClient repository = activity.repository;
                    if (repository == null) {
                        CommonUtils.throwUninitialized("repository");
                        throw null;
                    }

                    AuthStateHandler handler = new AuthStateHandler(activity, holder, 1);
                    repository.executeAsync(handler, new DeferredAction(repository, text, 0));
                    return Unit.INSTANCE;
                }
                case 2: {
                    // DECIMAL64 rounds every addition and subtraction to 16 significant digits.
                    MathContext context = MathContext.DECIMAL64;
                    TaskHolder holder = (TaskHolder) this.target;
                    TokenCursor cursor = (TokenCursor) this.payload;
                    String text = (String) this.value;
                    // The first term is parsed unconditionally. After that, terms are folded left
                    // to right, so a-b+c is computed as (a-b)+c.
                    BigDecimal result = CommonUtils.parseTerm(holder, cursor, text);
                    boolean more = true;

                    // Sum of terms joined by '+' or '-'
                    while (more) {
                        if (CommonUtils.consumeChar(cursor, text, '+')) {
                            result = result.add(CommonUtils.parseTerm(holder, cursor, text), context);
                        } else if (CommonUtils.consumeChar(cursor, text, '-')) {
                            result = result.subtract(CommonUtils.parseTerm(holder, cursor, text), context);
                        } else {
                            // The loop ends at the first position where neither sign can be
                            // consumed, and it does not check whether text has been fully read.
                            more = false;
                        }
                    }

                    return result;
                }
                // Kind 3: value is the key label, target the controller whose currentTitle holds
                // the calculator text, and payload the view that displays it.
                case 3: {
                    String key = (String) this.value;
                    DisguiseController controller = (DisguiseController) this.target;
                    ValueProvider exitCallback = controller.exitCallback;
                    HideSettings settings = controller.settings;
                    TextView display = (TextView) this.payload;
                    Object errorText = "错误";
                    String minus = "-";
                    keyHandled:
                    {
                        // Switches on hashCode, then confirms with equals. A single-character
                        // string hashes to its char code, so 61, 67, 177 and 9003 are '=', 'C',
                        // '±' and '⌫'. A key that only shares the hash falls through to the append
                        // step.
                        switch (key.hashCode()) {
                            case 61:
                                if (key.equals("=")) {
                                    List methods = settings.getActivationMethods();
                                    String secret = settings.getValues().optString("secret");
                                    String current = controller.currentTitle;
                                    Pattern pattern = Pattern.compile("[0-9]{4,12}");
                                    // '=' leaves through exitCallback only when the stored secret
                                    // is 4 to 12 digits, the text equals it exactly and "digits"
                                    // is an activation method. Otherwise the text is evaluated as
                                    // arithmetic.
                                    if (pattern.matcher(secret).matches() && current.equals(secret) && methods.contains("digits")) {
                                        exitCallback.provide();
                                        return Unit.INSTANCE;
                                    }

                                    // An evaluation error is captured as a Failure and replaced by
                                    // the error text "错误" instead of propagating.
                                    Object evaluated;
                                    try {
                                        evaluated = CommonUtils.evaluate(controller.currentTitle);
                                    } catch (Throwable e) {
                                        evaluated = new Failure(e);
                                    }

                                    controller.currentTitle = (String) (!(evaluated instanceof Failure) ? evaluated : errorText);
                                    break keyHandled;
                                }
                                break;
                            case 67:
                                if (key.equals("C")) {
                                    controller.currentTitle = "";
                                    break keyHandled;
                                }
                                break;
                            case 177:
                                if (key.equals("±")) {
                                    // '±' strips a leading '-' or adds one, so "-12" becomes "12"
                                    // and "12" becomes "-12".
                                    boolean negative = StringUtils.hasPrefix(controller.currentTitle, "-");
                                    String current = controller.currentTitle;
                                    if (negative) {
                                        int length = current.length();
                                        controller.currentTitle = current.substring(1 <= length ? 1 : length);
                                    } else {
                                        controller.currentTitle = StringUtils.concatPair("-", current);
                                    }
                                    break keyHandled;
                                }
                                break;
                            case 9003:
                                if (key.equals("⌫")) {
                                    String current = controller.currentTitle;
                                    // '⌫' passes length minus one, clamped at 0, to truncate, so
                                    // an empty text never gives it -1.
                                    int end = current.length() - 1;
                                    controller.currentTitle = StringUtils.truncate(current, end < 0 ? 0 : end);
                                    break keyHandled;
                                }
                                break;
                        }

                        // Any other key is appended to the display text
                        if (CommonUtils.areEqual(controller.currentTitle, "错误")) {
                            // After an error result, the next typed key starts a fresh text
                            // instead of being appended to "错误".
                            controller.currentTitle = "";
                        }

                        // Once the text reaches 100 characters, further keys are ignored. The
                        // Unicode minus key '−' is stored as ASCII '-' so the evaluator receives a
                        // plain minus sign.
                        if (controller.currentTitle.length() < 100) {
                            controller.currentTitle = controller.currentTitle + (!key.equals("−") ? key : minus);
                        }
                    }

                    String shown;
                    if (key.length() == 1) {
                        char digit = key.charAt(0);
                        // ':' is the character after '9', so this matches the digit keys '0' to
                        // '9'. With "digits_auto" enabled, typing the last digit of the secret
                        // exits at once without '=', and the display is not updated on that path.
                        if ('0' <= digit && digit < ':') {
                            List methods = settings.getActivationMethods();
                            String secret = settings.getValues().optString("secret");
                            String current = controller.currentTitle;
                            Pattern pattern = Pattern.compile("[0-9]{4,12}");
                            if (pattern.matcher(secret).matches() && current.equals(secret) && methods.contains("digits_auto")) {
                                exitCallback.provide();
                            } else {
                                shown = controller.currentTitle;
                                // A blank text is shown as "0", as on every other path that
                                // updates the display.
                                display.setText(StringUtils.isBlank(shown) ? "0" : shown);
                            }
                        } else {
                            shown = controller.currentTitle;
                            display.setText(StringUtils.isBlank(shown) ? "0" : shown);
                        }
                    } else {
                        shown = controller.currentTitle;
                        display.setText(StringUtils.isBlank(shown) ? "0" : shown);
                    }

                    return Unit.INSTANCE;
                }
                case 4: {
                    // Kind 4: value is the category to open and payload its title.
                    FilePickerActivity activity = (FilePickerActivity) this.target;
                    String category = (String) this.value;
                    String title = (String) this.payload;
                    activity.openCategory(category, title);
                    return Unit.INSTANCE;
                }
                case 5: {
                    MainActivity activity = (MainActivity) this.target;
                    // Kind 5 builds a new LinkedHashSet instead of changing selected, so insertion
                    // order is kept. For example, toggling "c" in {a, b} gives {a, b, c}, and
                    // toggling "a" gives {b}.
                    Set selected = (Set) this.payload;
                    String name = (String) this.value;
                    LinkedHashSet updated;
                    if (selected.contains(name)) {
                        updated = new LinkedHashSet(MapUtils.capacityFor(selected.size()));
                        Iterator iterator = selected.iterator();
                        boolean removed = false;

                        // Copy everything except the first occurrence of the name
                        while (iterator.hasNext()) {
                            Object item = iterator.next();
                            boolean keep;
                            if (!removed && CommonUtils.areEqual(item, name)) {
                                keep = false;
                                removed = true;
                            } else {
                                keep = true;
                            }

                            if (keep) {
                                updated.add(item);
                            }
                        }
                    } else {
                        updated = new LinkedHashSet(MapUtils.capacityFor(selected.size() + 1));
                        updated.addAll(selected);
                        updated.add(name);
                    }

                    activity.showActivationChooser(updated, true);
                    return Unit.INSTANCE;
                }
                case 6: {
                    // Kind 6: value is the Mapper and payload the EditText whose trimmed text it
                    // receives.
                    MainActivity activity = (MainActivity) this.target;
                    Mapper mapper = (Mapper) this.value;
                    EditText input = (EditText) this.payload;
                    Unit unit = Unit.INSTANCE;

                    Object outcome;
                    try {
                        mapper.apply(StringUtils.trim(input.getText().toString()).toString());
                        outcome = unit;
                    } catch (Throwable e) {
                        outcome = new Failure(e);
                    }

                    // A failure from apply is shown through showError instead of thrown, and Unit
                    // is returned either way.
                    Throwable failure = Success.exceptionOrNull(outcome);
                    if (failure != null) {
                        activity.showError(failure);
                    }

                    return unit;
                }
                default: {
                    // Any other kind: value is an optional File, read when non-null, otherwise
                    // payload is a Uri opened through the content resolver.
                    MainActivity activity = (MainActivity) this.target;
                    File source = (File) this.value;
                    Uri uri = (Uri) this.payload;
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // This first pass decodes only the image bounds, with no pixels, to learn its
                    // width and height.
                    bounds.inJustDecodeBounds = true;
                    InputStream boundsStream;
                    if (source != null) {
                        boundsStream = new FileInputStream(source);
                    } else {
                        ContentResolver resolver = activity.getContentResolver();
                        boundsStream = resolver.openInputStream(uri);
                        if (boundsStream == null) {
                            DispatchFunction.throwIllegalState("系统未提供图片读取流");
                            return null;
                        }
                    }

                    // If decoding throws, the exception is passed to closeFinally with the stream
                    // and then rethrown. On success the stream is closed right after.
                    try {
                        BitmapFactory.decodeStream(boundsStream, null, bounds);
                    } catch (Throwable e) {
                        try {
                            throw e;
                        } finally {
                            CommonUtils.closeFinally(boundsStream, e);
                        }
                    }

                    boundsStream.close();
                    // A non-positive width or height means BitmapFactory could not read the image,
                    // which leads to the unsupported-format message at the end.
                    if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                        // Images over 4096 pixels on either side are rejected with the size-limit
                        // message.
                        if (bounds.outWidth <= 4096 && bounds.outHeight <= 4096) {
                            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

                            int sampleSize;
                            // Doubles sampleSize until the longer side divided by it is 512 or
                            // less. For a 3000-pixel side: 3000, 1500 and 750 are too big, so it
                            // stops at 8, giving 375.
                            for (sampleSize = 1; Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > 512; sampleSize *= 2) {
                            }

                            decodeOptions.inSampleSize = sampleSize;
                            // The bounds pass has consumed its stream, so a second stream is
                            // opened for the real decode.
                            InputStream imageStream;
                            if (source != null) {
                                imageStream = new FileInputStream(source);
                            } else {
                                ContentResolver resolver = activity.getContentResolver();
                                imageStream = resolver.openInputStream(uri);
                                if (imageStream == null) {
                                    DispatchFunction.throwIllegalState("系统未提供图片读取流");
                                    return null;
                                }
                            }

                            Bitmap bitmap;
                            try {
                                bitmap = BitmapFactory.decodeStream(imageStream, null, decodeOptions);
                            } catch (Throwable e) {
                                try {
                                    throw e;
                                } finally {
                                    CommonUtils.closeFinally(imageStream, e);
                                }
                            }

                            imageStream.close();
                            // A null bitmap means the full decode failed, and a "read or decode
                            // failed, choose again" error is raised.
                            if (bitmap == null) {
                                DispatchFunction.throwIllegalState("图片读取或解码失败，请重新选择");
                                return null;
                            }

                            // Each run overwrites custom-icon.png in the app's files directory,
                            // because FileOutputStream truncates an existing file.
                            File iconFile = new File(activity.getFilesDir(), "custom-icon.png");
                            try {
                                // Scale the picture to fit a 256x256 square on a black background
                                Bitmap icon = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
                                // Scales by the longer side so the whole picture fits. For
                                // example, 400x200 scales by 0.64 to 256x128 and is drawn from (0,
                                // 64) to (256, 192), centred vertically. Pictures smaller than 256
                                // pixels are scaled up.
                                float scale = 256.0F / Math.max(bitmap.getWidth(), bitmap.getHeight());
                                float width = bitmap.getWidth() * scale;
                                float height = bitmap.getHeight() * scale;
                                Canvas canvas = new Canvas(icon);
                                canvas.drawColor(Color.BLACK);
                                // Anti-aliasing and bitmap filtering smooth the downscale.
                                canvas.drawBitmap(bitmap, null,
                                        new RectF((256.0F - width) / 2.0F, (256.0F - height) / 2.0F,
                                                (width + 256.0F) / 2.0F, (256.0F + height) / 2.0F), new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                                try {
                                    FileOutputStream out = new FileOutputStream(iconFile);
                                    try {
                                        // PNG is lossless, so the quality value 100 is ignored. A
                                        // false result from compress is turned into an
                                        // IllegalStateException.
                                        if (!icon.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                                            throw new IllegalStateException("无法转换为 PNG 图标");
                                        }
                                    } catch (Throwable e) {
                                        try {
                                            throw e;
                                        } finally {
                                            CommonUtils.closeFinally(out, e);
                                        }
                                    }

                                    out.close();
                                } finally {
                                    // The icon is recycled after writing, and the outer finally
                                    // recycles the decoded bitmap, so both are freed even when
                                    // writing fails.
                                    if (icon != bitmap) {
                                        icon.recycle();
                                    }
                                }
                            } finally {
                                bitmap.recycle();
                            }

                            AuthClient auth = activity.auth;
                            if (auth == null) {
                                CommonUtils.throwUninitialized("auth");
                                throw null;
                            }

                            // The whole PNG file is sent base64-encoded without line breaks under
                            // "image", through auth.request with code 14.
                            JSONObject request = new JSONObject()
                                    .put("image", Base64.encodeToString(AppUtils.readBytes(iconFile), Base64.NO_WRAP));
                            JSONObject response = auth.request(14, request);
                            AuthSessionStore cloud = activity.cloud;
                            if (cloud == null) {
                                CommonUtils.throwUninitialized("cloud");
                                throw null;
                            }

                            AuthClient syncAuth = activity.auth;
                            if (syncAuth == null) {
                                CommonUtils.throwUninitialized("auth");
                                throw null;
                            }

                            // Holding the sync lock keeps sync, store and sync together, so no
                            // other holder of the lock runs between the two syncs.
                            synchronized (AuthSessionStore.syncLock) {
                                cloud.syncSettings(syncAuth);
                                // HideSettings is built on cloud.holder used as a Context.
                                // getString throws JSONException if the response has no "icon"
                                // string, and in that case nothing is stored.
                                HideSettings settings = new HideSettings((Context) cloud.holder);
                                String iconValue = response.getString("icon");
                                settings.store(iconValue, "icon");
                                cloud.syncSettings(syncAuth);
                            }

                            // The follow-up is posted to activity.mainHandler rather than run inline.
                            activity.mainHandler.post(new MainActivityTask(activity, 0));
                            return Unit.INSTANCE;
                        }

                        DispatchFunction.throwIllegalState("图片最大 4096×4096，请缩小后重试");
                        return null;
                    } else {
                        DispatchFunction.throwIllegalState("无法解码图片：请选择系统支持的 PNG、JPEG、GIF 或 WEBP；SVG 请先转换为 PNG");
                        return null;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Every throwable from any branch, including IOException from the streams and
            // JSONException from the response, leaves here unchanged.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked throwable is thrown without being
        // declared. The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
