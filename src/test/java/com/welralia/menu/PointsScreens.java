/*
 * Static helpers shared by the menu tests. They log in or sign up through the Parse SDK, drain the
 * main looper so callbacks run, read view texts, lay lists out fully, look up stored rows, and
 * inspect the latest alert dialog or started activity. Every asynchronous Parse call here is
 * followed by idle, and the helpers rely on that to have a result ready when they return.
 */
package com.welralia.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.parse.ParseQuery;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.robolectric.shadows.ShadowAlertDialog;

/** Shared steps of the points, rewards, wishlist, sharing and settings tests. */
final class PointsScreens {
    /**
     * Session token passed to becomeInBackground by login.
     */
    static final String DEMO_SESSION = "r:DemoSession0000000001";

    private PointsScreens() {
    }

    static void idle() {
        // Runs everything queued on the main looper, including Parse callbacks posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void login() {
        ParseUser.becomeInBackground(DEMO_SESSION, null);
        idle();
    }

    /** Signs up and logs in a new user with no points, likes or redeems; returns its objectId. */
    static String newUser(String email) {
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setPassword("");
        user.setEmail(email);
        user.signUpInBackground(null);
        idle();
        // The objectId is read only after idle has run the signup's callbacks.
        return user.getObjectId();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Searching from the decor view also finds views outside the content layout, such as a
        // custom action bar title.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The list with all its rows laid out, as on a tall screen. */
    static <T extends AdapterView<?>> T rows(T list) {
        // Returns at once when there is no adapter or every item already has a child view.
        if (list.getAdapter() == null || list.getChildCount() == list.getAdapter().getCount()) return list;
        // An exact 480x2000 size gives the lists in these tests room for every row, so getChildAt
        // can reach any position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The stored row of a class where key == value (null when none). */
    static ParseObject row(String className, String key, Object value) {
        // The one-element array lets the anonymous callback hand its result back to this method.
        final ParseObject[] found = new ParseObject[1];
        ParseQuery.<ParseObject>getQuery(className).whereEqualTo(key, value).getFirstInBackground(new com.parse.GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                found[0] = object;
            }
        });
        idle();
        // Null when no row matched or the query failed, since the callback stores whatever object
        // it was given.
        return found[0];
    }

    static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    static org.robolectric.shadows.ShadowAlertDialog shadowOfDialog() {
        return shadowOf(dialog());
    }

    static String dialogMessage() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // The component's class name must match, so the intent targets exactly the expected
        // activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
