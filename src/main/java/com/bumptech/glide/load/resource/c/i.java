package com.bumptech.glide.load.resource.c;

import android.graphics.Bitmap;
import android.os.Handler;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class i extends SimpleTarget<Bitmap> {

    private final Handler a;
    final int b;
    private final long c;
    private Bitmap d;

    i(Handler handler, int index, long time) {
        this.a = handler;
        this.b = index;
        this.c = time;
    }

    Bitmap a() {
        return d;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        d = resource;
        a.sendMessageAtTime(a.obtainMessage(1, this), c);
    }
}
