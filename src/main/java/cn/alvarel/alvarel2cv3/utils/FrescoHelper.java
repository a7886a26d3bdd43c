/*
 * Builds a Fresco image pipeline config for the given context, with every builder option left at
 * its default.
 */
package cn.alvarel.alvarel2cv3.utils;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class FrescoHelper {

    public static ImagePipelineConfig createConfig(Context context) {
        return ImagePipelineConfig.newBuilder(context).build();
    }
}
