/*
 * Sets up the whole process once at startup. It turns on Firebase Realtime Database offline
 * persistence, loads the shared preferences singleton, and creates the milestone data manager
 * before any activity runs. When the configuration changes, the manager is reset with the base
 * context.
 */
package com.jalbemex.blgm;

import android.app.Application;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatDelegate;

import com.jalbemex.blgm.data.MSManager;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Application initialization
 */

public class ApplicationGM extends Application {
    @Override
    public void onConfigurationChanged (Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MSManager.reset(getBaseContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // setPersistenceEnabled has to be called before any other use of the database instance, so
        // it runs first.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        try {
            // Makes the AsyncTask class initialise here on the main thread, so its static members
            // are set up from that thread. Any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        BabyPrefs prefs = BabyPrefs.getInstance();
        prefs.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), getBaseContext());

        MSManager.getInstance(getBaseContext());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
