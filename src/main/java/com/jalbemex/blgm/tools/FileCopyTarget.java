/*
 * Receives the file that Glide downloads for ImageUtils.copyUriToGallery. It copies the file byte
 * for byte into a folder named by the app_name string under external storage, naming the copy
 * after the current millisecond time with a .jpg extension.
 */
package com.jalbemex.blgm.tools;

import android.content.Context;
import android.os.Environment;

import com.jalbemex.blgm.R;

import java.io.File;

final class FileCopyTarget extends com.bumptech.glide.request.target.SimpleTarget<File> {

    final Context context;
    final SaveCallback callback;

    FileCopyTarget(Context context, SaveCallback callback) {
        super();
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResourceReady(File resource, com.bumptech.glide.request.animation.GlideAnimation<? super File> transition) {
        if (resource.exists()) {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
                    context.getString(R.string.app_name);
            new File(path).mkdir();
            File file2 = new File(path, String.valueOf(System.currentTimeMillis()) + ".jpg");
            try {
                ImageUtils.copyFile(resource, file2);
                // The callback runs only after a successful copy. A missing source or a failed
                // copy ends without any callback, unlike BitmapSaveTarget.
                callback.onSaved(file2.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
