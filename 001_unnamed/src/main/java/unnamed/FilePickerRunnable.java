/*
 * Carries one deferred step of a FilePickerActivity, chosen by mode: 0 shows a decoded image as a
 * full-screen preview, and 1 sorts a file listing and posts the result as a LoadTask through
 * runOnUiThread. Mode 2 installs a scanned listing and reloads the page, and any other mode
 * reports a failed directory load. Modes 0, 2 and the default act only while generation still
 * equals activity.generation and the activity is neither finishing nor destroyed, so results of an
 * outdated request are dropped.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvevel.hideapp.picker.FilePickerActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FilePickerRunnable implements Runnable {
   public final int mode;
   public final int generation;
   public final FilePickerActivity activity;
   public final Object payload;
   /**
    * payload and extra change type with mode. Mode 0 carries a decode outcome and a File, mode 1 a
    * List and a SortOrder, mode 2 a Map and an ArrayList, and other modes a Snapshot and a
    * Throwable.
    */
   public final Serializable extra;

   public FilePickerRunnable(int generation, FilePickerActivity activity, Object payload, Serializable extra, int mode) {
      this.mode = mode;
      this.generation = generation;
      this.activity = activity;
      this.payload = payload;
      this.extra = extra;
   }

   /**
    * Fixes mode at 1 and keeps the sort order as extra.
    */
   public FilePickerRunnable(FilePickerActivity activity, List entries, SortOrder sortMode, int generation) {
      this.mode = 1;
      this.activity = activity;
      this.payload = entries;
      this.extra = sortMode;
      this.generation = generation;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0: {
            int generation = this.generation;
            FilePickerActivity activity = this.activity;
            Object outcome = this.payload;
            File file = (File)this.extra;
            if (generation == activity.generation && !activity.isFinishing() && !activity.isDestroyed()) {
               // Any outcome that is not a Failure is cast to Drawable and builds the preview; a
               // Failure skips straight to the error check below.
               if (!(outcome instanceof Failure)) {
                  Drawable drawable = (Drawable)outcome;
                  Animatable animatable = null;
                  if (drawable instanceof Animatable) {
                     animatable = (Animatable)drawable;
                  }

                  if (animatable != null) {
                     animatable.start();
                  }

                  // Stored even when null, so a non-animated image also overwrites the activity's
                  // earlier animation reference.
                  activity.loadingAnimation = animatable;
                  ZoomImageView imageView = new ZoomImageView(activity);
                  imageView.setImageDrawable(drawable);
                  imageView.setContentDescription(file.getName());
                  imageView.setBackgroundColor(Color.BLACK);
                  FrameLayout root = new FrameLayout(activity);
                  root.setBackgroundColor(Color.BLACK);
                  root.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                  FrameLayout topBar = new FrameLayout(activity);
                  // The back button on the start side runs ClickAction with 19, and the select
                  // button on the end side runs PickerAction with the file and 6.
                  TextView closeBtn = activity.overlayButton("‹", "返回", new ClickAction(activity, 19));
                  // START and END make the two buttons follow the layout direction.
                  FrameLayout.LayoutParams closeLp = new FrameLayout.LayoutParams(activity.dp(34), activity.dp(34), Gravity.START);
                  topBar.addView(closeBtn, closeLp);
                  TextView selectBtn = activity.overlayButton("✓", "使用此图片", new PickerAction(activity, file, 6));
                  FrameLayout.LayoutParams selectLp = new FrameLayout.LayoutParams(activity.dp(34), activity.dp(34), Gravity.END);
                  topBar.addView(selectBtn, selectLp);
                  FrameLayout.LayoutParams topLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, activity.dp(34), Gravity.TOP);
                  // Round screens get wider insets: 34 dp at the sides instead of 14, 30 at the
                  // top instead of 12, and 20 at the bottom instead of 8.
                  int sideMargin = 14;
                  if (activity.getResources().getConfiguration().isScreenRound()) {
                     sideMargin = 34;
                  }

                  topLp.leftMargin = activity.dp(sideMargin);
                  topLp.rightMargin = activity.dp(sideMargin);
                  int topMargin = 12;
                  if (activity.getResources().getConfiguration().isScreenRound()) {
                     topMargin = 30;
                  }

                  topLp.topMargin = activity.dp(topMargin);
                  root.addView(topBar, topLp);
                  LinearLayout tools = new LinearLayout(activity);
                  tools.setOrientation(LinearLayout.HORIZONTAL);
                  tools.setGravity(Gravity.CENTER);
                  // Zoom out, reset and zoom in each run ZoomAction on the image view with 0, 1
                  // and 2, and are spaced 3 dp apart.
                  TextView zoomOut = activity.overlayButton("−", "缩小", new ZoomAction(imageView, 0));
                  LinearLayout.LayoutParams zoomOutLp = new LinearLayout.LayoutParams(activity.dp(34), activity.dp(34));
                  tools.addView(zoomOut, zoomOutLp);
                  TextView reset = activity.overlayButton("↺", "重置图片", new ZoomAction(imageView, 1));
                  LinearLayout.LayoutParams resetLp = new LinearLayout.LayoutParams(activity.dp(34), activity.dp(34));
                  resetLp.setMarginStart(activity.dp(3));
                  tools.addView(reset, resetLp);
                  TextView zoomIn = activity.overlayButton("+", "放大", new ZoomAction(imageView, 2));
                  LinearLayout.LayoutParams zoomInLp = new LinearLayout.LayoutParams(activity.dp(34), activity.dp(34));
                  zoomInLp.setMarginStart(activity.dp(3));
                  tools.addView(zoomIn, zoomInLp);
                  FrameLayout.LayoutParams toolsLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, activity.dp(38), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                  int bottomMargin = 8;
                  if (activity.getResources().getConfiguration().isScreenRound()) {
                     bottomMargin = 20;
                  }

                  toolsLp.bottomMargin = activity.dp(bottomMargin);
                  root.addView(tools, toolsLp);
                  // Taps on the image pass both button bars to ItemClickListener with 2.
                  imageView.setOnClickListener(new ItemClickListener(topBar, tools, 2));
                  activity.setContentView(root);
               }

               // For a Failure outcome the error is shown with advice to use PNG, JPEG, GIF or
               // WEBP, or to convert the image on the phone first.
               Throwable failure = Success.exceptionOrNull(outcome);
               if (failure != null) {
                  activity.showError(
                     failure.toString(), "系统无法解码此图片；请使用 PNG、JPEG、GIF 或 WEBP，或先在手机转换。"
                  );
               }
            }
            break;
         }
         case 1: {
            FilePickerActivity activity = this.activity;
            List files = (List)this.payload;
            SortOrder entry = (SortOrder)this.extra;
            int generation = this.generation;
            // descriptorMap is read from the activity when this runs, not when the task was built.
            ArrayList sorted = FilePickerActivity.sortFiles(files, entry, activity.descriptorMap);
            // The generation captured at construction travels on with the sorted list.
            activity.runOnUiThread(new LoadTask(generation, activity, sorted));
            break;
         }
         case 2: {
            int generation = this.generation;
            FilePickerActivity activity = this.activity;
            Map descriptorMap = (Map)this.payload;
            ArrayList entries = (ArrayList)this.extra;
            if (generation == activity.generation && !activity.isFinishing() && !activity.isDestroyed()) {
               // Clears directoryGeneration, swaps in the new map and entries, and marks the
               // subtitle as scan records updating in the background before reloading the page.
               activity.directoryGeneration = null;
               activity.descriptorMap = descriptorMap;
               activity.entries = entries;
               activity.pageSubtitle = "扫描记录 · 后台更新中";
               activity.loadPage(false);
            }
            break;
         }
         default: {
            int generation = this.generation;
            FilePickerActivity activity = this.activity;
            Snapshot snapshot = (Snapshot)this.payload;
            Throwable failure = (Throwable)this.extra;
            if (generation == activity.generation && !activity.isFinishing() && !activity.isDestroyed()) {
               activity.directoryGeneration = null;
               // With no snapshot the list is emptied and redrawn before the error; with a
               // snapshot the current entries stay and only the error appears. failure must be
               // non-null.
               if (snapshot == null) {
                  activity.entries = EmptyList.INSTANCE;
                  activity.loadPage(false);
               }

               // The advice says the directory may not exist, storage permission may have been
               // revoked, or firmware may block access, and suggests another path or the system
               // file picker.
               activity.showError(
                  failure.toString(), "目录可能不存在、存储权限被撤回或固件限制访问。请选择其他路径，或使用系统文件选择器。"
               );
            }
         }
      }
   }
}
