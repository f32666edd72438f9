/*
 * Decides whether a server's update result names a version above the installed versionName, shows
 * at most one dialog for it, and on OK enqueues the download and stores the result with its
 * download id through UpgradeConfig. processUpdateResult handles a fresh result,
 * startCheckIfEnabled re-offers a stored forced one, and checkSavedVersion clears the stored
 * result and its download once the installed version has caught up. Every path compares versions
 * through isNewer.
 */
package com.dradanex.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xb.novelcomics.R;

/**
 * Offers a version newer than the installed one in a dialog; on accept DownloadManager downloads
 * it and UpgradeConfig keeps the result with the download id. A forced update (b_force 1) cannot
 * be put off and is offered again on each start until that version is installed.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";

    private final Activity activity;
    private final boolean manual;
    /**
     * Last dialog shown by offer; offer checks it so that repeated calls do not stack a second
     * dialog over one still on screen.
     */
    private AlertDialog dialog;

    /**
     * manual: the user asked for this check, so a result with nothing newer is told as well.
     */
    public UpdateChecker(Activity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
    }

    /**
     * A null result, an empty url or a version not above the installed one all end here; the toast
     * appears only for manual checks, so automatic checks stay silent.
     */
    public void processUpdateResult(UpdateResult result) {
        if (result == null || TextUtils.isEmpty(result.getUrl()) || !isNewer(result.getVersion())) {
            Log.d(TAG, "no newer version");
            if (manual) {
                Toast.makeText(activity, R.string.upgrade_latest, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        offer(result);
    }

    /**
     * Only a stored result that is forced, has a url and is still newer is offered again; a stored
     * optional update is not. saved is used without a null check.
     */
    public void startCheckIfEnabled() {
        UpdateResult saved = UpgradeConfig.getInstance(activity).getUpdateResult();
        if (saved.getB_force() == 1 && !TextUtils.isEmpty(saved.getUrl()) && isNewer(saved.getVersion())) {
            offer(saved);
        }
    }

    /**
     * Once the kept version is installed, its download is removed and the kept result cleared.
     */
    public void checkSavedVersion() {
        UpgradeConfig config = UpgradeConfig.getInstance(activity);
        String version = config.getUpdateResult().getVersion();
        // An empty stored version means nothing is kept. Otherwise the installed version has
        // caught up when isNewer is false: stored 1.2 against installed 1.2 compares to 0, so the
        // cleanup runs.
        if (!TextUtils.isEmpty(version) && !isNewer(version)) {
            long downloadId = config.getDownloadId();
            // -1 is the id stored with the empty result below, so a negative id means there is no
            // download to remove; DownloadManager.remove also deletes the downloaded file.
            if (downloadId >= 0) {
                getDownloadManager().remove(downloadId);
            }
            config.saveUpdateResult(new UpdateResult(), -1);
        }
    }

    private void offer(final UpdateResult result) {
        // A finishing activity cannot host a new dialog.
        if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        // A forced dialog is not cancelable and gets no Cancel button, so back-press does not
        // dismiss it and OK is the only way out.
        boolean forced = result.getB_force() == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(result.getVersion())
                .setMessage(result.getDesc())
                .setCancelable(!forced)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        download(result);
                    }
                });
        if (!forced) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        dialog = builder.show();
    }

    private void download(UpdateResult result) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(result.getUrl()));
        request.setTitle(result.getVersion());
        request.setDescription(result.getDesc());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The id from enqueue is stored with the result so checkSavedVersion can later remove this
        // download.
        long downloadId = getDownloadManager().enqueue(request);
        UpgradeConfig.getInstance(activity).saveUpdateResult(result, downloadId);
    }

    private DownloadManager getDownloadManager() {
        return (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private boolean isNewer(String version) {
        String installed = "";
        try {
            // If the package lookup fails, installed stays empty and every version with a nonzero
            // part counts as newer.
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version != null && compareVersions(version, installed) > 0;
    }

    /**
     * Compares dotted versions part by part as numbers, so 1.10 is newer than 1.9.
     */
    private static int compareVersions(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b == null ? new String[0] : b.split("\\.");
        // Missing parts count as 0, so 2.0 equals 2 and 2.0.1 beats 2.0 by 1 in the third part;
        // callers use only the sign of the result.
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int diff = versionPart(partsA, i) - versionPart(partsB, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        // Non-digits are stripped before parsing, so 3beta reads as 3, and a part with no digits
        // or an absent part reads as 0; a digit run beyond int range makes parseInt throw
        // NumberFormatException.
        String digits = index < parts.length ? parts[index].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
