/*
 * Shows a splash layout and, after a fixed delay, routes the user once. On the first launch it
 * sets a shared-preferences flag and opens the intro screen; on later launches it opens the main
 * screen. Either way the splash finishes, so Back does not return to it. Resume and pause report
 * activation to the Facebook app-events logger.
 */
package com.welralia.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.othain.welralia.R;
import com.welralia.intro.mainController;

public class splashScreen extends Activity {

    /**
     * Delay in milliseconds before routing; 3000 is three seconds.
     */
    private static int splashDelay = 3000;
    /**
     * Created on the thread that builds the activity, so the delayed Runnable runs on the main
     * thread.
     */
    private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                checkFirstRun();
            }
        },splashDelay);
	}

    private void checkFirstRun() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A missing key reads as false, which is what makes a fresh install count as a first run.
        boolean previouslyStarted = prefs.getBoolean(getString(R.string.pref_previously_started), false);
        if(!previouslyStarted ) {
            SharedPreferences.Editor edit = prefs.edit();
            // commit writes synchronously, so the flag is stored before the intro screen starts.
            edit.putBoolean(getString(R.string.pref_previously_started), Boolean.TRUE);
            edit.commit();
            openIntro();
        }
        else{
            openMain();
        }
    }

    private void openIntro() {
        Intent newAct = new Intent(this, mainController.class);
        startActivity(newAct);
        finish();
    }

    private void openMain() {
        Intent newAct = new Intent(this, MainActivity.class);
        startActivity(newAct);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.facebook.appevents.AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.facebook.appevents.AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending callback on this handler, so a splash closed before the
        // delay ends never opens the next screen.
        handler.removeCallbacksAndMessages(null);
    }
}
