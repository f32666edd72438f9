package com.xb.norravel.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xb.norravel.util.DisplayUtil;

import java.util.List;

/**
 * The reader's drop-down menu: one row per item, icon then title. A tap on a row closes the menu
 * and tells the listener the row's position.
 */
public class ReadPopupMenu extends PopupWindow {

    private OnPopupItemClickListener onItemClickListener;

    public ReadPopupMenu(Context context, List<PopupMenuItem> items) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = DisplayUtil.dpToPx(12);
        for (int i = 0; i < items.size(); i++) {
            // Each row's listener keeps its own index; the loop variable cannot be captured.
            final int position = i;
            TextView row = new TextView(context);
            row.setText(items.get(i).titleRes);
            row.setTextColor(Color.DKGRAY);
            // The icon goes before the title; a 0 in the other three places means no drawable
            // there.
            row.setCompoundDrawablesWithIntrinsicBounds(items.get(i).iconRes, 0, 0, 0);
            row.setCompoundDrawablePadding(padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // The end padding is doubled to leave more room after the title.
            row.setPadding(padding, padding, 2 * padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the listener runs, and also when none is set.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            content.addView(row);
        }
        setContentView(content);
        // Sizes the window to its widest row and to the sum of the rows' heights.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable lets the back key and taps outside the menu
        // close it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Some platform versions close a PopupWindow on outside touches only when it has a
        // background. Transparent, so only the white content shows.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(OnPopupItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Drops the menu down under the anchor; the window keeps it on the screen. */
    public void showAt(View anchor) {
        showAsDropDown(anchor);
    }

    public interface OnPopupItemClickListener {
        void onItemClick(int position);
    }
}
