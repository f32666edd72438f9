package com.xb.norravel.view.reader.atb;

/**
 * Receives the scroll changes of an ObservableScrollView.
 */
public interface ScrollViewListener {
    /**
     * Called after each scroll with the new and previous offsets, in pixels.
     */
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
