// Plain stand-in for Fresco's CloseableReference (fbcore): a reference to a pipeline result that
// its holder closes when done.
package com.facebook.common.references;

import java.io.Closeable;
import java.io.IOException;

public final class CloseableReference<T extends Closeable> implements Closeable {
    private T value;

    private CloseableReference(T value) {
        this.value = value;
    }

    public static <T extends Closeable> CloseableReference<T> of(T value) {
        return value == null ? null : new CloseableReference<>(value);
    }

    /**
     * Gives null after close in this stub; Fresco's throws IllegalStateException.
     */
    public synchronized T get() {
        return value;
    }

    @Override
    public void close() {
        T closing;
        synchronized (this) {
            closing = value;
            value = null;
        }
        if (closing != null) {
            try {
                closing.close();
            } catch (IOException ignored) {
                // a pipeline image does not fail to close
            }
        }
    }

    public static void closeSafely(CloseableReference<?> reference) {
        if (reference != null) {
            reference.close();
        }
    }
}
