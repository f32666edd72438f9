/*
 * Base activity giving subclasses a loading dialog that is created on first use and dismissed
 * after 10 seconds at most. It also has a destroyed flag and a closing transition on finish.
 */
package com.xb.norravel.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.xb.norravel.view.reader.LoadingDialog;
import com.xb.novelcomics.R;

/**
 * <div class="zh">基础页</div>
 */
public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * False from onCreate until onDestroy has run super.onDestroy.
     */
    protected boolean destroyed = false;
    private LoadingDialog loadingDialog;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };


    public void showLoading(boolean loadCancel) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(loadCancel);
        loadingDialog.show();
        // 设置超时
        handler.postDelayed(dismissTask, 10 * 1000);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the closing uses these animations.
        overridePendingTransition(R.anim.open_enter, R.anim.close_exit);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulled so the next showLoading builds a new dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        destroyed = false;
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        // Removing the pending timeout stops it from running after the activity is gone.
        handler.removeCallbacks(dismissTask);
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
