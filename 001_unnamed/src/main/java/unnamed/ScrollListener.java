/*
 * Receives scroll progress in pixels and scroll-limit events for an input device, source and axis.
 */
package unnamed;

public interface ScrollListener {
   void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart);

   void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels);
}
