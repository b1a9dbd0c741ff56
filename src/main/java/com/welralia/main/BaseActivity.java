package com.welralia.main;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompatActivity, so BaseActionBarHelper can set up its action
 * bar.
 */
public class BaseActivity extends AppCompatActivity {
}
