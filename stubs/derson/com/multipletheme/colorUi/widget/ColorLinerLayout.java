// Stands in for ColorLinerLayout of the MultipleTheme library derson.com.multipletheme.colorUi (not served by the
// registry): a theme-coloured LinearLayout; its background given as ?attr is read again from a new theme.
package derson.com.multipletheme.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import derson.com.multipletheme.colorUi.ColorUiInterface;
import derson.com.multipletheme.colorUi.util.ViewAttributeUtil;

public class ColorLinerLayout extends LinearLayout implements ColorUiInterface {
    private int attrBackground = -1;

    public ColorLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        attrBackground = ViewAttributeUtil.getAttributeValue(attrs, android.R.attr.background);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme themeId) {
        ViewAttributeUtil.applyBackgroundDrawable(this, themeId, attrBackground);
    }
}
