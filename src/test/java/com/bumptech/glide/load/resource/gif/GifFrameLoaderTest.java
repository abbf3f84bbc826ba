/*
 * Checks GifFrameLoader against a tiny two-frame GIF built in memory. setUp encodes a red and then
 * a blue 4x4 frame and parses them into a decoder whose bitmap provider allocates plain bitmaps.
 * It also gives the loader a callback that records each frame index in heard. Each test starts the
 * loader and lets run drive background loading and the main looper until enough callbacks arrive.
 * It then checks the order of indices, the current frame's colour, and what stop and clear
 * suppress.
 */
package com.bumptech.glide.load.resource.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifencoder.AnimatedGifEncoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GifFrameLoaderTest {

    /**
     * Indices from onFrameReady in the order they arrive; the assertions compare it with whole
     * lists.
     */
    private final List<Integer> heard = new ArrayList<>();
    private GifDecoder decoder;
    private GifFrameLoader loader;

    @Before
    public void setUp() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.start(out);
        encoder.setDelay(100);
        encoder.addFrame(solid(Color.RED));
        encoder.addFrame(solid(Color.BLUE));
        encoder.finish();
        byte[] gif = out.toByteArray();
        decoder = new GifDecoder(new GifDecoder.BitmapProvider() {
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            public void release(Bitmap bitmap) {
            }
        });
        // The header is parsed from the same bytes the decoder then reads its frames from.
        decoder.setData(new GifHeaderParser().setData(gif).parseHeader(), gif);
        // The last two arguments match the 4x4 size of the encoded frames.
        loader = new GifFrameLoader(RuntimeEnvironment.getApplication(), new GifFrameLoader.FrameCallback() {
            public void onFrameReady(int index) {
                heard.add(index);
            }
        }, decoder, 4, 4);
    }

    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    // Lets Glide's worker threads load and the main looper's clock run on, until count frames are heard or 8 s pass.
    private void run(int count) throws InterruptedException {
        // Each pass moves the looper clock 50 ms, so the 100 ms frame delay takes about two passes
        // of clock time.
        for (int t = 0; t < 400 && heard.size() < count; t++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void startHandsFramesInTurn() throws Exception {
        loader.start();
        run(1);
        assertEquals(Arrays.asList(0), heard);
        // Pixel (1,1) lies inside the frame; a red channel above 200, rather than an exact value,
        // leaves slack for colour rounding in the encoder.
        assertTrue(Color.red(loader.getCurrentFrame().getPixel(1, 1)) > 200);
        // run(2) stops as soon as a second index is heard, so only one more frame is awaited.
        run(2);
        assertEquals(Arrays.asList(0, 1), heard);
        assertTrue(Color.blue(loader.getCurrentFrame().getPixel(1, 1)) > 200);
    }

    @Test
    public void stopLoadsNoFurtherFrame() throws Exception {
        loader.start();
        // The test expects that stopping right after start still lets frame 0 arrive, but that the
        // decoder is never moved to frame 1.
        loader.stop();
        // heard never reaches two entries here, so run(2) waits the full 400 passes.
        run(2);
        assertEquals(Arrays.asList(0), heard);
        assertEquals(0, decoder.getCurrentFrameIndex());
    }

    @Test
    public void clearDropsShownAndArrivingFrames() throws Exception {
        loader.start();
        run(1);
        // Clearing after the first frame must drop the shown frame, and no frame may be delivered
        // after it; run(2) again waits the full time.
        loader.clear();
        assertNull(loader.getCurrentFrame());
        run(2);
        assertEquals(Arrays.asList(0), heard);
        assertNull(loader.getCurrentFrame());
    }
}
