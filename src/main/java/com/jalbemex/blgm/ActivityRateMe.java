/*
 * Shows a rating prompt with three buttons: open a link to rate, compose a feedback email, or
 * close the screen. A "no more" checkbox starts from the RatingState loaded from default
 * preferences in onCreate. It is written back on every pause, so the choice is kept whether the
 * user leaves by a button or some other way. An exception from any button, such as no app able to
 * handle the send intent, is caught and only logged.
 */
package com.jalbemex.blgm;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.CheckBox;

import com.jalbemex.blgm.tools.ThemeColors;
import com.jalbemex.blgm.tools.Tools;

/**
 * Rate me
 *
 */
public class ActivityRateMe extends AppCompatActivity  implements View.OnClickListener {
    /**
     * Rating flags, loaded in onCreate and saved in onPause.
     */
    RatingState rateState = new RatingState();
    BabyPrefs prefs = BabyPrefs.getInstance();

    /**
     * Rate or suggest
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case (R.id.i_love_it): {
                    Tools.openLink(this, 1);
                    break;
                }
                case (R.id.needs_work): {
                    // ACTION_SEND with the text/plain type lets the user pick any app that sends
                    // plain text. The subject joins the needs-improvement text, the app name and
                    // the installed version name.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@app.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.needs_improvement) + getString(R.string.app_name) + " v." + Tools.getVersionName(getPackageManager(), getPackageName()));
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.your_observations));
                    intent.setType("text/plain");
                    startActivity(intent);
                    break;
                }
                case (R.id.maybe_later): {
                    finish();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences load before setTheme, and setTheme runs before super.onCreate, so the theme
        // applies to the window.
        prefs.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
        setTheme(ThemeColors.activityThemes[prefs.theme]);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rate);

        // Each button gets this activity as its listener and a top icon loaded through
        // AppCompatResources, which can inflate vector drawables on older platform versions.
        findViewById(R.id.i_love_it).setOnClickListener(this);
        AppCompatButton ilb = (AppCompatButton)findViewById(R.id.i_love_it);
        ilb.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this,R.drawable.ic_thumb_up),null,null);

        findViewById(R.id.needs_work).setOnClickListener(this);
        ilb = (AppCompatButton)findViewById(R.id.needs_work);
        ilb.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this,R.drawable.ic_email),null,null);

        findViewById(R.id.maybe_later).setOnClickListener(this);
        ilb = (AppCompatButton)findViewById(R.id.maybe_later);
        ilb.setCompoundDrawablesWithIntrinsicBounds(null, AppCompatResources.getDrawable(this,R.drawable.ic_help),null,null);

        // The checkbox starts from the stored flag.
        rateState.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
        CheckBox nm = (CheckBox)findViewById(R.id.no_more);
        nm.setChecked(rateState.noMore);

        Tools.bindSocialLinks(findViewById(R.id.root_net_soc), this);
    }

    @Override
    protected void onPause() {
        // The checkbox is read before super.onPause and saved on every pause, so the latest choice
        // is stored even if the process is later killed.
        CheckBox nm = (CheckBox)findViewById(R.id.no_more);
        rateState.noMore = nm.isChecked();
        rateState.save(PreferenceManager.getDefaultSharedPreferences(getBaseContext()));
        super.onPause();
    }
}
