// Plain stand-in for Fresco's SimpleDataSource (fbcore): a DataSource finished once, by a result or
// a failure, that then tells its subscribers.
package com.facebook.datasource;

import java.io.Closeable;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class SimpleDataSource<T> implements DataSource<T> {
    private final Map<DataSubscriber<T>, Executor> subscribers = new LinkedHashMap<>();
    private T result;
    private Throwable failure;
    private boolean finished;
    private boolean closed;

    public static <T> SimpleDataSource<T> create() {
        return new SimpleDataSource<>();
    }

    public boolean setResult(T value) {
        return finish(value, null);
    }

    public boolean setFailure(Throwable throwable) {
        return finish(null, throwable);
    }

    private boolean finish(T value, Throwable throwable) {
        Map<DataSubscriber<T>, Executor> waiting;
        synchronized (this) {
            if (finished || closed) {
                return false;
            }
            finished = true;
            result = value;
            failure = throwable;
            waiting = new LinkedHashMap<>(subscribers);
            subscribers.clear();
        }
        for (Map.Entry<DataSubscriber<T>, Executor> entry : waiting.entrySet()) {
            notifyDataSubscriber(entry.getKey(), entry.getValue());
        }
        return true;
    }

    private void notifyDataSubscriber(final DataSubscriber<T> subscriber, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (getFailureCause() != null) {
                    subscriber.onFailure(SimpleDataSource.this);
                } else {
                    subscriber.onNewResult(SimpleDataSource.this);
                }
            }
        });
    }

    @Override
    public void subscribe(DataSubscriber<T> dataSubscriber, Executor executor) {
        synchronized (this) {
            if (closed) {
                return;
            }
            if (!finished) {
                subscribers.put(dataSubscriber, executor);
                return;
            }
        }
        notifyDataSubscriber(dataSubscriber, executor);
    }

    @Override
    public synchronized T getResult() {
        return result;
    }

    @Override
    public synchronized Throwable getFailureCause() {
        return failure;
    }

    @Override
    public boolean close() {
        T closing;
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            // Waiting subscribers are dropped without being told, whereas Fresco's data sources
            // tell them of the cancellation when closed before finishing.
            subscribers.clear();
            closing = result;
            result = null;
        }
        // Fresco's SimpleDataSource leaves closing its result to the caller, since its closeResult
        // does nothing. This one closes a Closeable result itself, so that result must not be used
        // after close.
        if (closing instanceof Closeable) {
            try {
                ((Closeable) closing).close();
            } catch (IOException ignored) {
                // a pipeline image does not fail to close
            }
        }
        return true;
    }
}
