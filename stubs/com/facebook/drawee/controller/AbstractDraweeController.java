// Plain stand-in for Fresco's AbstractDraweeController (drawee): once attached to a view it submits
// its request and puts the image (or the failure) into the view's hierarchy on the main thread;
// with tap-to-retry on, onClick after a failure submits the request again.
package com.facebook.drawee.controller;

import android.graphics.drawable.Drawable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.interfaces.SettableDraweeHierarchy;

public abstract class AbstractDraweeController<T, INFO> implements DraweeController {
    private static final int MAX_TAP_TO_RETRY_ATTEMPTS = 4;
    private final boolean tapToRetryEnabled;
    private int tapsToRetry;
    private SettableDraweeHierarchy hierarchy;
    private DataSource<T> dataSource;
    private T image;
    private boolean failed;

    protected AbstractDraweeController(boolean tapToRetryEnabled) {
        this.tapToRetryEnabled = tapToRetryEnabled;
    }

    @Override
    public void setHierarchy(DraweeHierarchy hierarchy) {
        this.hierarchy = (SettableDraweeHierarchy) hierarchy;
        if (this.hierarchy != null && image != null) {
            this.hierarchy.setImage(createDrawable(image), 1f, true);
        }
    }

    @Override
    public void onAttach() {
        if (image == null && dataSource == null && !failed) {
            submitRequest();
        }
    }

    public boolean onClick() {
        if (!tapToRetryEnabled || !failed || tapsToRetry >= MAX_TAP_TO_RETRY_ATTEMPTS) {
            return false;
        }
        tapsToRetry++;
        submitRequest();
        return true;
    }

    protected void submitRequest() {
        failed = false;
        final DataSource<T> source = getDataSource();
        dataSource = source;
        source.subscribe(new DataSubscriber<T>() {
            @Override
            public void onNewResult(DataSource<T> finished) {
                if (finished != dataSource) {
                    return;
                }
                image = finished.getResult();
                if (hierarchy != null) {
                    hierarchy.setImage(createDrawable(image), 1f, true);
                }
            }

            @Override
            public void onFailure(DataSource<T> finished) {
                if (finished != dataSource) {
                    return;
                }
                dataSource = null;
                failed = true;
                if (hierarchy != null) {
                    // The failure state is shown even when a tap could still retry. In that case
                    // Fresco's controller calls setRetry to show its retry image instead.
                    hierarchy.setFailure(finished.getFailureCause());
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    protected abstract DataSource<T> getDataSource();

    protected abstract Drawable createDrawable(T image);
}
