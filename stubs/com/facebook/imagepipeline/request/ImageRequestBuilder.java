// Plain stand-in for Fresco's ImageRequestBuilder (imagepipeline).
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.listener.RequestListener;

public class ImageRequestBuilder {
    final Uri sourceUri;
    ResizeOptions resizeOptions;
    Postprocessor postprocessor;
    RequestListener requestListener;

    private ImageRequestBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions resizeOptions) {
        this.resizeOptions = resizeOptions;
        return this;
    }

    public ImageRequestBuilder setPostprocessor(Postprocessor postprocessor) {
        this.postprocessor = postprocessor;
        return this;
    }

    public ImageRequestBuilder setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    /**
     * Fresco's build rejects a null source URI; this stub doesn't.
     */
    public ImageRequest build() {
        return new ImageRequest(this);
    }
}
