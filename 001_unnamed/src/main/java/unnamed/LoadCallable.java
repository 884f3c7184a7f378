package unnamed;

import android.content.Context;

import androidx.core.provider.FontRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs one font load. Mode 0 loads a single font request; any other mode loads a batch.
 */
public final class LoadCallable implements Callable {
   public final int mode;
   public final String cacheId;
   public final Context context;
   public final Object requests;
   public final int style;

   public LoadCallable(String cacheId, Context context, Object requests, int style, int mode) {
      this.mode = mode;
      this.cacheId = cacheId;
      this.context = context;
      this.requests = requests;
      this.style = style;
   }

   @Override
   public final Object call() {
      int style = this.style;
      Object requests = this.requests;
      Context context = this.context;
      String cacheId = this.cacheId;
      switch (this.mode) {
         case 0:
            // Wraps the single FontRequest in an immutable one-element list. Exceptions reach
            // the caller unchanged.
            return FontLoader.load(cacheId, context, List.of((FontRequest)requests), style);
         default:
            LoadResult result;
            try {
               result = FontLoader.load(cacheId, context, (ArrayList)requests, style);
            } catch (Throwable e) {
               result = new LoadResult(-3);
            }

            return result;
      }
   }
}
