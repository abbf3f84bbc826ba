/*
 * Edits the current baby's profile: name, gender, date of birth, expected date, theme and photo.
 * onCreate loads settings into the date fields and isGirl, then wires each control to a listener
 * that holds this activity. A gallery pick is copied by ImageUtils.copyUriToGallery, which gets
 * this activity as its SaveCallback; onSaved sets photoUri and calls startCrop. startCrop either
 * offers a crop app or goes straight to loadPhoto, and both paths write the image through
 * savePhotoBitmap as babyIcon plus the current baby number plus .png in private storage.
 */
package com.jalbemex.blgm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalbemex.blgm.data.BabyInfo;
import com.jalbemex.blgm.tools.BitmapUtils;
import com.jalbemex.blgm.tools.ImageUtils;
import com.jalbemex.blgm.tools.SaveCallback;
import com.jalbemex.blgm.tools.ThemeColors;
import com.jalbemex.blgm.tools.Tools;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ActivityConf extends AppCompatActivity implements SaveCallback, com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener, ActivityCompat.OnRequestPermissionsResultCallback {
	
	/**
	 * Root view on which storage-permission messages are anchored in onStart and
	 * onRequestPermissionsResult.
	 */
	View rootLayout;
    public BabyPrefs settings = BabyPrefs.getInstance();
        
	private ImageView pictureView, genderView;

	/**
	 * Date-of-birth parts as Calendar and the date picker give them, so the month is zero-based.
	 */
	protected int dobYear;
	protected int dobMonth;
	protected int dobDay;
	/**
	 * Expected-date parts, also with a zero-based month; without a stored value they start at
	 * today.
	 */
	int expYear;
	int expMonth;
	int expDay;
    
	/**
	 * Decides which date onDateSet updates: true for the date of birth, false for the expected
	 * date.
	 */
	boolean isDobPicking;
	boolean isGirl;
    
    /**
     * The bitmap that savePhotoBitmap writes, so it must be set before that call; it holds either
     * the loadPhoto result or the crop output.
     */
    private Bitmap photoBitmap;   
	/**
	 * When null, loadPhoto sets it to the current time and searches MediaStore for images added
	 * around that moment.
	 */
	Date photoDate;
    /**
     * File Uri of the copied image; loadPhoto reads it, and the crop branch deletes that file
     * after saving.
     */
    Uri photoUri;
    private TextView themeView;
    
    /**
     * Decodes the full image behind a content Uri at native size, with no sampling; BitmapFactory
     * returns null if it cannot decode the data.
     */
    private Bitmap loadBitmap(Uri aUri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = this.getContentResolver().openFileDescriptor(aUri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }
    
    /**
     * Rotates the saved icon file in the chosen direction, passing the view's current width, then
     * redraws the view from a fresh BabyInfo for the current baby and gender.
     */
    void refreshBabyIcon(boolean is_right) {
        String fileName = new File(getFilesDir() + File.separator + "babyIcon" + settings.currentBaby + ".png").getAbsolutePath();
        ImageUtils.rotateImageFile(fileName, is_right, pictureView.getWidth());
        BabyInfo binfo = new BabyInfo();
        binfo.curBaby = settings.currentBaby;
        binfo.isGirl = isGirl;
        ImageUtils.showBabyIcon(this, pictureView, binfo, new BitmapUtils(this), null);    	
    }
    
    /**
     * Failures are only logged, so the caller never learns whether the icon file was written.
     */
    private void savePhotoBitmap() {
    	try {
    		// MODE_PRIVATE overwrites any earlier icon. PNG is lossless, so the quality value 100
    		// has no effect.
    		FileOutputStream out = openFileOutput("babyIcon" + settings.currentBaby + ".png", MODE_PRIVATE);
    		photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    		out.close();
    	} catch(Exception ex) {  
    		Log.e("ConfigActivity", ex.getMessage());ex.printStackTrace();   		
    	}
    }
			
	/**
	 * settings.theme indexes the parallel themeNames and themeColors arrays, so the label text and
	 * its background always match the selected theme.
	 */
	final void updateThemeLabel() {
		themeView.setText(getText(ThemeColors.themeNames[settings.theme]));
		themeView.setBackgroundColor(getResources().getColor(ThemeColors.themeColors[settings.theme]));
	}
	
	/**
	 * Besides the gender icon and label, the baby icon is redrawn with the new isGirl value.
	 */
	final void updateGender() {
		genderView.setImageResource(isGirl ? R.drawable.gen_female : R.drawable.gen_male);
		((TextView)findViewById(R.id.txtGender)).setText(isGirl ? R.string.girl : R.string.boy);
		
		BabyInfo binfo = new BabyInfo();
        binfo.curBaby = settings.currentBaby;
        binfo.isGirl = isGirl;
        ImageUtils.showBabyIcon(this, pictureView, binfo, new BitmapUtils(this), null);
	}
		
	private void updateExpDateText() {
		TextView edt = (TextView)findViewById(R.id.btnExpD);
		SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy");
		// The old Date constructor takes years since 1900 and a zero-based month, which is why
		// 1900 is subtracted from the stored year.
		Date d = new Date(expYear - 1900, expMonth, expDay);
		edt.setText(f.format(d));
	}

    /**
     * Asks the package manager which activities handle the crop intent. With no match the photo
     * goes straight to loadPhoto. Otherwise the user is asked, and the yes and no listeners take
     * over with the intent and the match list.
     */
    private void startCrop() {
    	ArrayList appList = new ArrayList<>();

        //look for apps that can crop the image
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");  

        // The grant flags let whichever crop app is chosen read and write the image Uri it is
        // handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

        int size = list.size();

        if (size == 0) {
            loadPhoto();
        }
        else {
        	AlertDialog.Builder build=new AlertDialog.Builder(this, ThemeColors.dialogThemes[settings.theme]);
        	build.setTitle(R.string.want_crop)
        	.setIcon(R.drawable.ic_action_crop)
        	.setMessage(R.string.txt_want_crop)
        	.setPositiveButton(android.R.string.yes,new YesCropListener(this, intent, size, list, appList))
        	.setNegativeButton(R.string.no, new NoCropListener(this)).show();
        }    	
    }
    
    // Called by the date picker when a date has been chosen.
    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		if (isDobPicking) {
			dobYear = year;
			dobMonth = monthOfYear;
			dobDay = dayOfMonth;
			updateDobText();
			
			// Choosing a date of birth also resets the expected date to that same date.
			expYear = year;
			expMonth = monthOfYear;
			expDay = dayOfMonth;			
			updateExpDateText();
		} else {
			// Each calendar keeps the current time of day, because only the date fields are set,
			// so both carry the same clock time when compared.
			Calendar calSet = new GregorianCalendar();
			calSet.set(year, monthOfYear, dayOfMonth);
			Calendar calDob = new GregorianCalendar();
			calDob.set(dobYear, dobMonth, dobDay);
			
			// The expected date is limited to 120 days: if Tools.daysBetween exceeds that, DOB
			// plus 120 days is used. For example, a DOB of 1 Mar with 1 Sep picked gives 29 Jun.
			if (Tools.daysBetween(calSet.getTimeInMillis(), calDob.getTimeInMillis()) > 40*3) {
				calDob.add(Calendar.DAY_OF_MONTH, 40*3);
				expYear = calDob.get(Calendar.YEAR);
				expMonth = calDob.get(Calendar.MONTH);
				expDay = calDob.get(Calendar.DAY_OF_MONTH);
			} else {
				expYear = year;
				expMonth = monthOfYear;
				expDay = dayOfMonth;						
			}
			
		
			updateExpDateText();
		}
	}

    @Override
    public void onSaved(String fileName) {
        // Runs once the picked image has been saved as a file: its path becomes photoUri, which
        // the crop and loadPhoto steps then use.
        photoUri = Uri.fromFile(new File(fileName));
        startCrop();
    }

    protected void updateDobText() {
		TextView edt = (TextView)findViewById(R.id.btnDoB);
		// The date of birth shows the month first, unlike the day-first expected-date label.
		SimpleDateFormat f = new SimpleDateFormat("MMM dd, yyyy");
		Date d = new Date(dobYear - 1900, dobMonth, dobDay);
		edt.setText(f.format(d));
    }

    /**
     * Works out the rotation, decodes a downsampled copy, scales it so its shorter side is 200 px,
     * rotates it, shows it and saves it as the icon. An IOException while decoding is printed and
     * leaves photoBitmap and the view unchanged.
     */
    public void loadPhoto() {
    	int ct = 0;
 
        // A null photoDate becomes now, so the MediaStore fallback query always has a time to
        // search from.
        if (photoDate == null) photoDate = new Date();

    	ExifInterface exif = null;
		try {
			// ExifInterface takes a file path here, so photoUri is read as a file Uri; if this
			// throws, exif stays null and ct stays 0.
			exif = new ExifInterface(photoUri.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(exif != null) {
	        String orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
	        // A missing or zero orientation tag falls back to MediaStore, first to the row for
	        // photoUri itself and then to recently added images.
	        if(orientString == null || orientString.equals("0")) { 
	        	// Detect orientation
		        Cursor cursor = getContentResolver().query(photoUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
		        // Only a single matching row is used; if the column cannot be read, ct goes back
		        // to 0.
		        if(cursor != null && cursor.getCount() == 1) {
		            cursor.moveToFirst();
		            try {
			            ct = cursor.getInt(0);
		            } catch(Exception ex) {
		            	ex.printStackTrace();
		            	ct = 0;
		            }
		        } else {
		        	// Fallback query: images added from 100 seconds before photoDate onward,
		        	// newest first, since DATE_ADDED is in seconds; the first row whose stored
		        	// size equals the file's length gives the orientation.
		        	Cursor c=getContentResolver().query(
		    				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		    				new String[] { MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.MediaColumns.SIZE},
		    				"date_added>=?",
		    				new String[] { String.valueOf(( photoDate.getTime()/1000 - 100))}, 
		    				MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

		    		if (c!=null && photoDate.getTime()!=0 && c.getCount()!=0) {
		    			File f = new File(photoUri.getPath());
		    			while(c.moveToNext()) {
		    				if(c.getLong(1) == f.length()) {
		    					ct=c.getInt(0);
		    					break;
		    				}
		    			}
		    		}
		    		if (c != null) c.close();
		       	}
		        if (cursor != null) cursor.close();
	        } else {
	            // Only the three rotation tags map to degrees; any other value, such as a mirrored
	            // orientation, leaves ct at 0. For example, ORIENTATION_ROTATE_180 gives 180.
	            int orientation=ExifInterface.ORIENTATION_NORMAL;
	            if (orientString != null) { 
	                orientation=Integer.parseInt(orientString); 
	            }
	             
	            ct=orientation==ExifInterface.ORIENTATION_ROTATE_90? 90:0; 
	            ct=orientation==ExifInterface.ORIENTATION_ROTATE_180? 180:ct; 
	            ct=orientation==ExifInterface.ORIENTATION_ROTATE_270? 270:ct;
	        }
	        
		}

        int inWidth=0;  
        int inHeight=0;  
        int minSize = 200; //bitmap small side length
        float ratio = 0;
        int inSampleSize=1; 
        	
        
        InputStream in = null;  
        BitmapFactory.Options o = new BitmapFactory.Options();
        // decode image size only  
        o.inJustDecodeBounds = true;
                
        try {   
            in = getContentResolver().openInputStream(photoUri);  

            // The first pass reads only the bounds into o.outWidth and o.outHeight; the stream is
            // used up, so it is closed and opened again for the pixel pass.
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            // The loop halves both sides while each half stays at least 200 and doubles
            // inSampleSize each time; e.g. 3000x2000 ends at 375x250 with inSampleSize 8.
            inWidth=o.outWidth;  
            inHeight=o.outHeight;
            
            //reduce
            while((inWidth / 2 >= minSize) && (inHeight / 2 >= minSize)) {
            	inWidth /= 2;
            	inHeight /= 2;
            	inSampleSize *= 2;
            }
            
            in = getContentResolver().openInputStream(photoUri);

            BitmapFactory.Options o1 = new BitmapFactory.Options();  
            o1.inSampleSize = inSampleSize;  

            // The second pass decodes the pixels at that power-of-two sample size, which keeps
            // memory low for large photos.
            Bitmap rawBitmap=BitmapFactory.decodeStream(in, null, o1);
            in.close();
            
            //resize
            inWidth = o.outWidth;
            inHeight = o.outHeight;

            // The sizes are first reset to the original bounds. If both sides exceed 200, the
            // shorter side becomes 200 and the aspect ratio is kept: 3000x2000 gives ratio
            // 3000/(2000/200) = 300, so 300x200. An image with a side of 200 or less keeps its
            // decoded size.
            if(inWidth > minSize && inHeight > minSize) {
				if (inWidth >= inHeight) {  
	            	ratio = (float)inWidth / ((float)inHeight / minSize);
	            	inHeight = minSize;
	            	inWidth = Math.round(ratio);
	            } else {
	            	ratio = (float)inHeight / ((float)inWidth / minSize); 
	            	inHeight = Math.round(ratio);
	            	inWidth = minSize;
	            }
	            rawBitmap = Bitmap.createScaledBitmap(rawBitmap, inWidth, inHeight, true);
            }

            //rotate
            if (ct != 0) {
                // Rotates by ct degrees about the centre of the target size computed above.
                Matrix matrix = new Matrix();
                matrix.setRotate(ct, inWidth / (float)2.0, inHeight / 2);
                rawBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, inWidth, inHeight, matrix, true);
            }
        	// The view shows the copy returned by BitmapUtils.transform, drawn from Glide's bitmap
        	// pool, while the untransformed bitmap is what savePhotoBitmap writes.
        	photoBitmap= rawBitmap;
        	pictureView.setImageBitmap(BitmapUtils.transform(Glide.get(this).getBitmapPool(), photoBitmap));  
        	savePhotoBitmap();
            
        } catch (IOException e) {
            e.printStackTrace(); 
        }   
    }
    
    /**
     * Request code 3 sends the chosen image to the copy-to-gallery branch of onActivityResult.
     */
    public void pickImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.complete_action_using)), 3);
    }

    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  	    	
        // Results that are not RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK){ 
            switch(requestCode) { 

            // Request 1 runs cropping again on the current photoUri.
            case 1:
            	startCrop();
            	break;
            // Request 2 is the crop result; any unexpected exception in it shows the crop-app
            // error toast.
            case 2: 
    		    try {
        		    Bundle extras=data.getExtras();  

                    Bitmap photo = null;
                    if(extras != null ){  

                      // A crop returning an inline bitmap in the extras takes priority over its
                      // URI; both are shown and saved alike.
                      photo = extras.getParcelable("data");
                    } 

                    // instanceof is false for null, so a result with neither an inline bitmap nor
                    // a Uri changes nothing.
                    if (photo != null || data.getData() instanceof Uri) {  
                    	try {
                    		photoBitmap = photo != null ? photo : loadBitmap(data.getData());
                          	pictureView.setImageBitmap(BitmapUtils.transform(Glide.get(this).getBitmapPool(), photoBitmap));  
                          	savePhotoBitmap();
    	               		// The intermediate copy at photoUri is deleted only after the cropped
    	               		// image has been shown and saved.
    	               		File temp_file = new File(photoUri.getPath());
    	               		if (temp_file.exists()) temp_file.delete();                          		
                    	} catch(IOException ex) { ex.printStackTrace(); }
                	}
    		    } catch(Exception e) { 
    		    	e.printStackTrace(); 
    		    	Toast.makeText(this, R.string.error_image_crop_app, Toast.LENGTH_SHORT).show(); 
    		    }
            	break;

            case 3: //from external
            	
                // This activity is passed as the save callback, so the flow continues in onSaved
                // once the copy is written.
                Uri selectedImage = data.getData();
                ImageUtils.copyUriToGallery(this, selectedImage, this);
                break;
                
           	}
        }  
    }
    
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		// Settings are loaded first so the stored theme can be set before super.onCreate inflates
		// anything.
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
		setTheme(ThemeColors.activityThemes[settings.theme]); 
        super.onCreate(savedInstanceState); 
        
		setContentView(R.layout.activity_conf);

		// isGirl starts from the stored value; later gender changes update only this field and the
		// views.
		isGirl = settings.isGirl;
		
    	findViewById(R.id.btnCancel).setOnClickListener(new CancelListener(this));
        
		findViewById(R.id.btnSave).setOnClickListener(new SaveListener(this));
		
        rootLayout = findViewById(R.id.layout);
        
		findViewById(R.id.rotate_left).setOnClickListener(new RotateLeftListener(this));
		findViewById(R.id.rotate_right).setOnClickListener(new RotateRightListener(this));
		themeView = (TextView)findViewById(R.id.edtTheme);
		updateThemeLabel();
		themeView.setOnClickListener(new ThemeListener(this));
        
		findViewById(R.id.btnDoB).setOnClickListener(new DobListener(this));
		findViewById(R.id.btnExpD).setOnClickListener(new ExpDateListener(this));
		findViewById(R.id.ibtnGender).setOnClickListener(new GenderListener(this));

    	Calendar cal = new GregorianCalendar();
        pictureView = (ImageView) findViewById(R.id.ibtnPicture);
        genderView = (ImageView) findViewById(R.id.ibtnGender);
        
    	// Without stored settings the calendar keeps today, so the date of birth defaults to
    	// today.
    	if(settings.hasSettings) cal.setTime(settings.dob);
        
    	dobYear = cal.get(Calendar.YEAR); 				
    	dobMonth = cal.get(Calendar.MONTH);
    	dobDay = cal.get(Calendar.DAY_OF_MONTH);
    	
    	// The expected date defaults to today when none is stored, but its label is only filled
    	// in when one exists.
    	if(settings.hasSettings && settings.expDate != null) {
    		cal.setTime(settings.expDate);
    	} else {
    		cal.setTime(new Date());    		
    	}
    	expYear = cal.get(Calendar.YEAR); 				
    	expMonth = cal.get(Calendar.MONTH);
    	expDay = cal.get(Calendar.DAY_OF_MONTH);
    	
    	// Labels, name, gender and icon are filled only when settings exist; otherwise they keep
    	// the layout defaults, and the expected-date label stays empty until a date is picked.
    	if(settings.hasSettings) {
			updateDobText();
	    	if(settings.expDate != null) {
	    		updateExpDateText();
	    	}
			((EditText)findViewById(R.id.txtName)).setText(settings.babyName);
			updateGender();
	        BabyInfo binfo = new BabyInfo();
	        binfo.curBaby = settings.currentBaby;
	        binfo.isGirl = settings.isGirl;
	        ImageUtils.showBabyIcon(this, pictureView, binfo, new BitmapUtils(this), null);
    	}

        // Each entry's position is the index SourceSelectListener receives: 0 for the camera and 1
        // for the gallery.
        String[] lstCropOpt = {
        		(String)getText(R.string.from_camera),
        		(String)getText(R.string.from_gallery)        		
        	};
        
        ArrayAdapter<String> arrayadapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, lstCropOpt);

		AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this, ThemeColors.dialogThemes[settings.theme]);
		dialogbuilder.setIcon(R.drawable.ic_collections).setTitle(R.string.select_image);
		dialogbuilder.setAdapter(arrayadapter, new SourceSelectListener(this));
		
		// The source dialog is built once here and handed to the picture view's listener instead
		// of being rebuilt on every tap.
		AlertDialog dialog = dialogbuilder.create();

        pictureView.setOnClickListener(new PictureListener(this, dialog));

	}
	
    @Override
    protected void onStart() {
    	super.onStart();
        // Storage permission is checked on every start, not just the first, with any message
        // anchored on rootLayout.
        Tools.checkStoragePermission(this, rootLayout);
	}

	@Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        Tools.showPermissionResult(permsRequestCode, grantResults, rootLayout);
    }
	
}
