// Stands in for ColorImageView of the MultipleTheme library derson.com.multipletheme.colorUi (not
// served by the registry): an ImageView whose background and image given as ?attr are read again
// from a new theme.
package derson.com.multipletheme.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import derson.com.multipletheme.colorUi.ColorUiInterface;
import derson.com.multipletheme.colorUi.util.ViewAttributeUtil;

public class ColorImageView extends ImageView implements ColorUiInterface {
    private int attrBackground = -1;
    private int attrImage = -1;

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attrBackground = ViewAttributeUtil.getAttributeValue(attrs, android.R.attr.background);
        attrImage = ViewAttributeUtil.getAttributeValue(attrs, android.R.attr.src);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setTheme(Resources.Theme themeId) {
        ViewAttributeUtil.applyBackgroundDrawable(this, themeId, attrBackground);
        ViewAttributeUtil.applyImageDrawable(this, themeId, attrImage);
    }
}
