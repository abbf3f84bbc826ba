/*
 * Shows the about screen. It loads the shared baby settings so their theme can be applied, then
 * inflates the layout and gives each button its own click listener built with this activity.
 * Activity results go to ResultHandler before the framework's default handling.
 */
package com.jalbemex.blgm;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.jalbemex.blgm.tools.ThemeColors;
import com.jalbemex.blgm.tools.Tools;
import com.jalbemex.lnl.tools.ResultHandler;

public class ActivityAbout extends AppCompatActivity {

	BabyPrefs settings = BabyPrefs.getInstance();

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Every result goes to ResultHandler before the superclass sees it.
    	ResultHandler.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		
		// Settings must be loaded before setTheme, because the theme index comes from them.
		settings.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);

		// setTheme has to run before super.onCreate and setContentView, otherwise the views are
		// inflated with the default theme; settings.theme indexes ThemeColors.activityThemes.
		setTheme(ThemeColors.activityThemes[settings.theme]); 
        super.onCreate(savedInstanceState); 
        // Lets the device lock itself even while a keep-screen-on flag is active.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        setContentView(R.layout.activity_about); 
        findViewById(R.id.btn_contact).setOnClickListener(new AboutEmailListener(this));
        findViewById(R.id.btn_rate).setOnClickListener(new RateListener(this));
        findViewById(R.id.btn_bcl).setOnClickListener(new BclListener(this));
        findViewById(R.id.btn_jalbemex).setOnClickListener(new DeveloperListener(this));
        findViewById(R.id.btn_new).setOnClickListener(new NewListener(this));
        findViewById(R.id.btn_thanks).setOnClickListener(new ThanksListener(this));
        findViewById(R.id.btn_dont_panic).setOnClickListener(new DontPanicListener(this));
        findViewById(R.id.btn_bms).setOnClickListener(new BmsListener(this));
        Tools.bindSocialLinks(findViewById(R.id.root_net_soc), this);
	} 

}
