/*
 * Receives a bitmap that Glide has decoded to the width and height given to the constructor. It
 * writes the bitmap as a quality-100 JPEG into a folder named by the app_name string under
 * external storage, using the current millisecond time as the file name. It then hands the
 * absolute path, or null, to the callback.
 */
package com.jalbemex.blgm.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.jalbemex.blgm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class BitmapSaveTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {

    final Context context;
    final SaveCallback callback;

    BitmapSaveTarget(int width, int height, Context context, SaveCallback callback) {
        // ImageUtils.saveUriAsBitmap passes 200 by 200, so Glide delivers a bitmap fitted to that
        // size rather than the full image.
        super(width, height);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
        String filename = null;
        if (resource != null) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    context.getString(R.string.app_name);
            new File(path).mkdir();
            File file = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
            // The path is set before writing so that a successful write keeps it. Each failure
            // below resets it to null.
            filename = file.getAbsolutePath();
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // A false result from compress means the bitmap could not be encoded, so the
                // partly written file is not reported.
                if (!resource.compress(Bitmap.CompressFormat.JPEG, 100, out)) filename = null;
            } catch (Exception e) {
                e.printStackTrace();
                filename = null;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Always called: with null when no bitmap arrived or the write failed.
        callback.onSaved(filename);
    }
}
