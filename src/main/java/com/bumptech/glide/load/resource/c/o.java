package com.bumptech.glide.load.resource.c;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

class o implements ResourceDecoder<GifDecoder, Bitmap> {

    private final BitmapPool a;

    o(BitmapPool bitmapPool) {
        this.a = bitmapPool;
    }

    @Override
    public Resource<Bitmap> decode(GifDecoder source, int width, int height) {
        return BitmapResource.obtain(source.getNextFrame(), a);
    }

    @Override
    public String getId() {
        return getClass().getName();
    }
}
