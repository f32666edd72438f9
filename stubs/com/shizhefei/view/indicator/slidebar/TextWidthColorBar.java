// Stands in for TextWidthColorBar of the indicator library com.shizhefei.view.indicator (not served by
// the registry): a ColorBar as wide as the selected tab's text.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class TextWidthColorBar extends ColorBar {

    public TextWidthColorBar(Context context, Indicator indicator, int color, int height) {
        super(context, color, height);
    }

    @Override
    public int getWidth(View tab) {
        if (!(tab instanceof TextView)) {
            return tab.getWidth();
        }
        TextView text = (TextView) tab;
        return Math.min(tab.getWidth(), (int) text.getPaint().measureText(text.getText().toString()));
    }
}
