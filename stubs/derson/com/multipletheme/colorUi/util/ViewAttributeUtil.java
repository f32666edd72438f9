// Stands in for ViewAttributeUtil of the MultipleTheme library derson.com.multipletheme.colorUi (not
// served by the registry): finds which theme attribute (?attr) a view's XML gave for one of its
// attributes, and sets a view's background, text colour or image from a theme.
package derson.com.multipletheme.colorUi.util;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewAttributeUtil {

    /** The id of the theme attribute given as "?attr" for the attribute paramInt, or -1. */
    public static int getAttributeValue(AttributeSet attr, int paramInt) {
        for (int i = 0; attr != null && i < attr.getAttributeCount(); i++) {
            String value = attr.getAttributeValue(i);
            if (attr.getAttributeNameResource(i) == paramInt && value != null && value.startsWith("?")) {
                try {
                    return Integer.parseInt(value.substring(1));
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }

    public static void applyBackgroundDrawable(View view, Resources.Theme theme, int attr) {
        if (attr != -1) {
            TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
            view.setBackground(a.getDrawable(0));
            a.recycle();
        }
    }

    public static void applyTextColor(TextView view, Resources.Theme theme, int attr) {
        if (attr != -1) {
            TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
            if (a.getColorStateList(0) != null) {
                view.setTextColor(a.getColorStateList(0));
            }
            a.recycle();
        }
    }

    public static void applyImageDrawable(ImageView view, Resources.Theme theme, int attr) {
        if (attr != -1) {
            TypedArray a = theme.obtainStyledAttributes(new int[]{attr});
            view.setImageDrawable(a.getDrawable(0));
            a.recycle();
        }
    }
}
