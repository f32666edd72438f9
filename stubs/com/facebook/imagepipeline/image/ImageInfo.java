// Plain stand-in for Fresco's ImageInfo (imagepipeline-base): the size of a decoded image.
package com.facebook.imagepipeline.image;

public interface ImageInfo {
    int getWidth();

    int getHeight();
}
