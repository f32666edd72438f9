package com.xb.norravel.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xb.novelcomics.R;
import com.xb.norravel.util.DisplayUtil;

/**
 * Asked when a reader closes a story that is not a favourite: leave, or add it and leave.
 */
public class ExitDialog extends BaseDialog implements View.OnClickListener {

    private ExitDialogListener listener;

    public ExitDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_collect_exit).setOnClickListener(this);
    }

    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

    /** Makes the shown dialog as wide as the anchor view, less a margin on each side. */
    public void setAnchorView(View anchor) {
        // Call this only once the anchor is laid out, since its width is 0 before then. The margin
        // is 32dp on each side: at density 2, a 720px anchor gives a 592px dialog.
        getWindow().setLayout(anchor.getWidth() - 2 * DisplayUtil.dpToPx(32), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v) {
        // With no listener, either button only closes the dialog. With a listener, the dialog
        // stays open and the listener decides what happens.
        if (listener == null) {
            dismiss();
        } else if (v.getId() == R.id.btn_exit) {
            listener.onConfirmExit();
        } else {
            listener.onConfirmExitAndSave();
        }
    }
}
