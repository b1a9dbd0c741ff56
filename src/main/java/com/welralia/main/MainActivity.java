/*
 * The entry screen either forwards a logged-in Parse user at once or sets up the three login
 * choices. Each login runs in FacebookHelper or GooglePlusLogin, and their results come back
 * through onActivityResult. The static progressDialog ties this screen to those helpers, and
 * openHome always finishes this activity, so Back never returns to login.
 */
package com.welralia.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.login.LoginManager;
import com.othain.welralia.R;
import com.parse.ParseUser;

import java.util.Arrays;

/**
 * Login screen. A user who is already logged in goes straight to HomeActivity, taking this
 * screen's extras (push data included). Otherwise it offers Facebook, Google+ and skipping to
 * HomeActivity as a guest.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared with FacebookHelper and GooglePlusLogin, which show and dismiss it while logging in.
     */
    public static ProgressDialog progressDialog;

    private FacebookHelper facebookHelper;
    private GooglePlusLogin googlePlusLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is checked before setContentView, so a returning user never sees the login layout,
        // and the return skips all further setup on this screen.
        if (ParseUser.getCurrentUser() != null) {
            openHome(getIntent());
            return;
        }
        setContentView(R.layout.activity_main);
        // A new dialog is made for each login screen and replaces any left in the static field by
        // an earlier instance.
        progressDialog = new ProgressDialog(this);
        facebookHelper = new FacebookHelper(this);
        googlePlusLogin = new GooglePlusLogin(this);
        findViewById(R.id.fb_login).setOnClickListener(this);
        findViewById(R.id.gplus_login).setOnClickListener(this);
        findViewById(R.id.skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fb_login:
                // The callback is registered on every tap before login starts, so the result later
                // delivered through onActivityResult reaches facebookHelper.
                LoginManager.getInstance().registerCallback(facebookHelper.getLoginManager(), facebookHelper.getLoginCallback());
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
            case R.id.gplus_login:
                googlePlusLogin.signIn();
                break;
            case R.id.skip:
                // Guest path: HomeActivity gets no extras.
                openHome(null);
                break;
        }
    }

    /**
     * Copies the extras of the given intent, if any, into the HomeActivity intent.
     */
    private void openHome(Intent extras) {
        Intent intent = new Intent(this, HomeActivity.class);
        if (extras != null) {
            // putExtras(Intent) copies the other intent's extras, so the push data this screen
            // received reaches HomeActivity.
            intent.putExtras(extras);
        }
        startActivity(intent);
        // Takes the login screen off the back stack.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both helpers with no request-code check here, and RESULT_OK is
        // passed so GooglePlusLogin can compare resultCode against it.
        facebookHelper.getLoginManager().onActivityResult(requestCode, resultCode, data);
        googlePlusLogin.onActivityResult(requestCode, resultCode, data, RESULT_OK);
    }
}
