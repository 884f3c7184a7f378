package unnamed;

import android.content.Context;

import androidx.core.provider.FontRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one image load. Mode 0 loads a single preview request; any other mode loads a batch.
 */
public final class LoadCallable implements Callable {
   public final int mode;
   public final String path;
   public final Context context;
   public final Object item;
   public final int limit;

   public LoadCallable(String path, Context context, Object item, int limit, int mode) {
      this.mode = mode;
      this.path = path;
      this.context = context;
      this.item = item;
      this.limit = limit;
   }

   @Override
   public final Object call() {
      int mode = this.mode;
      int limit = this.limit;
      Object item = this.item;
      Context context = this.context;
      String path = this.path;
      switch (mode) {
         case 0:
            // Wraps the single PreviewRequest in an immutable one-element list. Exceptions reach
            // the caller unchanged.
            return ImageLoader.load(path, context, List.of((FontRequest)item), limit);
         default:
            LoadResult result;
            try {
               result = ImageLoader.load(path, context, (ArrayList)item, limit);
            } catch (Throwable e) {
               result = new LoadResult(-3);
            }

            return result;
      }
   }
}
