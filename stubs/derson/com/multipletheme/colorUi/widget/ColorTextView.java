// Stands in for ColorTextView of the MultipleTheme library derson.com.multipletheme.colorUi (not served
// by the registry): a TextView whose background and text colour given as ?attr are read again from a
// new theme.
package derson.com.multipletheme.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import derson.com.multipletheme.colorUi.ColorUiInterface;
import derson.com.multipletheme.colorUi.util.ViewAttributeUtil;

public class ColorTextView extends TextView implements ColorUiInterface {
    private int attrBackground = -1;
    private int attrTextColor = -1;

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attrBackground = ViewAttributeUtil.getAttributeValue(attrs, android.R.attr.background);
        attrTextColor = ViewAttributeUtil.getAttributeValue(attrs, android.R.attr.textColor);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme themeId) {
        ViewAttributeUtil.applyBackgroundDrawable(this, themeId, attrBackground);
        ViewAttributeUtil.applyTextColor(this, themeId, attrTextColor);
    }
}
