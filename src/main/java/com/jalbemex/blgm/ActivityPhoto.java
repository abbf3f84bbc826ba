/*
 * Lets the user take or pick a photo, rotate it, and then save or cancel. The chosen image's file
 * path is kept in picPath; every path that changes the image updates it, and it is written into
 * the saved instance state so it survives recreation. Taps on the button and on the image go to
 * PhotoPermissionClickListener. Results come back in onActivityResult, with request code 1 for the
 * camera and 2 for the gallery. Camera images are copied here before display, while gallery images
 * are copied elsewhere and reported back through onSaved.
 */
package com.jalbemex.blgm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import com.jalbemex.blgm.tools.ImageUtils;
import com.jalbemex.blgm.tools.SaveCallback;
import com.jalbemex.blgm.tools.ThemeColors;
import com.jalbemex.blgm.tools.Tools;

import java.io.File;

/**
 * Select photo
 *
 */
public class ActivityPhoto extends AppCompatActivity implements SaveCallback {
    public BabyPrefs prefs = BabyPrefs.getInstance();
    ImageView imageView;
    Button selectPhotoButton;
    View layoutView;
    String picPath = "";

    /**
     * Rotates the image file on disk and then reloads it into the view. Nothing happens until a
     * path is set. The view's width is passed to the rotation, and it is 0 before the first
     * layout.
     */
    void rotateImage(boolean cw) {
        if (!TextUtils.isEmpty(picPath)) {
            ImageUtils.rotateImageFile(picPath, cw, imageView.getWidth());
            Tools.loadPicture(picPath, imageView, false, Math.max(imageView.getHeight(), imageView.getWidth()));
        }
    }

    /**
     * The order of the items fixes the index that PhotoSourceDialogListener receives: camera, then
     * gallery, then cancel.
     */
    final void showPhotoChooser() {
        CharSequence[] items = {getString(R.string.from_camera), getString(R.string.from_gallery), getString(android.R.string.cancel)};
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.set_photo);
        builder.setItems(items, new PhotoSourceDialogListener(this));
        builder.show();
    }


    /**
     * Callback with the path of the saved image
     */
    @Override
    public void onSaved(String fPath) {
        // Runs as the SaveCallback handed to copyUriToGallery in onActivityResult. It replaces the
        // current path and redraws the image, sized by the larger side of the view.
        picPath = fPath;
        Tools.loadPicture(picPath, imageView, false, Math.max(imageView.getHeight(), imageView.getWidth()));
    }

    public void pickFromGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 must match the gallery branch in onActivityResult.
        startActivityForResult(pickPhoto, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves picPath and the shown image as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) { //camera
                File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
                // Scans the top of external storage for temp.jpg. If no file has that name, f
                // stays the storage directory itself.
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }
                try {
                    // The copy goes into a folder named after the app, under a millisecond
                    // timestamp name. Each capture therefore keeps its own file, and the next
                    // temp.jpg does not replace it. mkdir does nothing when the folder already
                    // exists.
                    String aPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.app_name);
                    File fDir = new File(aPath);
                    fDir.mkdir();

                    File nImageFile = new File(aPath, String.valueOf(System.currentTimeMillis()) + ".jpg");
                    ImageUtils.copyFile(f, nImageFile);
                    // Set only once the copy exists; a failed copy keeps the earlier picture.
                    picPath = nImageFile.getAbsolutePath();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a failed copy, so it then reloads the previous picPath.
                Tools.loadPicture(picPath, imageView, false, Math.max(imageView.getHeight(), imageView.getWidth()));
            } else if (requestCode == 2) { //gallery
                // data.getData() is the content URI of the picked image; ImageUtils reports the
                // copied file's path back through onSaved on this activity.
                ImageUtils.copyUriToGallery(this, data.getData(), this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences load before setTheme, and setTheme runs before super.onCreate, so the theme
        // index is known before the window is built.
        prefs.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
        setTheme(ThemeColors.activityThemes[prefs.theme]);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        selectPhotoButton = (Button)findViewById(R.id.btnSelectPhoto);
        layoutView = findViewById(R.id.layout);
        imageView = (ImageView)findViewById(R.id.viewImage);

        // A global layout listener lets PhotoLayoutListener act once the image view has been
        // measured.
        ViewTreeObserver tvo = imageView.getViewTreeObserver();
        PhotoLayoutListener lst = new PhotoLayoutListener(this);
        tvo.addOnGlobalLayoutListener(lst);

        PhotoPermissionClickListener btnListener = new PhotoPermissionClickListener(this);
        selectPhotoButton.setOnClickListener(btnListener);
        imageView.setOnClickListener(btnListener);

        // Takes the path from the launching intent, which may lack it and give null. When state is
        // restored, onRestoreInstanceState runs later and replaces this value with the saved one.
        picPath = getIntent().getStringExtra("picPath");
        findViewById(R.id.btnSave).setOnClickListener(new PhotoResultClickListener(this));
        findViewById(R.id.btnCancel).setOnClickListener(new PhotoCloseClickListener(this));
        findViewById(R.id.rotate_left).setOnClickListener(new PhotoRotateLeftListener(this));
        findViewById(R.id.rotate_right).setOnClickListener(new PhotoRotateRightListener(this));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Returns null when nothing was saved, because onSaveInstanceState writes only a non-empty
        // path.
        picPath = savedInstanceState.getString("picPath");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (!TextUtils.isEmpty(picPath)) {
            outState.putString("picPath", picPath);
        }
        super.onSaveInstanceState(outState);
    }
}
