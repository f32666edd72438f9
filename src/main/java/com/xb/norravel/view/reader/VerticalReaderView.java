package com.xb.norravel.view.reader;

import android.content.Context;

/**
 * Turns pages with taps or swipes along the page's height: the bottom third goes forward.
 */
public class VerticalReaderView extends ReaderView {
    public VerticalReaderView(Context context, int storyId, int chapterIndex, String title, ReaderListener listener) {
        super(context, storyId, chapterIndex, title, listener);
        // Set after super returns; the flag is only read when a touch arrives, which is later.
        vertical = true;
    }
}
