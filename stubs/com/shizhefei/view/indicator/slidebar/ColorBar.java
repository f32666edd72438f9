// Stands in for ColorBar of the indicator library com.shizhefei.view.indicator (not served by the
// registry): the coloured bar drawn under the selected tab, as wide as the tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.View;

public class ColorBar {
    private final int color;
    private final int height;

    public ColorBar(Context context, int color, int height) {
        this.color = color;
        this.height = height;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    /** The bar's width under this tab. */
    public int getWidth(View tab) {
        return tab.getWidth();
    }
}
