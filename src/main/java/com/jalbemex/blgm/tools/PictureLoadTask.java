package com.jalbemex.blgm.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads a picture file into an ImageView off the main thread. Its parameters are the path, "t" for
 * a circle crop (anything else for none) and the wanted size in pixels as decimal text.
 */
class PictureLoadTask extends AsyncTask<String, Void, Bitmap> {
    final ImageView imageView;

    PictureLoadTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        int size = Integer.parseInt(params[2]);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(params[0], o);
        int width = o.outWidth;
        int height = o.outHeight;
        // Halves while both sides stay above the wanted size, so the picture keeps at least about
        // that size. Example: 4000x3000 with size 500 gives a sample size of 4, so 1000x750.
        o.inSampleSize = 1;
        while (width / 2 > size && height / 2 > size) {
            width /= 2;
            height /= 2;
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        Bitmap pic = BitmapFactory.decodeFile(params[0], o);
        if ("t".equals(params[1]))
            pic = Tools.circleCrop(imageView.getContext(), pic);
        return pic;
    }

    @Override
    protected void onPostExecute(Bitmap pic) {
        imageView.setImageBitmap(pic);
    }
}
