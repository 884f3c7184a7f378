package unnamed;

/**
 * Runnable whose run does nothing; the constructor's callback and number are not kept.
 */
public final class EmptyRunnable implements Runnable {

   public EmptyRunnable(PathCallbackHolder callback, int what) {
   }

   @Override
   public final void run() {
   }
}
