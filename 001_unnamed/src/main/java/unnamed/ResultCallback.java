package unnamed;

/**
 * Receives the outcome of a background step as a Success holding its value (a Failure inside it
 * for an error); ArgumentRunnable kind 7 posts it.
 */
public interface ResultCallback {
    void onResult(Success result);
}
