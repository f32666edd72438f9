// Plain stand-in for Fresco's SettableDraweeHierarchy (drawee): the view side a controller puts its
// image or failure into.
package com.facebook.drawee.interfaces;

import android.graphics.drawable.Drawable;

public interface SettableDraweeHierarchy extends DraweeHierarchy {
    void reset();

    void setImage(Drawable drawable, float progress, boolean immediate);

    void setFailure(Throwable throwable);
}
