package com.xb.norravel.view.dialog;

/**
 * One entry of a ReadPopupMenu: a string resource for its title and a drawable resource for its
 * icon.
 */
public class PopupMenuItem {
    /**
     * This is handed to TextView.setText and so must be a string resource id. An iconRes of 0
     * shows no icon.
     */
    public final int titleRes;
    public final int iconRes;

    public PopupMenuItem(int titleRes, int iconRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}
