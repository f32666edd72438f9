// Plain stand-in for Fresco's BinaryResource (fbcore): the bytes of one disk cache entry.
package com.facebook.binaryresource;

import java.io.IOException;

public interface BinaryResource {
    byte[] read() throws IOException;
}
