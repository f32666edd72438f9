// Plain stand-in for Fresco's CloseableImage (imagepipeline-base): a decoded image handed out by the
// pipeline.
package com.facebook.imagepipeline.image;

import java.io.Closeable;

public abstract class CloseableImage implements Closeable {
    @Override
    public abstract void close();
}
