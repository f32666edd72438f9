// Plain stand-in for FrescoImageView (lib.lhh.fiv): the library's image view on the Fresco
// stand-in's SimpleDraweeView; NorraVel uses only what SimpleDraweeView offers.
package lib.lhh.fiv.library;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoImageView extends SimpleDraweeView {
    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
