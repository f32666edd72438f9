package com.xb.norravel.cartoon.config;

import com.xb.norravel.cartoon.manager.CartoonManager;

/**
 * The actions of the reader's tap zones, as {top, middle, bottom}. The codes are those of
 * ComicReaderActivity.handleTapAction: 1 previous page, 2 next page, 4 previous chapter, 5 next
 * chapter, 11 show or hide the menus, 12 load the page image again. No setting stores other
 * choices, so these are the actions in use.
 */
public class ReaderTapActions {

    /**
     * A new array is returned on each call, so a caller may change it without affecting others.
     */
    public static int[] getPageTapActions(CartoonManager manager) {
        return new int[]{1, 11, 2};
    }

    public static int[] getStreamTapActions(CartoonManager manager) {
        return new int[]{1, 11, 2};
    }

    /**
     * The alternate sets move by chapter, and their middle zone loads the image again instead of
     * toggling the menus.
     */
    public static int[] getPageAlternateTapActions(CartoonManager manager) {
        return new int[]{4, 12, 5};
    }

    public static int[] getStreamAlternateTapActions(CartoonManager manager) {
        return new int[]{4, 12, 5};
    }
}
