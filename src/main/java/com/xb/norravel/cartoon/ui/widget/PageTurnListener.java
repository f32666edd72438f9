package com.xb.norravel.cartoon.ui.widget;

/**
 * Told when the reader is pushed past the last page (next) or the first page (previous).
 */
public interface PageTurnListener {

    void onLoadNext();

    void onLoadPrev();
}
