// Plain stand-in for Fresco's entry point (com.facebook.fresco): Fresco's native image pipeline
// cannot load on this JVM (SoLoader fails), so initialize sets up the pipeline stand-in of
// stubs/com/facebook/imagepipeline instead.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class Fresco {
    static Context context;

    public static void initialize(Context context, ImagePipelineConfig imagePipelineConfig) {
        Fresco.context = context.getApplicationContext();
        ImagePipelineFactory.initialize(imagePipelineConfig != null
                ? imagePipelineConfig : ImagePipelineConfig.newBuilder(context).build());
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        return ImagePipelineFactory.getInstance();
    }

    public static ImagePipeline getImagePipeline() {
        return getImagePipelineFactory().getImagePipeline();
    }
}
