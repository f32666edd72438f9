package com.xb.norravel.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The app's own dialogs: a window with no title bar. The exit dialog reports its choice through
 * ExitDialogListener.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // Must come before setContentView, which each subclass calls in its constructor after this
        // one returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public interface ExitDialogListener {
        void onConfirmExit();

        void onConfirmExitAndSave();
    }
}
