package com.xb.norravel.cartoon.ui.widget;

/**
 * Receives taps on the reader in screen coordinates: a plain tap, and a long press as the
 * alternate tap.
 */
public interface TapZoneListener {

    void onTap(float x, float y);

    void onAlternateTap(float x, float y);
}
