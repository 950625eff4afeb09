/*
 * Receives the outcome of an interactive ad load, with its placement and the requested size and
 * position.
 */
package app.rewarded;

public interface InteractiveLoadListener {
    void onInteractiveLoaded(String placement, boolean success, int width, int height, int offsetX, int offsetY);
}
