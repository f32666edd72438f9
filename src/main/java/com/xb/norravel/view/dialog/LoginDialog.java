package com.xb.norravel.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.xb.novelcomics.R;

/**
 * Offers the login; its button closes the dialog and tells the LoginDialogListener.
 */
public class LoginDialog extends BaseDialog implements View.OnClickListener {

    private LoginDialogListener loginDialogListener;

    public LoginDialog(Context context) {
        super(context);
        // The dialog's whole content is this one button.
        Button button = new Button(context);
        button.setText(R.string.login);
        button.setOnClickListener(this);
        setContentView(button);
    }

    public void setLoginDialogListener(LoginDialogListener listener) {
        this.loginDialogListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Closes the dialog even when no listener is set.
        dismiss();
        if (loginDialogListener != null) {
            loginDialogListener.onLoginClick();
        }
    }

    public interface LoginDialogListener {
        void onLoginClick();
    }
}
