// Stands in for BlurPostprocessor of jp.wasabeef's fresco-processors (not served by the
// registry), given here a colour to lay over the blur. It blurs by scaling the image down by the
// sampling and radius and back up, then tints it
// with the given colour.
package jp.wasabeef.fresco.processors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.imagepipeline.request.BasePostprocessor;

public class BlurPostprocessor extends BasePostprocessor {
    private final int radius;
    private final int sampling;
    private final int color;

    public BlurPostprocessor(Context context, int radius, int sampling, int color) {
        this.radius = radius;
        this.sampling = sampling;
        this.color = color;
    }

    @Override
    public void process(Bitmap bitmap) {
        int scale = Math.max(1, sampling * radius / 4);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / scale),
                Math.max(1, bitmap.getHeight() / scale), true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(small, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        canvas.drawColor(color);
        small.recycle();
    }

    @Override
    public String getName() {
        return "BlurPostprocessor-" + radius + "-" + sampling + "-" + color;
    }
}
