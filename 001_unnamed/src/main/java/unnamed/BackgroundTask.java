package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.Phaser;

/**
 * One Runnable serving three jobs selected by kind. The four Object fields are reused and cast per
 * kind, so each constructor must store exactly what its case reads.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final int token;
    public final Object owner;
    public final Object title;
    public final Object file;
    public final Object detail;

    /**
     * kind 1 hashes the file off the UI thread, then posts the result back using the same token.
     */
    public BackgroundTask(LinearLayout linearLayout, FilePickerActivity filePickerActivity, File file, int i, TextView textView, TextView textView2) {
        this.kind = 1;
        this.owner = filePickerActivity;
        this.file = file;
        this.token = i;
        this.title = textView;
        this.detail = textView2;
    }

    /**
     * kind 2: title holds the buffer, detail the byte arrays and file the Phaser, matching the
     * order of the call in the default branch.
     */
    public BackgroundTask(VerityTreeBuilder verityTreeBuilder, ByteBuffer byteBuffer, int i, byte[][] bArr, Phaser phaser) {
        this.kind = 2;
        this.owner = verityTreeBuilder;
        this.title = byteBuffer;
        this.token = i;
        this.detail = bArr;
        this.file = phaser;
    }

    /**
     * kind 0 shows a result on the UI thread. serializable is either a Pair2 of MD5 and SHA-256
     * text or a Failure.
     */
    public BackgroundTask(int i, FilePickerActivity filePickerActivity, TextView textView, Serializable serializable, TextView textView2) {
        this.kind = 0;
        this.token = i;
        this.owner = filePickerActivity;
        this.title = textView;
        this.file = serializable;
        this.detail = textView2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                int i = this.token;
                FilePickerActivity filePickerActivity = (FilePickerActivity) this.owner;
                TextView textView = (TextView) this.title;
                Serializable result = (Serializable) this.file;
                TextView textView2 = (TextView) this.detail;
                // Results of a superseded request or for a closed screen are dropped
                if (i == filePickerActivity.generation && !filePickerActivity.isFinishing() && !filePickerActivity.isDestroyed()) {
                    boolean z = result instanceof Failure;
                    Pair2 pair = (Pair2) (z ? null : result);
                    String first;
                    // A Failure, or a pair whose first value is null, shows the fixed failure text
                    // in the title.
                    if (pair == null || (first = (String) pair.first) == null) {
                        first = "读取失败";
                    }
                    textView.setText(first);
                    Pair2 pair22 = (Pair2) (!z ? result : null);
                    // On failure, the detail shows the exception as text.
                    textView2.setText(pair22 != null ? (String) pair22.second : String.valueOf(Success.exceptionOrNull(result)));
                }
                return;
            }
            case 1: {
                FilePickerActivity filePickerActivity2 = (FilePickerActivity) this.owner;
                File file = (File) this.file;
                int i3 = this.token;
                TextView textView3 = (TextView) this.title;
                TextView textView4 = (TextView) this.detail;
                int i4 = FilePickerActivity.COLOR_SURFACE;
                Object createFailure;
                try {
                    // Both digests are fed from the same read pass, so the file is read only once.
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                    FileInputStream inputStream = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[65536];
                        int bytesRead;
                        // read returns -1 only at end of stream. Reading also stops early if
                        // generation moves on or the thread is interrupted. A changed generation
                        // makes the UI step drop the posted result.
                        while (i3 == filePickerActivity2.generation && !Thread.currentThread().isInterrupted() && (bytesRead = inputStream.read(buffer)) >= 0) {
                            md5.update(buffer, 0, bytesRead);
                            sha256.update(buffer, 0, bytesRead);
                        }
                        try {
                            inputStream.close();
                            // Any error while closing or formatting becomes a Failure instead of
                            // escaping the task.
                            byte[] digest = md5.digest();
                            digest.getClass();
                            String md5Hex = ArrayUtils.formatBytes(digest, new DispatchFunction(17));
                            byte[] digest2 = sha256.digest();
                            digest2.getClass();
                            String sha256Hex = ArrayUtils.formatBytes(digest2, new DispatchFunction(18));
                            createFailure = new Pair2(md5Hex, sha256Hex);
                        } catch (Throwable th) {
                            createFailure = new Failure(th);
                        }
                    } catch (Throwable th2) {
                        // Rethrows after closeFinally has received both the stream and the
                        // original error; the outer catch turns it into a Failure.
                        try {
                            throw th2;
                        } finally {
                            CornerTreatment.closeFinally(inputStream, th2);
                        }
                    }
                } catch (Throwable th3) {
                    createFailure = new Failure(th3);
                }
                // Success or failure, the result always returns through a kind 0 task on the UI
                // thread, which is the only place the views are touched.
                filePickerActivity2.runOnUiThread(new BackgroundTask(i3, filePickerActivity2, textView3, (Serializable) createFailure, textView4));
                return;
            }
            default:
                VerityTreeBuilder.digestChunks((VerityTreeBuilder) this.owner, (ByteBuffer) this.title, this.token, (byte[][]) this.detail, (Phaser) this.file);
                return;
        }
    }
}
