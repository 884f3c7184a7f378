/*
 * Tests FilePickerActivity in Robolectric on a folder tree written under an emulated external
 * storage volume. setUp registers that volume as Environment's external storage and grants the
 * all-files-access app op, which the picker's gate checks. Helpers create files and small zip
 * archives, launch the picker with the select_image extra, and find, click, long-click and search
 * views by their visible text while idling the main looper, since listings load on other threads.
 * Tests cover the home entries and gate, browsing with sorting and paging, category scans, search,
 * favourites across launches, hash details, type detection by content, image preview and the
 * returned and remembered path.
 */
package com.cyvevel.hideapp.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevel.hideapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ZoomImageView;

/** Issue 8: the file picker, launched as MainActivity launches it, on a folder tree in the emulated storage. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {
    private Application app;
    private File root;
    /**
     * Kept so tests can pause, resume, recreate or destroy the running picker.
     */
    private ActivityController<FilePickerActivity> controller;
    /**
     * Replaced by each launch and after recreate; every view helper reads from it.
     */
    private FilePickerActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The emulated shared storage: one volume, which is also Environment's external storage.
        root = ShadowEnvironment.addExternalDir("emulated-0");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Confirms the shadow took effect before any test relies on the path.
        assertEquals(root, Environment.getExternalStorageDirectory());
        // Granted by default; the gate test revokes it.
        allFilesAccess(true);
    }

    private void allFilesAccess(boolean granted) {
        // Set for this app's uid and package; MODE_ERRORED is the denied state.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Starts the picker with the intent MainActivity.openFilePicker sends (request 42 for an image, 41 for an APK). */
    private FilePickerActivity launch(boolean image) {
        // Only the component and select_image are set: true asks for an image, false for an APK.
        Intent intent = new Intent().setComponent(new ComponentName(app, FilePickerActivity.class)).putExtra("select_image", image);
        controller = Robolectric.buildActivity(FilePickerActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    private static File file(File dir, String name, String text) throws Exception {
        // mkdirs first, since tests pass directories that may not exist yet, such as
        // Download/deep/er.
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A small APK-shaped archive: a zip holding AndroidManifest.xml. */
    private static File apk(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            // The entry holds the file's name as bytes, so archives with different names have
            // different contents and hashes.
            zip.write(name.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return file;
    }

    private static View find(View view, String text) {
        // Hidden views and their whole subtrees are skipped, so a hidden screen's texts never
        // count as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Whole-text equality, not containment: "Apps" does not match "Apps/sub".
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean shows(String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Runs the UI thread until text shows; the picker loads on its own threads. */
    private View await(String text) throws InterruptedException {
        // 500 rounds of a 10 ms sleep plus an idle give each text at least about five seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = find(activity.getWindow().getDecorView(), text);
            if (view != null) {
                return view;
            }
            Thread.sleep(10);
        }
        // fail throws AssertionError with every visible text; the return below only completes the
        // method.
        fail("never showed " + text + " in " + texts(activity.getWindow().getDecorView(), new StringBuilder()));
        return null;
    }

    private static StringBuilder texts(View view, StringBuilder all) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            // Each text is prefixed with | so the failure message keeps them apart.
            all.append('|').append(((TextView) view).getText());
        }
        if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), all);
            }
        }
        return all;
    }

    /** Clicks the view with the text, or the row holding it. */
    private void click(String text) throws InterruptedException {
        View view = await(text);
        // Climbs from the label to the nearest ancestor with a click listener, such as the file
        // row that holds the name.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // performClick returns true only when a listener ran, so a row without one fails the test.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void longClick(String text) throws InterruptedException {
        View view = await(text);
        // Same climb as click, but to the nearest long-clickable ancestor.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int iconOf(String name) throws InterruptedException {
        // Takes the row as the name's grandparent, with the icon as the row's first child.
        ViewGroup row = (ViewGroup) await(name).getParent().getParent();
        // getCreatedFromResId gives the resource the drawable came from, compared with R.drawable
        // ids.
        return shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private void search(String text) throws InterruptedException {
        // The first EditText in the tree is taken as the search box.
        EditText box = findEditText(activity.getWindow().getDecorView());
        box.setText(text);
        // IME_ACTION_SEARCH acts as the keyboard's search key, which starts the search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeOffersSourcesAndGateAsksForStorage() throws Exception {
        launch(false);
        for (String entry : new String[]{"选择 APK", "最近", "APK 安装包", "下载", "收藏文件夹", "内部共享存储", "系统文件选择器", "取消选择"}) {
            await(entry);
        }
        assertNotNull(findEditText(activity.getWindow().getDecorView()));
        click("系统文件选择器");
        // The system picker is opened with ACTION_OPEN_DOCUMENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).getNextStartedActivity().getAction());
        click("取消选择");
        assertTrue(activity.isFinishing());
        // Cancel finishes with result code 0, RESULT_CANCELED.
        assertEquals(0, shadowOf(activity).getResultCode());

        // Without storage access the gate shows and opens the all-files settings page.
        allFilesAccess(false);
        // launch replaces controller and activity, this time for an image.
        launch(true);
        await("读取公共存储");
        await("申请存储权限");
        // The gate's button opens the all-files access settings page.
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", shadowOf(activity).getNextStartedActivity().getAction());
        // Coming back with access granted leaves the gate for the picker's home.
        allFilesAccess(true);
        // Pausing then resuming lets the picker check access again on resume.
        controller.pause().resume();
        // 选择图标图片 is the image picker's title, shown once the gate is left.
        await("选择图标图片");
        assertFalse(shows("读取公共存储"));
    }

    @Test
    public void browsesSortsPagesAndClimbsBack() throws Exception {
        File apps = new File(root, "Apps");
        new File(apps, "sub").mkdirs();
        // app00 to app22, zz-big and folder sub make 25 entries; notes.txt is not an APK and is
        // not counted.
        for (int i = 0; i < 23; i++) {
            apk(apps, String.format("app%02d.apk", i));
        }
        File big = apk(apps, "zz-big.apk");
        // Appending 5000 zero bytes makes zz-big the largest file for the size sort.
        Files.write(big.toPath(), new byte[5000], java.nio.file.StandardOpenOption.APPEND);
        file(apps, "notes.txt", "not listed");
        launch(false);
        click("内部共享存储");
        await("Apps");
        click("Apps");
        // Folders first, then by name; 25 entries make two pages of 20.
        await("第 1 / 2 页 · 共 25 项");
        assertEquals(R.drawable.ic_folder, iconOf("sub"));
        assertEquals(R.drawable.ic_apk, iconOf("app00.apk"));
        assertFalse(shows("notes.txt"));
        // Page one holds 20 entries, sub then app00 to app18, so zz-big, last by name, is on page
        // two.
        assertFalse(shows("zz-big.apk"));
        click("下一页");
        await("第 2 / 2 页 · 共 25 项");
        await("zz-big.apk");
        assertFalse(shows("app00.apk"));
        // Each click steps the sort from name to time to size, so two clicks reach size.
        click("排序: 名称");
        click("排序: 时间");
        // Size order puts the largest file first, after the folder.
        await("排序: 大小");
        // Changing the sort returns to page one.
        await("第 1 / 2 页 · 共 25 项");
        await("zz-big.apk");
        // Back from Apps climbs to the storage root, which lists Apps again.
        activity.onBackPressed();
        await("内部共享存储");
        await("Apps");
    }

    @Test
    public void categoriesScanStorageForTheirKind() throws Exception {
        // The APK sits three folders deep, so the category scan must recurse.
        apk(new File(root, "Download/deep/er"), "found.apk");
        // photo.png holds plain text, so the image category finds it by its extension alone.
        file(new File(root, "Pictures"), "photo.png", "png by name");
        file(root, "readme.txt", "text");
        launch(false);
        click("APK 安装包");
        await("found.apk");
        assertFalse(shows("photo.png"));
        assertFalse(shows("readme.txt"));

        // Image mode offers 图片 in place of the APK category.
        launch(true);
        click("图片");
        await("photo.png");
        assertEquals(R.drawable.ic_image, iconOf("photo.png"));
        assertFalse(shows("found.apk"));
    }

    @Test
    public void searchListsMatchesOrSaysNothingFound() throws Exception {
        apk(new File(root, "a/b"), "Alpha-Tool.apk");
        apk(new File(root, "c"), "beta.apk");
        launch(false);
        search("alpha");
        // The search view's title repeats the query.
        await("搜索: alpha");
        // Matching ignores case: alpha finds Alpha-Tool.apk two folders down.
        await("Alpha-Tool.apk");
        assertFalse(shows("beta.apk"));
        // Back returns to home, where the search box is used again.
        activity.onBackPressed();
        search("nothing-like-this");
        // An empty result shows the no-files message rather than a blank list.
        await("没有可显示的文件。");
    }

    @Test
    public void favouriteFoldersAreAddedListedAndRemoved() throws Exception {
        apk(new File(root, "Keep"), "kept.apk");
        launch(false);
        click("内部共享存储");
        click("Keep");
        await("kept.apk");
        click("收藏当前路径");
        // A toast confirms the favourite and the button turns to 取消收藏.
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        await("取消收藏");
        // Destroying the activity shows the favourite outlives it.
        controller.pause().stop().destroy();

        // A new start still has the favourite.
        launch(false);
        // Home counts one shortcut path.
        await("1 个快捷路径");
        click("收藏文件夹");
        click("Keep");
        await("kept.apk");
        click("取消收藏");
        // Two backs leave Keep and the favourites list, so the list is rebuilt after the removal.
        activity.onBackPressed();
        activity.onBackPressed();
        click("收藏文件夹");
        await("暂无收藏文件夹。长按文件夹，在详情页中添加收藏。");
    }

    @Test
    public void detailsShowMd5AndSha256() throws Exception {
        File target = apk(new File(root, "Hash"), "hash.apk");
        byte[] bytes = Files.readAllBytes(target.toPath());
        launch(false);
        click("内部共享存储");
        click("Hash");
        // A long press on a file opens its details page.
        longClick("hash.apk");
        await("MD5");
        // The digests of the same bytes on disk must appear as lower-case hex text.
        await(hex(MessageDigest.getInstance("MD5").digest(bytes)));
        await(hex(MessageDigest.getInstance("SHA-256").digest(bytes)));
        // The details also show the file's full path.
        await(target.getPath());
        click("返回");
        await("hash.apk");
    }

    @Test
    public void contentDecidesTheTypeOfAUtf16TextOverTheMpegSignature() throws Exception {
        File dir = new File(root, "Docs");
        dir.mkdirs();
        File text = new File(dir, "notes.txt");
        Files.write(text.toPath(), "\uFEFFhello".getBytes(StandardCharsets.UTF_16LE));
        // The bytes begin with the UTF-16LE byte order mark FF FE, which also fits an MPEG frame
        // sync, so detection must prefer the mark and report text.
        assertEquals("text/plain", FilePickerActivity.refreshDescriptor(text, null).info.mimeType);
        File mp3 = new File(dir, "song.bin");
        Files.write(mp3.toPath(), new byte[]{(byte) 255, (byte) 251, (byte) 144, 0});
        // With no telling extension, the bytes alone give audio/mpeg for song.bin.
        assertEquals("audio/mpeg", FilePickerActivity.refreshDescriptor(mp3, null).info.mimeType);
    }

    private static String hex(byte[] digest) {
        StringBuilder text = new StringBuilder();
        for (byte b : digest) {
            // %02x keeps leading zeros and formats a negative byte unsigned: 0x0a gives 0a, (byte)
            // -1 gives ff.
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes a real PNG
    public void imagePreviewZoomsAndReturnsTheImage() throws Exception {
        File dir = new File(root, "Pictures");
        dir.mkdirs();
        File image = new File(dir, "red.png");
        // A 40x30 solid red bitmap saved as a PNG so the preview has a real image to decode.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        launch(true);
        click("内部共享存储");
        click("Pictures");
        click("red.png");
        // The + button appearing means the preview is open.
        await("+");
        ZoomImageView viewer = (ZoomImageView) findZoom(activity.getWindow().getDecorView());
        assertNotNull(viewer.getDrawable());
        click("+");
        // One + step zooms to 1.5 and − returns to 1.0.
        assertEquals(1.5F, viewer.scale, 0.001F);
        click("−");
        assertEquals(1.0F, viewer.scale, 0.001F);
        click("✓");
        // ✓ returns the image: RESULT_OK, which is -1, with the absolute path under selected_path.
        assertEquals(-1, shadowOf(activity).getResultCode());
        assertEquals(image.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("selected_path"));
    }

    private static View findZoom(View view) {
        if (view instanceof ZoomImageView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findZoom(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickReturnsPathIsRememberedAndStateSurvivesRecreation() throws Exception {
        File picked = apk(new File(root, "Download"), "pick.apk");
        // The recent list is already full: the new pick still goes in, in place of the oldest.
        JSONArray full = new JSONArray();
        for (int i = 0; i < 30; i++) {
            full.put(apk(new File(root, "Older"), String.format("r%02d.apk", i)).getPath());
        }
        // The list is JSON under recent_apks in the file_picker preferences, written before launch
        // so the picker finds it at start.
        app.getSharedPreferences("file_picker", 0).edit().putString("recent_apks", full.toString()).commit();
        launch(false);
        click("下载");
        await("pick.apk");
        // Recreation keeps the open folder.
        controller.recreate();
        // recreate makes a new activity instance, so the field is refreshed.
        activity = controller.get();
        // The folder title Download shows again without navigating.
        await("Download");
        click("pick.apk");
        // Tapping an APK in APK mode picks it at once and finishes.
        assertTrue(activity.isFinishing());
        assertEquals(-1, shadowOf(activity).getResultCode());
        assertEquals(picked.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("selected_path"));

        launch(false);
        click("最近");
        // A new launch's recent view lists pick.apk despite the 30 older entries.
        await("pick.apk");
    }
}
