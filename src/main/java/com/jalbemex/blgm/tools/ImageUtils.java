/*
 * Image helpers built on Glide and java.io. They pick a month's milestone pictures, save a URI's
 * image to the app's external folder, load the baby avatar, and write or rotate JPEG files in
 * place. Saving has two routes: one decodes and re-encodes the image through BitmapSaveTarget, the
 * other copies Glide's downloaded file through FileCopyTarget. Both reach the caller
 * asynchronously through SaveCallback once Glide delivers the resource. addToGallery can then make
 * a saved path visible to the media scanner.
 */
package com.jalbemex.blgm.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalbemex.blgm.ActivityMain;
import com.jalbemex.blgm.R;
import com.jalbemex.blgm.data.BabyInfo;
import com.jalbemex.blgm.data.MSDetail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;

public class ImageUtils {

    /**
     * Index i of milestoneData.yeses is the key of its entry in babyPrefs.checkedDetails, so the
     * two must stay aligned. Null details, empty paths and paths that are
     * not regular files are skipped.
     */
    public static ArrayList<String> getPicturesForMonth(Integer month, ActivityMain ac) {
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < ac.milestoneData.yeses.size(); i++) {
            if (ac.milestoneData.yeses.get(i).month == month) {
                MSDetail det = ac.babyPrefs.checkedDetails.get(i);
                if (det != null && !TextUtils.isEmpty(det.picture)) {
                    File f = new File(det.picture);
                    if (f.isFile())
                        images.add(det.picture);
                }
            }
        }
        return images;
    }

    public static void saveUriAsBitmap(Context context, Uri uri, SaveCallback callback) {
        // Returns at once. The 200 by 200 decode and the JPEG write happen when Glide calls
        // BitmapSaveTarget, which then reports the path or null.
        Glide.with(context)
                .load(uri)
                .asBitmap()
                .into(new BitmapSaveTarget(200, 200, context, callback));
    }

    public static void showBabyIcon(Context context, ImageView avatar, BabyInfo baby, BitmapUtils av,
                                    Marker avMarker) {
        // The icon is a PNG in the app's private files directory, named babyIcon plus curBaby.
        // This is the same name Tools.loadBabyIcon opens with openFileInput.
        File photo = new File(context.getFilesDir() + File.separator +
                "babyIcon" + baby.curBaby + ".png");
        if (photo.exists()) {
            // A new random signature on every call gives Glide a fresh cache key. A replaced icon
            // file with the same name is therefore decoded again instead of served from cache. The
            // av transformation is applied to the image before it is shown.
            Glide.with(context)
                    .load(photo)
                    .signature(new com.bumptech.glide.signature.MediaStoreSignature("", 0, new Random().nextInt()))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{av})
                    .into(avatar);
        } else {
            // Without a saved icon, a built-in drawable chosen by isGirl is shown, with the same
            // signature and transformation.
            Glide.with(context)
                    .load(baby.isGirl ? R.drawable.ava_girl : R.drawable.ava_boy)
                    .signature(new com.bumptech.glide.signature.MediaStoreSignature("", 0, new Random().nextInt()))
                    .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{av})
                    .into(avatar);
        }
    }

    /**
     * Overwrites where with a quality-80 JPEG whatever the file extension. A null bitmap does
     * nothing, and write errors are only printed.
     */
    public static void saveBitmap(Bitmap im, String where) {
        if (im != null) {
            try {
                File photo = new File(where);
                FileOutputStream os = new FileOutputStream(photo);
                im.compress(Bitmap.CompressFormat.JPEG, 80, os);
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        // Both streams are closed, on an error too.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {

            byte[] buf = new byte[1024];
            int len;
            // A 1024-byte buffer is filled and written repeatedly; the loop ends when read returns
            // -1 at end of file.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    public static void addToGallery(String filePath, Context context) {
        // Asks the system media scanner to index the file as image/jpeg so gallery apps list it.
        // No completion callback is passed.
        MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{"image/jpeg"}, null);
    }

    public static void rotateImageFile(String filePath, boolean cw, int dstWidth) {

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first decode reads only the dimensions, so no pixel memory is allocated.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            int width = opts.outWidth;
            opts.inJustDecodeBounds = false;
            // Subsampling keeps memory near the target width. For example, 4000 / 1000 = 4 decodes
            // at 1000 pixels wide. The decoder rounds values down to a power of two and treats
            // values below 1 as 1. A dstWidth of 0 throws ArithmeticException, which the catch
            // below prints.
            opts.inSampleSize = width / dstWidth;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);

            Matrix m = new Matrix();
            int imageHeight = bitmap.getHeight();
            int imageWidth = bitmap.getWidth();
            // Rotating a quarter turn about the centre with createBitmap yields a bitmap with
            // width and height swapped.
            m.setRotate(cw ? 90 : -90, imageWidth / 2.0f, imageHeight / 2);
            Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, imageWidth, imageHeight, m, true);

            // The rotated result replaces the source file as a quality-80 JPEG via saveBitmap. Any
            // failure leaves the file untouched and is only printed.
            ImageUtils.saveBitmap(out, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyUriToGallery(Context context, Uri uri, SaveCallback callback) {
        // downloadOnly hands FileCopyTarget the source file Glide fetched or cached, without
        // decoding it. The copy keeps the original bytes, unlike saveUriAsBitmap.
        Glide.with(context)
                .load(uri)
                .downloadOnly(new FileCopyTarget(context, callback));
    }
}
