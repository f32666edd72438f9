// Plain stand-in for Fresco's PipelineDraweeController (drawee-pipeline): a controller that gets its
// image from the image pipeline stand-in.
package com.facebook.drawee.backends.pipeline;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.SimpleDataSource;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController extends AbstractDraweeController<CloseableReference<CloseableImage>, CloseableImage> {
    private final ImageRequest imageRequest;

    PipelineDraweeController(ImageRequest imageRequest, boolean tapToRetryEnabled) {
        super(tapToRetryEnabled);
        this.imageRequest = imageRequest;
    }

    @Override
    protected DataSource<CloseableReference<CloseableImage>> getDataSource() {
        if (imageRequest == null) {
            SimpleDataSource<CloseableReference<CloseableImage>> failed = SimpleDataSource.create();
            failed.setFailure(new NullPointerException("No image request was specified!"));
            return failed;
        }
        return Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
    }

    @Override
    protected Drawable createDrawable(CloseableReference<CloseableImage> image) {
        // Only bitmaps are handled: any other CloseableImage fails this cast, where Fresco also
        // picks drawables for animated and other images.
        return new BitmapDrawable(Fresco.context.getResources(), ((CloseableBitmap) image.get()).getUnderlyingBitmap());
    }
}
