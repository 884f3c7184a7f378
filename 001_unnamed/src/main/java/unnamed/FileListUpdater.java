/*
 * Updates the file picker for one request. run calls describeFiles on the descriptors for
 * requestId on whatever thread runs it, then posts a PageRefresher to the UI thread. The refresher
 * is built from position, requestId, refresh, files and page.
 */
package unnamed;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.util.List;

public final class FileListUpdater implements Runnable {
   public final FilePickerActivity activity;
   public final List descriptors;
   public final int requestId;
   public final int position;
   public final boolean refresh;
   public final List files;
   public final int page;

   public FileListUpdater(
           FilePickerActivity activity,
           List descriptors,
           int requestId,
           int position,
           boolean refresh,
           List files,
           int page
           ) {
      this.activity = activity;
      this.descriptors = descriptors;
      this.requestId = requestId;
      this.position = position;
      this.refresh = refresh;
      this.files = files;
      this.page = page;
   }

   @Override
   public final void run() {
      final FilePickerActivity activity = this.activity;
      final List descriptors = this.descriptors;
      final int requestId = this.requestId;
      activity.describeFiles(descriptors, requestId);

      // The refresher is posted only after describeFiles returns; if describeFiles throws, no
      // refresh is posted.
      final Runnable refreshHandler = new PageRefresher(this.position, activity, requestId, this.refresh, this.files, this.page);
      activity.runOnUiThread(refreshHandler);
   }
}
