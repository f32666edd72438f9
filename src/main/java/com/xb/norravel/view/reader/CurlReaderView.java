package com.xb.norravel.view.reader;

import android.content.Context;

/**
 * Stand-in for the page-curl reader: it turns pages like HorizontalReaderView and shows the new
 * page at once, with no curl rendering.
 */
public class CurlReaderView extends ReaderView {
    public CurlReaderView(Context context, int storyId, int chapterIndex, String title, ReaderListener listener) {
        // Adds nothing of its own: vertical stays false, so pages turn along the width.
        super(context, storyId, chapterIndex, title, listener);
    }
}
