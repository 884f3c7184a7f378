/*
 * Runs one of three background jobs, chosen by kind and fixed by the constructor used. Kind 1
 * reads a file on a worker thread and feeds it to MD5 and SHA-256 in 64 KiB chunks. It then posts
 * a kind 0 task to the UI thread through runOnUiThread. Kind 0 writes the two hex strings, or
 * failure text, into the two TextViews, but only if the activity's generation still matches and
 * the screen is alive. Kind 2 hands its buffer, chunk index, hash array and Phaser to
 * VerityTreeBuilder.digestChunks. The Object fields hold different types per kind, so each cast in
 * run must match the constructor that set kind.
 */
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

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run: 0 shows a result, 1 hashes a file, and any other value takes the
     * verity path.
     */
    public final int kind;
    /**
     * Holds the request generation for kinds 0 and 1, and the chunk index for kind 2.
     */
    public final int token;
    /**
     * Holds the FilePickerActivity for kinds 0 and 1 and the VerityTreeBuilder for kind 2; title,
     * file and detail below are reused the same way, so their types depend on kind.
     */
    public final Object owner;
    public final Object title;
    public final Object file;
    public final Object detail;

    /**
     * Builds the file-hashing job; the layout argument is accepted but not stored.
     */
    public BackgroundTask(LinearLayout layout, FilePickerActivity activity, File file, int generation, TextView md5View, TextView sha256View) {
        this.kind = 1;
        this.owner = activity;
        this.file = file;
        this.token = generation;
        this.title = md5View;
        this.detail = sha256View;
    }

    /**
     * Builds the verity job: the buffer goes in title, the hashes array in detail and the Phaser
     * in file.
     */
    public BackgroundTask(VerityTreeBuilder builder, ByteBuffer buffer, int chunkIndex, byte[][] hashes, Phaser phaser) {
        this.kind = 2;
        this.owner = builder;
        this.title = buffer;
        this.token = chunkIndex;
        this.detail = hashes;
        this.file = phaser;
    }

    /**
     * kind 0 shows a result on the UI thread. result is either a Pair of MD5 and SHA-256 text or
     * a Failure.
     */
    public BackgroundTask(int generation, FilePickerActivity activity, TextView md5View, Serializable result, TextView sha256View) {
        this.kind = 0;
        this.token = generation;
        this.owner = activity;
        this.title = md5View;
        this.file = result;
        this.detail = sha256View;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                int generation = this.token;
                FilePickerActivity activity = (FilePickerActivity) this.owner;
                TextView md5View = (TextView) this.title;
                Serializable result = (Serializable) this.file;
                TextView sha256View = (TextView) this.detail;
                // Results of a superseded request or for a closed screen are dropped
                if (generation == activity.generation && !activity.isFinishing() && !activity.isDestroyed()) {
                    // A Failure result leaves pair null, which sends both views down their failure
                    // branches below.
                    boolean failed = result instanceof Failure;
                    Pair pair = (Pair) (failed ? null : result);
                    String first;
                    // A failure, or a Pair whose first value is null, shows a fixed failure
                    // message in the MD5 view.
                    if (pair == null || (first = (String) pair.first) == null) {
                        first = "读取失败";
                    }
                    md5View.setText(first);
                    // On failure the SHA-256 view gets String.valueOf of the exception pulled from
                    // the result.
                    sha256View.setText(pair != null ? (String) pair.second : String.valueOf(Success.exceptionOrNull(result)));
                }
                return;
            }
            case 1: {
                FilePickerActivity activity = (FilePickerActivity) this.owner;
                File file = (File) this.file;
                int generation = this.token;
                TextView md5View = (TextView) this.title;
                TextView sha256View = (TextView) this.detail;
                Object outcome;
                try {
                    MessageDigest md5 = MessageDigest.getInstance("MD5");
                    MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
                    FileInputStream inputStream = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[65536];
                        int bytesRead;
                        // Reading stops at end of file, on thread interrupt, or once the
                        // activity's generation moves on. An early stop still falls through to
                        // digest and posting, and a stale generation is then discarded by the kind
                        // 0 check.
                        while (generation == activity.generation && !Thread.currentThread().isInterrupted() && (bytesRead = inputStream.read(buffer)) >= 0) {
                            md5.update(buffer, 0, bytesRead);
                            sha256.update(buffer, 0, bytesRead);
                        }
                        try {
                            // Closes the stream on the normal path; the error path closes it
                            // through CommonUtils.closeFinally instead.
                            inputStream.close();
                            byte[] digest = md5.digest();
                            digest.getClass();
                            String md5Hex = ArrayUtils.formatBytes(digest, new DispatchFunction(17));
                            byte[] digest2 = sha256.digest();
                            digest2.getClass();
                            String sha256Hex = ArrayUtils.formatBytes(digest2, new DispatchFunction(18));
                            outcome = new Pair(md5Hex, sha256Hex);
                        } catch (Throwable e) {
                            outcome = new Failure(e);
                        }
                    } catch (Throwable error) {
                        // A read failure closes the stream with the error attached and rethrows,
                        // so the outer catch turns it into a Failure.
                        try {
                            throw error;
                        } finally {
                            CommonUtils.closeFinally(inputStream, error);
                        }
                    }
                } catch (Throwable e) {
                    // Also catches failures from getInstance and from opening the stream, so every
                    // path ends with an outcome.
                    outcome = new Failure(e);
                }
                // Exactly one kind 0 task is posted per run, whether the outcome is a Pair or a
                // Failure.
                activity.runOnUiThread(new BackgroundTask(generation, activity, md5View, (Serializable) outcome, sha256View));
                return;
            }
            default:
                // Reached for kind 2 and for any other kind value.
                VerityTreeBuilder.digestChunks((VerityTreeBuilder) this.owner, (ByteBuffer) this.title, this.token, (byte[][]) this.detail, (Phaser) this.file);
                return;
        }
    }
}
