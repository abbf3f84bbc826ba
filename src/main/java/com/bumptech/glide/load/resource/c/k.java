package com.bumptech.glide.load.resource.c;

import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Glide;

class k implements Handler.Callback {

    private final g a;

    k(g loader) {
        this.a = loader;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            a.a((i) msg.obj);
            return true;
        } else if (msg.what == 2) {
            Glide.clear((i) msg.obj);
            return true;
        }
        return false;
    }
}
