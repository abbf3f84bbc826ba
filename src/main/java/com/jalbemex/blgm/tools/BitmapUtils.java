package com.jalbemex.blgm.tools;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that masks pictures to a circle, as Tools.circleCrop does.
 */
public class BitmapUtils extends BitmapTransformation {

    public BitmapUtils(Context context) {
        super(context);
    }

    /**
     * The source is left as it is; a new bitmap of the same size is returned.
     */
    public static Bitmap transform(BitmapPool pool, Bitmap source) {
        return Tools.circleCrop(null, source);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return transform(pool, toTransform);
    }

    /**
     * Glide keys its caches by this id, so it must differ from other transformations' ids.
     */
    @Override
    public String getId() {
        return "com.jalbemex.blgm.tools.BitmapUtils";
    }
}
