/*
 * Packages a UI or account action so it can be passed around and run later. The constructor stores
 * a kind code and two untyped values. provide() switches on the kind, casts target and argument to
 * the types that branch expects, and does the work. Most branches return Unit.INSTANCE, while kind
 * 0 returns an OwwDevicePollResult. Any throwable leaves provide() through rethrowUnchecked with
 * its original type. A kind paired with the wrong values only fails, with a ClassCastException,
 * when provide() runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvevel.hideapp.InstalledAppPickerActivity;
import com.cyvevel.hideapp.MainActivity;
import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

// Deferred action whose body is chosen by kind and applied to the two captured values.
public final class DeferredAction implements ValueProvider {
    /**
     * Picks the branch in provide(). Values 0 through 12 have their own case, and every other
     * value, negatives included, runs the default record-detail branch.
     */
    public final int kind;
    /**
     * Its required type depends on kind: for example, kind 5 needs an InstalledAppPickerActivity
     * here and an AppEntry in argument.
     */
    public final Object target;
    public final Object argument;

    /**
     * The parameter order (target, argument, kind) differs from the field order, and nothing is
     * checked here.
     */
    public DeferredAction(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // unnamed.ValueProvider
    public final Object provide() {
        try {
            Unit result;
            switch (this.kind) {
                case 0: {
                    AuthClient authClient = (AuthClient) this.target;
                    String ticket = (String) this.argument;
                    // Sends the ticket to the API client and works only from the returned JSON
                    // object.
                    JSONObject response = HideAppManager.callApi(authClient.apiClient, 5, new JSONObject().put("ticket", ticket), 4);
                    // A missing status counts as "pending".
                    String status = response.optString("status", "pending");
                    // A session is parsed only when the status string is "authenticated" and the
                    // boolean flag is also true; either one alone yields a null session.
                    if (CommonUtils.areEqual(status, "authenticated") && response.optBoolean("authenticated")) {
                        // The poll interval defaults to 2 and is clamped to at least 1, so 0 or -3
                        // become 1. expires_in defaults to 0.
                        return new OwwDevicePollResult(status, response.optInt("expires_in", 0), Math.max(response.optInt("poll_interval", 2), 1), authClient.parseSession(response, ""));
                    }
                    return new OwwDevicePollResult(status, response.optInt("expires_in", 0), Math.max(response.optInt("poll_interval", 2), 1), null);
                }
                case 1: {
                    SharedPreferences sharedPreferences = (SharedPreferences) this.target;
                    EditText editText = (EditText) this.argument;
                    // commit() writes synchronously, so the note is stored before Unit is
                    // returned.
                    sharedPreferences.edit().putString("note", editText.getText().toString()).commit();
                    return Unit.INSTANCE;
                }
                case 2: {
                    DeferredAction action = (DeferredAction) this.target;
                    DisguiseController disguiseController = (DisguiseController) this.argument;
                    // The wrapped action runs first; if it throws, the toast below is never shown.
                    action.provide();
                    Toast.makeText(disguiseController.activity, "已保存到本机", Toast.LENGTH_SHORT).show();
                    return Unit.INSTANCE;
                }
                case 3: {
                    DisguiseController disguiseController = (DisguiseController) this.target;
                    ValueProvider provider = (ValueProvider) this.argument;
                    // The disguise is stopped before the follow-up runs.
                    disguiseController.stopAll();
                    provider.provide();
                    return Unit.INSTANCE;
                }
                case 4: {
                    FilePickerActivity filePickerActivity = (FilePickerActivity) this.target;
                    String query = (String) this.argument;
                    filePickerActivity.search(query);
                    return Unit.INSTANCE;
                }
                case 5: {
                    InstalledAppPickerActivity installedAppPickerActivity = (InstalledAppPickerActivity) this.target;
                    AppEntry appEntry = (AppEntry) this.argument;
                    // Returns the chosen package name to the caller as the activity result, then
                    // closes the picker.
                    installedAppPickerActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("installed_package", appEntry.info.packageName));
                    installedAppPickerActivity.finish();
                    return Unit.INSTANCE;
                }
                case 6: {
                    InstalledAppPickerActivity installedAppPickerActivity = (InstalledAppPickerActivity) this.target;
                    EditText editText = (EditText) this.argument;
                    installedAppPickerActivity.searchQuery = StringUtils.trim(editText.getText().toString()).toString();
                    // The page index is reset to 0 so the newly filtered list starts on its first
                    // page before renderList draws it.
                    installedAppPickerActivity.pageIndex = 0;
                    installedAppPickerActivity.renderList();
                    return Unit.INSTANCE;
                }
                case 7: {
                    Set<String> methods = (Set) this.target;
                    MainActivity mainActivity = (MainActivity) this.argument;
                    // An empty selection only shows a toast, and no settings are saved.
                    if (methods.isEmpty()) {
                        mainActivity.showToast("请至少选择一种激活方式");
                    } else {
                        mainActivity.saveAndSyncSettings(new Comparison(3, methods));
                    }
                    return Unit.INSTANCE;
                }
                case 8: {
                    MainActivity mainActivity = (MainActivity) this.target;
                    Mapper mapper = (Mapper) this.argument;
                    AuthClient authClient = mainActivity.auth;
                    if (authClient == null) {
                        CommonUtils.throwUninitialized("auth");
                        // The explicit throw ends this branch for the compiler, even though the
                        // helper call above reports the missing field.
                        throw null;
                    }
                    // The change is allowed only when a stored session exists.
                    if (authClient.sessionStore.loadSession() == null) {
                        DispatchFunction.throwIllegalState("请先登录统一账号");
                        return null;
                    }
                    AuthSessionStore authSessionStore = mainActivity.cloud;
                    if (authSessionStore == null) {
                        CommonUtils.throwUninitialized("cloud");
                        throw null;
                    }
                    AuthClient currentAuth = mainActivity.auth;
                    if (currentAuth == null) {
                        CommonUtils.throwUninitialized("auth");
                        throw null;
                    }
                    // The static lock serializes syncs. Syncing before and after the mapper
                    // applies its change means the edit is made on fresh settings and is then
                    // pushed back.
                    synchronized (AuthSessionStore.syncLock) {
                        authSessionStore.syncSettings(currentAuth);
                        mapper.apply(new HideSettings((Context) authSessionStore.holder));
                        authSessionStore.syncSettings(currentAuth);
                        result = Unit.INSTANCE;
                    }
                    // Posted after the lock is released, so the main-thread follow-up never runs
                    // while the lock is held.
                    mainActivity.mainHandler.post(new MainActivityTask(mainActivity, 5));
                    return result;
                }
                case 9: {
                    Mapper mapper = (Mapper) this.target;
                    String value = (String) this.argument;
                    mapper.apply(value);
                    return Unit.INSTANCE;
                }
                case 10: {
                    MainActivity mainActivity = (MainActivity) this.target;
                    LinkedHashMap choices = (LinkedHashMap) this.argument;
                    mainActivity.showChoice("伪装样式", choices, new MainActionHandler(mainActivity, 9));
                    return Unit.INSTANCE;
                }
                case 11: {
                    MainActivity mainActivity = (MainActivity) this.target;
                    List methods = (List) this.argument;
                    mainActivity.showActivationChooser(CollectionUtils.toSet(methods), false);
                    return Unit.INSTANCE;
                }
                case 12: {
                    MainActivity mainActivity = (MainActivity) this.target;
                    Uri uri = (Uri) this.argument;
                    // The fixed name means each pick overwrites the previously cached APK.
                    File file = new File(mainActivity.getCacheDir(), "selected.apk");
                    // Copies the picked APK into the cache (at most 512 MB); the partial file is removed on failure
                    try {
                        InputStream input = mainActivity.getContentResolver().openInputStream(uri);
                        if (input == null) {
                            throw new IllegalStateException("系统未提供文件读取流");
                        }
                        try {
                            FileOutputStream output = new FileOutputStream(file);
                            try {
                                // Copies in 64 KiB chunks.
                                byte[] buffer = new byte[65536];
                                long total = 0;
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    total += read;
                                    // The size check runs before the write, so the cached file
                                    // never exceeds 512 MB. A chunk that brings total to 536870913
                                    // throws without being written.
                                    if (total > 536870912) {
                                        throw new IllegalStateException("APK 超过 512 MB");
                                    }
                                    output.write(buffer, 0, read);
                                }
                            } catch (Throwable writeError) {
                                // Closes the output stream while keeping writeError as the
                                // exception that propagates.
                                CommonUtils.closeFinally(output, writeError);
                                throw writeError;
                            }
                            output.close();
                        } catch (Throwable streamError) {
                            CommonUtils.closeFinally(input, streamError);
                            throw streamError;
                        }
                        input.close();
                    } catch (Throwable error) {
                        // Any failure, including the size limit or a missing stream, deletes the
                        // partial file before rethrowing.
                        file.delete();
                        throw error;
                    }
                    // Reached only after a complete copy, so the posted task always gets a fully
                    // written file.
                    mainActivity.mainHandler.post(new ArgumentRunnable(mainActivity, file, 12));
                    return Unit.INSTANCE;
                }
                default: {
                    MainActivity mainActivity = (MainActivity) this.target;
                    JSONObject entry = (JSONObject) this.argument;
                    // optString returns an empty string for a missing name or detail, so the
                    // dialog still opens.
                    mainActivity.showRecordDetail(entry.optString("name"), entry.optString("detail"));
                    return Unit.INSTANCE;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as JSON or IO errors pass through unwrapped.
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked throwables escape undeclared. The
        // RuntimeException return type lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
