// Stands in for ColorUiUtil of the MultipleTheme library derson.com.multipletheme.colorUi (not served
// by the registry): applies a theme to a view and everything inside it.
package derson.com.multipletheme.colorUi.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import derson.com.multipletheme.colorUi.ColorUiInterface;

public class ColorUiUtil {

    /** Every ColorUiInterface view in rootView's tree re-reads its attributes from theme. */
    public static void changeTheme(View rootView, Resources.Theme theme) {
        if (rootView instanceof ColorUiInterface) {
            ((ColorUiInterface) rootView).setTheme(theme);
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                changeTheme(group.getChildAt(i), theme);
            }
        }
    }
}
