package unnamed;

import android.graphics.ImageDecoder;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;

/**
 * Kind 0 (posted 120 ms after openDirectory) shows a loading page while that folder is still
 * loading; kind 1 (work thread) decodes an image for the viewer and hands the drawable or the
 * failure to FilePickerRunnable mode 0.
 */
public final class PreviewTask implements Runnable {
    public final int kind;
    public final FilePickerActivity activity;
    public final File file;
    public final int generation;

    public PreviewTask(FilePickerActivity activity, int generation, File directory) {
        this.kind = 0;
        this.activity = activity;
        this.generation = generation;
        this.file = directory;
    }

    public PreviewTask(FilePickerActivity activity, File image, int generation) {
        this.kind = 1;
        this.activity = activity;
        this.file = image;
        this.generation = generation;
    }

    @Override // java.lang.Runnable
    public final void run() {
        FilePickerActivity activity = this.activity;
        if (this.kind == 0) {
            Integer loading = activity.directoryGeneration;
            // A cached listing or the finished load clears directoryGeneration; then nothing is shown.
            if (loading != null && loading.intValue() == this.generation && this.generation == activity.generation
                    && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.showLoading("正在打开文件夹", this.file.getName(), "返回");
            }
            return;
        }
        Object outcome;
        try {
            // PickerImageDecoder samples large images down to about the screen size.
            outcome = ImageDecoder.decodeDrawable(ImageDecoder.createSource(this.file), new PickerImageDecoder(activity));
        } catch (Throwable e) {
            outcome = new Failure(e);
        }
        activity.runOnUiThread(new FilePickerRunnable(this.generation, activity, outcome, this.file, 0));
    }
}
