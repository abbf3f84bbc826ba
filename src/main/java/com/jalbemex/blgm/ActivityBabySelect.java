/*
 * Lists every stored baby in a dialog-themed window so that one can be picked or a new one added.
 * After loading settings and applying the theme, onCreate sizes the window to fit at most three
 * items in a row. It then inflates one item for each baby from 1 to settings.babyCount, filling in
 * the name and icon from the stored blob. Each item is tagged with its number and shares one click
 * listener.
 */
package com.jalbemex.blgm;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbemex.blgm.data.BabyInfo;
import com.jalbemex.blgm.tools.BitmapUtils;
import com.jalbemex.blgm.tools.ImageUtils;
import com.jalbemex.blgm.tools.ThemeColors;
import com.jalbemex.blgm.tools.Tools;

public class ActivityBabySelect extends Activity {
	
	protected BabyPrefs settings = BabyPrefs.getInstance();
    /**
     * Screen density, read in onCreate, turns the dp constants below into pixels.
     */
    float density;
	    
	private View.OnClickListener babyClickListener;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);

		setTheme(ThemeColors.dialogThemes[settings.theme]); 
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.activity_baby_sel); 
        density = getResources().getDisplayMetrics().density;
        
        // Caps the count at three, so more babies don't widen the window; e.g. with density 2 and
        // a 96 px button, one baby gives 1*(72+96)+104+160 = 432 px, which the 240dp rule below
        // raises to 480 px.
        int minWSize = settings.babyCount <= 3 ? settings.babyCount : 3;
        // room for up to three baby buttons plus fixed paddings
        int nativeWidth = (int) (
        		minWSize * (36 * density + getResources().getDimensionPixelSize(R.dimen.btn_size)) +
        		52 * density +
        		80 * density
        );

        if (nativeWidth < (int)(240 * density)) //240dp is the minimum width
        	nativeWidth = (int)(240 * density);
        // The width is also capped at the display width, so the window still fits on narrow
        // screens.
        if (nativeWidth > getWindowManager().getDefaultDisplay().getWidth()) nativeWidth = getWindowManager().getDefaultDisplay().getWidth();
        Tools.setWindowWidth(this, getWindow(), nativeWidth);
        
        findViewById(R.id.fab_new).setOnClickListener(new AddBabyListener(this));
        
        babyClickListener = new BabyClickListener(this);
        
        LinearLayout baby_list = (LinearLayout) findViewById(R.id.baby_list);
                  
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // The blob is read once here and passed to getBabyInfo for every baby, instead of being
        // read again for each item.
        String hBabyBlob=prefs.getString("hBabyBlob", "");

        // Babies are numbered from 1, and that number becomes the item's tag, so the one shared
        // listener gets a distinct tag per item.
        for(int i = 1; i <= settings.babyCount; i++) {
        	BabyInfo binfo = settings.getBabyInfo(i, hBabyBlob);
        	View v = getLayoutInflater().inflate(R.layout.baby_item, null);
            TextView babytxt = (TextView)v.findViewById(R.id.txt_name);
            // A baby with no name gets a numbered label built from the baby_d format string.
            if(TextUtils.isEmpty(binfo.name)) {
                babytxt.setText(String.format(getString(R.string.baby_d), i));
            } else {
                babytxt.setText(binfo.name);
            }
            ImageView babyimg = (ImageView)v.findViewById(R.id.img_baby);
            binfo.curBaby = i;
            ImageUtils.showBabyIcon(this, babyimg, binfo, new BitmapUtils(this), null);
            v.setTag(i);
            v.setOnClickListener(babyClickListener);
            baby_list.addView(v);
            // An item inflated with a null parent has layout params only after addView, so the 3dp
            // margins are applied after adding it.
            LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)v.getLayoutParams();
            int dps = (int)(3 * density);
            ll.setMargins(dps, dps, dps, dps);
            v.setLayoutParams(ll);
        }

	} 

}
