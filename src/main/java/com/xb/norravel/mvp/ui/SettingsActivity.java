/*
 * Builds the settings screen. A switch stores the mobile-data tip preference. A cache row shows
 * the combined size of the image pipeline's main disk cache and the app cache directory, and
 * clears both after a confirmation dialog. A logout row appears only when a user is stored, and it
 * clears the local session after confirmation. Other rows open the feedback screen or the user
 * agreement page. Clearing runs in ClearCacheTask: the loading view is shown on the UI thread,
 * files are deleted on a worker thread, and the label is reset on the UI thread.
 */
package com.xb.norravel.mvp.ui;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.facebook.login.LoginManager;
import com.github.glomadrian.materialanimatedswitch.MaterialAnimatedSwitch;
import com.xb.norravel.cache.ObjectStore;
import com.xb.norravel.cartoon.util.ClickGuard;
import com.xb.norravel.constant.StoragePaths;
import com.xb.norravel.d.AppPreferences;
import com.xb.norravel.mvp.presenter.BasePresenter;
import com.xb.norravel.net.bean.UserInfo;
import com.xb.norravel.util.AppUtils;
import com.xb.norravel.util.Navigator;
import com.xb.norravel.util.ToastUtil;
import com.xb.norravel.view.FontTextView;
import com.xb.norravel.view.RippleView;
import com.xb.novelcomics.R;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class SettingsActivity extends BaseMvpActivity implements View.OnClickListener {

    @BindView(R.id.rv_back)
    RippleView rvBack;
    @BindView(R.id.rv_feedback)
    RippleView rvFeedBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.switch_button)
    MaterialAnimatedSwitch switchButton;
    @BindView(R.id.ll_cache_size)
    RelativeLayout llCache;
    @BindView(R.id.tv_cache_size)
    FontTextView tvCacheSize;
    @BindView(R.id.tv_app_version)
    FontTextView tvAppVersion;
    @BindView(R.id.ll_user_agreement)
    LinearLayout llUserAgreenment;
    @BindView(R.id.rv_login_out)
    RippleView rvLoginOut;

    /**
     * Byte total computed once in initData from both caches. After a clear, the label is set to
     * zero directly and this field is not recomputed.
     */
    private long cacheSize;

    @Override
    protected void initListeners() {
        // Writes the preference on every toggle, so the stored flag always matches the switch's
        // checked state.
        switchButton.setOnCheckedChangeListener(new MaterialAnimatedSwitch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                if (isChecked) {
                    AppPreferences.setMobileTip(true);
                } else {
                    AppPreferences.setMobileTip(false);
                }
            }
        });

        llCache.setOnClickListener(this);
        llUserAgreenment.setOnClickListener(this);

        rvBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onRippleComplete(RippleView rippleView) {
                finish();
            }
        });

        // Checked once, when listeners are attached. A user who logs in while this screen is open
        // won't see the row until the activity is recreated.
        if (ObjectStore.getUserInfo() != null) {
            rvLoginOut.setVisibility(View.VISIBLE);

            rvLoginOut.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onRippleComplete(RippleView rippleView) {
                    showLogoutDialog();
                }
            });

        } else {
            rvLoginOut.setVisibility(View.GONE);
        }

        rvFeedBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onRippleComplete(RippleView rippleView) {
                // Uses the same ClickGuard.canClick() gate as the rows handled in onClick.
                if (ClickGuard.canClick()) {

                    Navigator.openFeedBack(SettingsActivity.this);

                }
            }
        });
    }

    @Override
    protected void initViews() {

        tvTitle.setText(R.string.setting);
        // The switch starts off; it is turned on when the mobile-data tip is on.
        if (AppPreferences.isMobileTip()) {
            switchButton.toggle();
        }
    }

    @Override
    protected void initData() {

        // The image pipeline's reported size is clamped at zero before the directory is added, so
        // a negative report can't reduce the total. For example, a report of -1 plus a 5,000-byte
        // directory gives 5,000, not 4,999.
        cacheSize = com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        if (cacheSize < 0) {
            cacheSize = 0;
        }

        // Adds the recursive size of the app cache directory. A missing path, or a path that is a
        // plain file, adds nothing.
        File diskCacheDir = new File(StoragePaths.CACHE_DIR);
        if (diskCacheDir.exists() && diskCacheDir.isDirectory()) {
            cacheSize += FileUtils.sizeOfDirectory(diskCacheDir);
        }

        tvCacheSize.setText(AppUtils.formatFileSize(cacheSize));
        tvAppVersion.setText(AppUtils.getAppVersionName());
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter. Every action calls static helpers or this activity's own
        // dialogs directly.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onClick(View v) {
        // Both click-listening rows pass through the click guard before dispatch. Any other view
        // id falls through the switch and does nothing.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.ll_cache_size:
                    showClearCacheDialog();
                    break;

                case R.id.ll_user_agreement:
                    Navigator.openWebView(activity, "http://api.reader-app.example/static/html/terms.html");
                    break;
            }
        }
    }

    private void showClearCacheDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.tip_cache_clear)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Creates a new task on each confirm because an AsyncTask instance can be
                        // executed only once.
                        new SettingsActivity.ClearCacheTask().execute();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void showLogoutDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.logout_message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clears the stored user, then the login token, then the Facebook session.
                        // The row is then hidden, but its listener stays attached.
                        ObjectStore.saveUserInfo((UserInfo) null);
                        AppPreferences.setLoginToken(null);
                        LoginManager.getInstance().logOut();

                        rvLoginOut.setVisibility(View.GONE);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Inner (non-static) task, so its callbacks reach the activity's views and loading helpers.
     */
    private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground starts, so the loading view is up before
            // any file is deleted.
            showLoading(true);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onCacheCleared(aVoid);
        }

        protected void onCacheCleared(Void result) {
            dismissLoading();
            // Writes a formatted zero instead of re-measuring the caches. It uses
            // formatFileSizeDecimal, while initData uses formatFileSize.
            tvCacheSize.setText(AppUtils.formatFileSizeDecimal(0));
            ToastUtil.showToast(R.string.settings_clear_cache_success, Toast.LENGTH_SHORT);
            super.onPostExecute(result);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return clearCacheInBackground(voids);
        }

        protected Void clearCacheInBackground(Void... voids) {
            // Runs on the worker thread. The pipeline's disk caches are cleared first, then the
            // app cache directory.
            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearDiskCaches();

            try {
                File diskCacheDir = new File(StoragePaths.CACHE_DIR);
                if (diskCacheDir.exists() && diskCacheDir.isDirectory()) {
                    // Deletes the directory's contents but keeps the directory. An IOException is
                    // only printed, and onPostExecute still resets the label and shows the success
                    // toast.
                    FileUtils.cleanDirectory(diskCacheDir);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
