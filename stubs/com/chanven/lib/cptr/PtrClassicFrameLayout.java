// Stands in for PtrClassicFrameLayout of the pull-to-refresh library com.chanven.lib.cptr (not served
// by the registry): the PtrFrameLayout that layouts name.
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * No classic header is added here, unlike the library's class, which adds its default header.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
