package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.Glide;

/**
 * Drives frame playback. d means running, e means a frame load is in flight, and h means cleared.
 * At most one load is outstanding at a time, because e() returns while e is set.
 */
class g {

    private final j a;
    private final com.bumptech.glide.gifdecoder.GifDecoder b;
    private final Handler c;
    private com.bumptech.glide.GenericRequestBuilder<com.bumptech.glide.gifdecoder.GifDecoder, com.bumptech.glide.gifdecoder.GifDecoder, Bitmap, Bitmap> f;

    private i g;
    private boolean h;

    private boolean d = false;
    private boolean e = false;

    public g(Context context, j frameCallback, com.bumptech.glide.gifdecoder.GifDecoder decoder, int width, int height) {
        this(frameCallback, decoder, null, a(context, decoder, width, height, Glide.get(context).getBitmapPool()));
    }

    g(j frameCallback, com.bumptech.glide.gifdecoder.GifDecoder decoder, Handler handler,
            com.bumptech.glide.GenericRequestBuilder<com.bumptech.glide.gifdecoder.GifDecoder, com.bumptech.glide.gifdecoder.GifDecoder, Bitmap, Bitmap> requestBuilder) {
        if (handler == null) {
            // With no handler supplied, one on the main looper is created, so its messages are
            // handled on the main thread.
            handler = new Handler(Looper.getMainLooper(), new k(this));
        }

        this.a = frameCallback;
        this.b = decoder;
        this.c = handler;
        this.f = requestBuilder;
    }

    private static com.bumptech.glide.GenericRequestBuilder<com.bumptech.glide.gifdecoder.GifDecoder, com.bumptech.glide.gifdecoder.GifDecoder, Bitmap, Bitmap> a(Context context,
            com.bumptech.glide.gifdecoder.GifDecoder decoder, int width, int height, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
        o frameDecoder = new o(bitmapPool);
        m modelLoader = new m();
        com.bumptech.glide.load.Encoder<com.bumptech.glide.gifdecoder.GifDecoder> encoder = com.bumptech.glide.load.resource.NullEncoder.get();
        return Glide.with(context)
                .using(modelLoader, com.bumptech.glide.gifdecoder.GifDecoder.class)
                .load(decoder)
                .as(Bitmap.class)
                .sourceEncoder(encoder)
                .decoder(frameDecoder)
                .skipMemoryCache(true)
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .override(width, height);
    }

    // Requests the next frame while running, unless a load is already pending.
    private void e() {
        if (!d || e) {
            return;
        }
        // e is set before the request is issued, which blocks a second load until a(i) clears it.
        e = true;
        b.advance();
        // Adds b.getNextDelay() to the current uptime in milliseconds. For example, an uptime of 10000 and
        // b.getNextDelay() of 100 give 10100.
        long targetTime = SystemClock.uptimeMillis() + b.getNextDelay();
        i nextFrame = new i(c, b.getCurrentFrameIndex(), targetTime);
        f
                .signature(new l())
                .into(nextFrame);
    }

    public void a() {
        if (d) {
            return;
        }
        d = true;
        // Resets h, so frames delivered after an earlier c() are shown again.
        h = false;
        e();
    }

    public void b() {
        d = false;
    }

    public void c() {
        b();
        if (g != null) {
            Glide.clear(g);
            g = null;
        }
        h = true;
    }

    public Bitmap d() {
        return g != null ? g.a() : null;
    }

    void a(i frame) {
        // Once c() has run, arriving frames are posted as message 2 instead of being stored, and
        // no further load starts.
        if (h) {
            c.obtainMessage(2, frame).sendToTarget();
            return;
        }

        i oldFrame = g;
        g = frame;
        a.b(frame.b);
        if (oldFrame != null) {
            // The previous frame is posted as message 2 only after g already points at the new
            // frame.
            c.obtainMessage(2, oldFrame).sendToTarget();
        }

        // The next load starts only if d is still set; after b(), e() returns without loading.
        e = false;
        e();
    }

    public void a(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        f = f.transform(new com.bumptech.glide.load.Transformation[]{transformation});
    }
}
