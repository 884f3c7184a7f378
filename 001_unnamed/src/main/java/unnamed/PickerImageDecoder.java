/*
 * Limits how large a file-picker image is when decoded. Once the header is read, it sets an
 * integer sample size from the image's longest side divided by twice the screen's longest side.
 */
package unnamed;

import android.graphics.ImageDecoder;

import com.cyvevel.hideapp.picker.FilePickerActivity;

public final class PickerImageDecoder implements ImageDecoder.OnHeaderDecodedListener {
    public final FilePickerActivity activity;

    public PickerImageDecoder(FilePickerActivity activity) {
        this.activity = activity;
    }

    @Override // android.graphics.ImageDecoder.OnHeaderDecodedListener
    public final void onHeaderDecoded(ImageDecoder imageDecoder, ImageDecoder.ImageInfo imageInfo, ImageDecoder.Source source) {
        // Downsample images larger than twice the screen's longest side
        int limit = Math.max(this.activity.getResources().getDisplayMetrics().widthPixels, this.activity.getResources().getDisplayMetrics().heightPixels) * 2;
        int maxSide = Math.max(imageInfo.getSize().getWidth(), imageInfo.getSize().getHeight());
        // Integer division truncates. For a 1080×2400 screen the limit is 4800: a 12000 px image
        // gives 2 and is decoded at half size, while a 9000 px image gives 1 and stays full size.
        int sample = maxSide / limit;
        if (sample > 1) {
            imageDecoder.setTargetSampleSize(sample);
        }
    }
}
