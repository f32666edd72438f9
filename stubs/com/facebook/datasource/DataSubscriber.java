// Plain stand-in for Fresco's DataSubscriber (fbcore): told on its executor when a DataSource
// finishes.
package com.facebook.datasource;

public interface DataSubscriber<T> {
    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);
}
