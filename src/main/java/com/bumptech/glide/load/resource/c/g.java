package com.bumptech.glide.load.resource.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.bumptech.glide.h_2;

/**
 * Drives frame playback. d means running, e means a frame load is in flight, and h means cleared.
 * At most one load is outstanding at a time, because e() returns while e is set.
 */
class g {

    private final j a;
    private final com.bumptech.glide.b.a_2 b;
    private final Handler c;
    private com.bumptech.glide.e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> f;

    private i g;
    private boolean h;

    private boolean d = false;
    private boolean e = false;

    public g(Context context, j frameCallback, com.bumptech.glide.b.a_2 decoder, int width, int height) {
        this(frameCallback, decoder, null, a(context, decoder, width, height, h_2.a(context).a()));
    }

    g(j frameCallback, com.bumptech.glide.b.a_2 decoder, Handler handler,
            com.bumptech.glide.e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> requestBuilder) {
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

    private static com.bumptech.glide.e_2<com.bumptech.glide.b.a_2, com.bumptech.glide.b.a_2, Bitmap, Bitmap> a(Context context,
            com.bumptech.glide.b.a_2 decoder, int width, int height, com.bumptech.glide.load.b.a.e_2 bitmapPool) {
        o frameDecoder = new o(bitmapPool);
        m modelLoader = new m();
        com.bumptech.glide.load.b_2 encoder = com.bumptech.glide.load.resource.a_2.b();
        return h_2.b(context)
                .a(modelLoader, com.bumptech.glide.b.a_2.class)
                .a(decoder)
                .a(Bitmap.class)
                .b(encoder)
                .b(frameDecoder)
                .b(true)
                .b(com.bumptech.glide.load.b.e_2.NONE)
                .b(width, height);
    }

    // Requests the next frame while running, unless a load is already pending.
    private void e() {
        if (!d || e) {
            return;
        }
        // e is set before the request is issued, which blocks a second load until a(i) clears it.
        e = true;
        b.a();
        // Adds b.b() to the current uptime in milliseconds. For example, an uptime of 10000 and
        // b.b() of 100 give 10100.
        long targetTime = SystemClock.uptimeMillis() + b.b();
        i nextFrame = new i(c, b.d(), targetTime);
        f
                .b(new l())
                .b(nextFrame);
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
            h_2.a(g);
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

    public void a(com.bumptech.glide.load.g<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        f = f.b(new com.bumptech.glide.load.g[]{transformation});
    }
}
