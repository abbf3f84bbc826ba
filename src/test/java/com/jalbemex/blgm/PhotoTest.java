/*
 * Walks ActivityPhoto through picking, rotating, saving and cancelling a picture, using the image
 * and wait helpers from BabyConfTest. The picked image is copied into a folder named after
 * app_name under external storage. Each rotation rewrites that copy, and saving returns its path
 * under picPath.
 */
package com.jalbemex.blgm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private static Bitmap shown(ActivityPhoto photo) {
        ImageView view = photo.findViewById(R.id.viewImage);
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void pickRotateSaveCancel() throws Exception {
        // The camera feature is set as present before the activity is built. Item 1 of the source
        // dialog, chosen below, starts an ACTION_PICK.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ActivityPhoto photo = Robolectric.buildActivity(ActivityPhoto.class).setup().get();
        // Without write permission to external storage, the first click only requests it.
        // Robolectric records the requested permission and the system's permission activity.
        photo.findViewById(R.id.btnSelectPhoto).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(photo).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(photo).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        photo.findViewById(R.id.btnSelectPhoto).performClick();
        BabyConfTest.pickItem(1);
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // png(400, 240) gives a URI for a 400 by 240 image. The copy is shown asynchronously,
        // hence the wait.
        shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(BabyConfTest.png(400, 240)));
        BabyConfTest.await(() -> shown(photo) != null);
        File copy = new File(photo.picPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), photo.getString(R.string.app_name)), copy.getParentFile());
        assertEquals(400, shown(photo).getWidth());
        assertEquals(240, shown(photo).getHeight());

        // Rotating right swaps the size to 240 by 400 in both the shown bitmap and the file.
        // Rotating left restores it, and the file is checked right after the click with no wait.
        photo.findViewById(R.id.rotate_right).performClick();
        BabyConfTest.await(() -> shown(photo).getHeight() == 400);
        assertArrayEquals(new int[] { 240, 400 }, BabyConfTest.size(copy));
        photo.findViewById(R.id.rotate_left).performClick();
        assertArrayEquals(new int[] { 400, 240 }, BabyConfTest.size(copy));

        photo.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        assertEquals(copy.getPath(), shadowOf(photo).getResultIntent().getStringExtra("picPath"));

        // A fresh activity cancelled without a pick must finish with RESULT_CANCELED and no result
        // intent.
        ActivityPhoto other = Robolectric.buildActivity(ActivityPhoto.class).setup().get();
        other.findViewById(R.id.btnCancel).performClick();
        assertTrue(other.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertNull(shadowOf(other).getResultIntent());
    }
}
