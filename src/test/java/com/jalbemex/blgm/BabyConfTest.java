/*
 * Drives the baby configuration screen end to end. It covers the storage permission asked for on
 * start, the name, gender, and birth and expected dates set through the date picker fragments, and
 * a theme from a list dialog. It also covers a picture made from a picked image, rotated, then
 * cropped by a registered crop app. Saving must write the choices to the default shared
 * preferences, where a new main activity shows the name. Cancelling in a second instance must
 * leave them as they were. Picture work finishes off the main thread, so await polls until a
 * condition holds.
 */
package com.jalbemex.blgm;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabyConfTest {

    // Glide and AsyncTask deliver on the main looper from their own threads.
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 20 ms, about 20 seconds, each followed by running the main
        // looper's posted work.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static Uri png(int w, int h) throws Exception {
        // Every call rewrites the same cache file, so the second pick reads a freshly written
        // image.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    static int[] size(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the bounds are decoded, so outWidth and outHeight are filled without loading
        // pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        return new int[] { o.outWidth, o.outHeight };
    }

    static void pickItem(int item) {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private static void pickDate(ActivityConf conf, int viewId, String tag, int y, int m, int d) {
        conf.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) conf.getFragmentManager().findFragmentByTag(tag);
        // Months are zero-based as in Calendar, so (2024, 0, 10) is 10 January 2024.
        dialog.onDayOfMonthSelected(y, m, d);
        dialog.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    }

    @Test
    public void configureSaveAndCancel() throws Exception {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ActivityConf conf = Robolectric.buildActivity(ActivityConf.class).setup().get();
        String[] perm = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        assertArrayEquals(perm, shadowOf(conf).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perm);
        // The permission is granted in the shadow first, then the result is delivered to the
        // activity by hand.
        conf.onRequestPermissionsResult(0, perm, new int[] { PackageManager.PERMISSION_GRANTED });

        ((EditText) conf.findViewById(R.id.txtName)).setText("Lia");
        conf.findViewById(R.id.ibtnGender).performClick();
        pickDate(conf, R.id.btnDoB, "dobPicker", 2024, 0, 10);
        // 1 September 2024 lies well past birth + 120 days. The saved value checked below is 9
        // May, not this pick.
        pickDate(conf, R.id.btnExpD, "expPicker", 2024, 8, 1);
        conf.findViewById(R.id.edtTheme).performClick();
        // Item 2 of the theme list, later read back as hTheme 2.
        pickItem(2);

        conf.findViewById(R.id.ibtnPicture).performClick();
        // Item 1 of the picture dialog starts an activity for result, whose intent is answered
        // below with a 400 × 240 PNG.
        pickItem(1);
        Intent pick = shadowOf(conf).getNextStartedActivityForResult().intent;
        shadowOf(conf).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png(400, 240)));
        File icon = new File(conf.getFilesDir(), "babyIcon1.png");
        await(icon::exists);
        // The icon keeps the aspect ratio at a height of 200: 400 × 200 / 240 = 333.3, so the
        // stored size is 333 × 200.
        assertArrayEquals(new int[] { 333, 200 }, size(icon));
        conf.findViewById(R.id.rotate_right).performClick();
        // Each rotation rewrites the icon file, turning the landscape image upright and then back.
        assertTrue(size(icon)[1] > size(icon)[0]);
        conf.findViewById(R.id.rotate_left).performClick();
        assertTrue(size(icon)[0] > size(icon)[1]);

        // With a crop app: the bitmap it returns inline becomes the icon, and the copy goes.
        ResolveInfo cropApp = new ResolveInfo();
        cropApp.activityInfo = new ActivityInfo();
        cropApp.activityInfo.packageName = "crop";
        cropApp.activityInfo.name = "crop.Crop";
        // Makes the crop intent resolve, so the picture flow goes on to offer cropping.
        shadowOf(conf.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setType("image/*"), cropApp);
        conf.findViewById(R.id.ibtnPicture).performClick();
        pickItem(1);
        // The dialog showing now is kept so await can tell when a newer one appears.
        Dialog source = ShadowDialog.getLatestDialog();
        pick = shadowOf(conf).getNextStartedActivityForResult().intent;
        shadowOf(conf).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png(400, 240)));
        await(() -> ShadowDialog.getLatestDialog() != source);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent crop = shadowOf(conf).getNextStartedActivityForResult().intent;
        // The crop request works on the copy at photoUri.
        assertEquals(conf.photoUri, crop.getData());
        shadowOf(conf).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
        assertArrayEquals(new int[] { 150, 150 }, size(icon));
        assertFalse(new File(conf.photoUri.getPath()).exists());

        conf.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(conf).getResultCode());
        assertEquals("Lia", sp.getString("hBName", null));
        assertTrue(sp.getBoolean("hGender", false));
        // The deprecated Date(year − 1900, month, day) gives local midnight of 10 January 2024.
        assertEquals(new Date(124, 0, 10).getTime(), sp.getLong("hDOB", 0));
        assertEquals(new Date(124, 4, 9).getTime(), sp.getLong("hExpD", 0)); // birth + 120 days
        assertEquals(2, sp.getInt("hTheme", 0));

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Lia", main.collapsingToolbar.getTitle().toString());

        // In a second instance, the name and gender edits are dropped on cancel, as the checks
        // below show.
        conf = Robolectric.buildActivity(ActivityConf.class).setup().get();
        ((EditText) conf.findViewById(R.id.txtName)).setText("Other");
        conf.findViewById(R.id.ibtnGender).performClick();
        conf.findViewById(R.id.btnCancel).performClick();
        assertTrue(conf.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(conf).getResultCode());
        assertEquals("Lia", sp.getString("hBName", null));
        assertTrue(sp.getBoolean("hGender", false));
    }
}
