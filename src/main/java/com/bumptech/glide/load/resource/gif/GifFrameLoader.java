package com.bumptech.glide.load.resource.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;

import java.util.UUID;

/**
 * Drives frame playback. isRunning means running, isLoadPending means a frame load is in flight,
 * and isCleared means cleared. At most one load is outstanding at a time, because loadNextFrame()
 * returns while isLoadPending is set.
 */
class GifFrameLoader {

    private final FrameCallback callback;
    private final com.bumptech.glide.gifdecoder.GifDecoder gifDecoder;
    private final Handler handler;
    private com.bumptech.glide.GenericRequestBuilder<com.bumptech.glide.gifdecoder.GifDecoder, com.bumptech.glide.gifdecoder.GifDecoder, Bitmap, Bitmap> requestBuilder;

    private DelayTarget current;
    private boolean isCleared;

    private boolean isRunning = false;
    private boolean isLoadPending = false;

    public GifFrameLoader(Context context, FrameCallback frameCallback, com.bumptech.glide.gifdecoder.GifDecoder decoder, int width, int height) {
        this(frameCallback, decoder, null, getRequestBuilder(context, decoder, width, height, Glide.get(context).getBitmapPool()));
    }

    GifFrameLoader(FrameCallback frameCallback, com.bumptech.glide.gifdecoder.GifDecoder decoder, Handler handler,
            com.bumptech.glide.GenericRequestBuilder<com.bumptech.glide.gifdecoder.GifDecoder, com.bumptech.glide.gifdecoder.GifDecoder, Bitmap, Bitmap> requestBuilder) {
        if (handler == null) {
            // With no handler supplied, one on the main looper is created, so its messages are
            // handled on the main thread.
            handler = new Handler(Looper.getMainLooper(), new FrameLoaderCallback(this));
        }

        this.callback = frameCallback;
        this.gifDecoder = decoder;
        this.handler = handler;
        this.requestBuilder = requestBuilder;
    }

    private static com.bumptech.glide.GenericRequestBuilder<com.bumptech.glide.gifdecoder.GifDecoder, com.bumptech.glide.gifdecoder.GifDecoder, Bitmap, Bitmap> getRequestBuilder(Context context,
            com.bumptech.glide.gifdecoder.GifDecoder decoder, int width, int height, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
        GifFrameResourceDecoder frameDecoder = new GifFrameResourceDecoder(bitmapPool);
        GifFrameModelLoader modelLoader = new GifFrameModelLoader();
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
    private void loadNextFrame() {
        if (!isRunning || isLoadPending) {
            return;
        }
        // isLoadPending is set before the request is issued, which blocks a second load until
        // onFrameReady clears it.
        isLoadPending = true;
        gifDecoder.advance();
        // Adds gifDecoder.getNextDelay() to the current uptime in milliseconds. For example, an
        // uptime of 10000 and gifDecoder.getNextDelay() of 100 give 10100.
        long targetTime = SystemClock.uptimeMillis() + gifDecoder.getNextDelay();
        DelayTarget nextFrame = new DelayTarget(handler, gifDecoder.getCurrentFrameIndex(), targetTime);
        requestBuilder
                .signature(new FrameSignature())
                .into(nextFrame);
    }

    public void start() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        // Resets isCleared, so frames delivered after an earlier clear() are shown again.
        isCleared = false;
        loadNextFrame();
    }

    public void stop() {
        isRunning = false;
    }

    public void clear() {
        stop();
        if (current != null) {
            Glide.clear(current);
            current = null;
        }
        isCleared = true;
    }

    public Bitmap getCurrentFrame() {
        return current != null ? current.getResource() : null;
    }

    void onFrameReady(DelayTarget frame) {
        // Once clear() has run, arriving frames are posted as message 2 instead of being stored,
        // and no further load starts.
        if (isCleared) {
            handler.obtainMessage(2, frame).sendToTarget();
            return;
        }

        DelayTarget oldFrame = current;
        current = frame;
        callback.onFrameReady(frame.index);
        if (oldFrame != null) {
            // The previous frame is posted as message 2 only after current already points at the
            // new frame.
            handler.obtainMessage(2, oldFrame).sendToTarget();
        }

        // The next load starts only if isRunning is still set; after stop(), loadNextFrame()
        // returns without loading.
        isLoadPending = false;
        loadNextFrame();
    }

    public void setFrameTransformation(com.bumptech.glide.load.Transformation<Bitmap> transformation) {
        if (transformation == null) {
            throw new NullPointerException("Transformation must not be null");
        }
        requestBuilder = requestBuilder.transform(new com.bumptech.glide.load.Transformation[]{transformation});
    }

    interface FrameCallback {
        void onFrameReady(int index);
    }

    static class DelayTarget extends SimpleTarget<Bitmap> {

        private final Handler handler;
        final int index;
        private final long targetTime;
        private Bitmap resource;

        DelayTarget(Handler handler, int index, long targetTime) {
            this.handler = handler;
            this.index = index;
            this.targetTime = targetTime;
        }

        Bitmap getResource() {
            return resource;
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            this.resource = resource;
            handler.sendMessageAtTime(handler.obtainMessage(1, this), targetTime);
        }
    }

    static class FrameLoaderCallback implements Handler.Callback {

        private final GifFrameLoader loader;

        FrameLoaderCallback(GifFrameLoader loader) {
            this.loader = loader;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                loader.onFrameReady((DelayTarget) msg.obj);
                return true;
            } else if (msg.what == 2) {
                Glide.clear((DelayTarget) msg.obj);
                return true;
            }
            return false;
        }
    }

    /**
     * The signature of one frame load: unique, so no frame comes from a cache.
     */
    static class FrameSignature extends StringSignature {

        FrameSignature() {
            super(UUID.randomUUID().toString());
        }
    }
}
