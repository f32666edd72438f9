/*
 * Base fragment that owns one lazily created, cancelable loading dialog and a context field that
 * is filled once the activity exists. Subclasses show, hide or dismiss the dialog. Destroying the
 * view dismisses the dialog and drops it, so a later show builds a fresh one. The loading flag is
 * only stored and read back.
 */
package com.xb.norravel.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.xb.norravel.view.reader.LoadingDialog;

public class BaseFragment extends Fragment implements DialogInterface.OnCancelListener {

    private LoadingDialog loadingDialog;
    private boolean loading = false;
    public Context context;

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Creates the dialog on first use against the current activity and reuses it until
     * dismissLoadingDialog clears it.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelable(true);
        }
        return loadingDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Hides the dialog but keeps the instance for the next show.
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.hide();
        }
    }

    public void showLoadingDialog() {
        getLoadingDialog().show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, so context is null before onActivityCreated runs.
        context = getActivity();
    }


    @Override
    public void onDestroyView() {
        dismissLoadingDialog();
        super.onDestroyView();
    }
}
