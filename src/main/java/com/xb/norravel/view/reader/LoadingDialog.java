package com.xb.norravel.view.reader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

import com.xb.norravel.view.dialog.BaseDialog;

/**
 * A spinner over the screen while something loads; touches outside it do not close it.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // A transparent window background shows the spinner without the dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only touches outside are ignored; the back key still cancels.
        setCanceledOnTouchOutside(false);
    }
}
