// Plain stand-in for Fresco's DraweeController (drawee): loads an image into the hierarchy of the
// view it is attached to.
package com.facebook.drawee.interfaces;

public interface DraweeController {
    void setHierarchy(DraweeHierarchy hierarchy);

    void onAttach();
}
