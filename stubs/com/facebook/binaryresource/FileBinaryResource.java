// Plain stand-in for Fresco's FileBinaryResource (fbcore): a disk cache entry kept in one file.
package com.facebook.binaryresource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileBinaryResource implements BinaryResource {
    private final File file;

    private FileBinaryResource(File file) {
        this.file = file;
    }

    public static FileBinaryResource createOrNull(File file) {
        return file != null && file.isFile() ? new FileBinaryResource(file) : null;
    }

    @Override
    public byte[] read() throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
