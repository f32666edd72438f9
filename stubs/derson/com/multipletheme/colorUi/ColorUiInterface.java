// Stands in for ColorUiInterface of the MultipleTheme library derson.com.multipletheme.colorUi (not
// served by the registry): a view that re-reads its theme attributes when the theme changes.
package derson.com.multipletheme.colorUi;

import android.content.res.Resources;
import android.view.View;

public interface ColorUiInterface {
    View getView();

    void setTheme(Resources.Theme themeId);
}
