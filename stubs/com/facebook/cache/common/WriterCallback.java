// Plain stand-in for Fresco's WriterCallback (fbcore): writes the bytes of a new disk cache entry.
package com.facebook.cache.common;

import java.io.IOException;
import java.io.OutputStream;

public interface WriterCallback {
    void write(OutputStream os) throws IOException;
}
