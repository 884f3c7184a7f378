package unnamed;

import android.graphics.ImageDecoder;

import com.cyvevel.hideapp.picker.FilePickerActivity;

public final class PickerImageDecoder implements ImageDecoder.OnHeaderDecodedListener {
    public final FilePickerActivity activity;

    public PickerImageDecoder(FilePickerActivity filePickerActivity) {
        this.activity = filePickerActivity;
    }

    @Override // android.graphics.ImageDecoder.OnHeaderDecodedListener
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        int sample;
        int i = FilePickerActivity.COLOR_SURFACE;
        // Downsample images larger than twice the screen's longest side
        int screenMaxSide2 = Math.max(this.activity.getResources().getDisplayMetrics().widthPixels, this.activity.getResources().getDisplayMetrics().heightPixels) * 2;
        int size = imageInfo.getSize().getWidth();
        int maxSide = Math.max(size, imageInfo.getSize().getHeight());
        sample = maxSide / screenMaxSide2;
        if (sample > 1) {
            imageDecoder.setTargetSampleSize(sample);
        }
    }
}
