package com.xb.norravel.view.reader;

import android.content.Context;

/**
 * Turns pages with taps or swipes across the page: the right third goes forward.
 */
public class HorizontalReaderView extends ReaderView {
    public HorizontalReaderView(Context context, int storyId, int chapterIndex, String title, ReaderListener listener) {
        // vertical is left false, so taps and swipes are measured along the width.
        super(context, storyId, chapterIndex, title, listener);
    }
}
