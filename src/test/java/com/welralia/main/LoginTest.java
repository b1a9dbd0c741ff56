/*
 * Drives MainActivity's login buttons under Robolectric and follows each login into the
 * HomeActivity it starts. Each test sets the Facebook or Google account it needs, falling back to
 * the default from demoAccounts, clicks a button, idles so queued callbacks run, and only then
 * asserts. storedUser reads the saved user back by email with a Parse query, and sessionField
 * reads SessionState's private fields by reflection. homeOpenedBy checks that the login screen
 * finished and builds the HomeActivity from the recorded intent, because Robolectric only records
 * started activities and does not launch them.
 */
package com.welralia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.StandInFacebookAccount;
import com.google.android.gms.StandInGoogleAccount;
import com.mitazo.session.SessionState;
import com.othain.welralia.R;
import com.parse.ParseQuery;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.welralia.socket.SocketManager;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void demoAccounts() {
        // Default account for tests that set none: the tests expecting "Demo User" at home rely on
        // these values.
        StandInFacebookAccount.set("100004213374051", "demo@example.com", "Demo", "User", "Demo User",
                "https://photos.example/demo.jpg");
        StandInGoogleAccount.set("100004213374051", "demo@example.com", "Demo", "User", "Demo User",
                "https://photos.example/demo.jpg");
        // Google+'s token fetch runs on this thread; its answer comes after the sign-up's, as it may on a device.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs every task queued on the paused main looper; the tests call it after each click because
     * the asserted results only appear once that queued work has run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity loginScreen() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The screen a finished login opened, set up, after checking the login screen went away. */
    private static HomeActivity homeOpenedBy(Activity from) {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // activity gets the next one or null, and next.getComponent would then throw.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        // Building with the recorded intent gives HomeActivity the same extras the login passed to
        // it.
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ParseObject storedUser(String email) {
        // A one-element array lets the anonymous callback store its result, since captured locals
        // must be effectively final; found[0] stays null when no user has that email.
        final ParseObject[] found = new ParseObject[1];
        ParseQuery.<ParseObject>getQuery("_User").whereEqualTo("email", email).getFirstInBackground(new com.parse.GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject user, com.parse.ParseException e) {
                found[0] = user;
            }
        });
        // The query result arrives through the callback; without this idle found[0] would still be
        // null when read.
        idle();
        return found[0];
    }

    /** The survey SDK's session state has no getters for what the app tracked. */
    private static Object sessionField(Activity context, String name) throws Exception {
        // The lookup depends on the private field name, so renaming it in SessionState makes this
        // throw NoSuchFieldException.
        Field field = SessionState.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(SessionState.getInstance(context));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void facebookLoginSignsUpTracksTheSignupAndShowsTheUserAtHome() throws Exception {
        StandInFacebookAccount.set("200", "ann@example.com", "Ann", "Lee", "Ann Lee", "https://photos.example/ann.jpg");
        MainActivity login = loginScreen();
        // Clearing both fields first means the later checks can only pass if this login set them.
        SessionState.getInstance(login).setCustomProperties(null);
        SessionState.getInstance(login).setEventsSyncRequired(Boolean.FALSE);

        // Account "200" has no stored user yet, so this click takes the sign-up path.
        login.findViewById(R.id.fb_login).performClick();
        idle();

        ParseObject user = storedUser("ann@example.com");
        assertEquals("Ann", user.getString("firstName"));
        assertEquals("Lee", user.getString("lastName"));
        assertEquals("Facebook", user.getString("socialMediaType"));
        assertEquals("ann@example.com", ParseUser.getCurrentUser().getEmail());
        // The unchecked cast is why the test carries @SuppressWarnings; the map holds the event
        // recorded for the sign-up.
        Map<String, String> tracked = (Map<String, String>) sessionField(login, "customProperties");
        assertEquals("FbSignup", tracked.get("event"));
        assertEquals("custom", tracked.get("type"));
        assertEquals(Boolean.TRUE, sessionField(login, "eventsSyncRequired"));

        HomeActivity home = homeOpenedBy(login);
        assertEquals("Ann Lee", text(home, R.id.user_name_holder));
        assertEquals("ann@example.com", text(home, R.id.user_email_holder));
    }

    @Test
    public void googlePlusLoginSplitsTheNameAndKeepsTheLargePhoto() {
        // Only the display name is given, with first and last name null, so the stored first and
        // last names must come from splitting "Bob Stone" at the space.
        StandInGoogleAccount.set("300", "bob@example.com", null, null, "Bob Stone", "https://photos.example/bob.jpg");
        MainActivity login = loginScreen();

        login.findViewById(R.id.gplus_login).performClick();
        idle();

        ParseObject user = storedUser("bob@example.com");
        assertEquals("Bob", user.getString("firstName"));
        assertEquals("Stone", user.getString("lastName"));
        assertEquals("Google Plus", user.getString("socialMediaType"));
        // The stored photo URL is the account's URL with "?sz=400" appended.
        assertEquals("https://photos.example/bob.jpg?sz=400", user.getString("profilePictureUrl"));
        HomeActivity home = homeOpenedBy(login);
        assertEquals("Bob Stone", text(home, R.id.user_name_holder));
        assertEquals("bob@example.com", text(home, R.id.user_email_holder));
    }

    @Test
    public void googlePlusWithoutAnAccountAsksForOneThenLogsIn() {
        // Makes the next account lookup report none, so the click opens the account chooser for a
        // result instead of logging in.
        StandInGoogleAccount.cancelNext();
        MainActivity login = loginScreen();

        login.findViewById(R.id.gplus_login).performClick();
        idle();
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.getAction());
        assertFalse(login.isFinishing());

        // RESULT_OK with no data; the next lookup then returns the default demo account, which is
        // why the home screen shows "Demo User".
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, null);
        idle();
        assertEquals("Demo User", text(homeOpenedBy(login), R.id.user_name_holder));
    }

    @Test
    public void guestSeesOnlyLoginWhichOpensTheLoginScreen() {
        MainActivity login = loginScreen();
        // No idle is needed here: the skip click starts HomeActivity and finishes the login screen
        // directly.
        login.findViewById(R.id.skip).performClick();
        HomeActivity home = homeOpenedBy(login);

        ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
        // A guest's drawer holds a single entry, "Login".
        assertEquals(1, drawer.getAdapter().getCount());
        assertEquals("Login", ((DrawerItem) drawer.getAdapter().getItem(0)).getTitle());
        // With no user, the header shows a fixed address while the name and points area are
        // hidden.
        assertEquals("info@store.example", text(home, R.id.user_email_holder));
        assertEquals(View.GONE, home.findViewById(R.id.user_name_holder).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.all_points_container).getVisibility());

        // A null view at position 0 clicks the Login entry; it must start MainActivity and finish
        // the home screen.
        drawer.performItemClick(null, 0, 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void existingFacebookUserLogsInThenLogsOut() {
        MainActivity login = loginScreen();
        // The default demo account already has a stored user, so this is a plain login, not a
        // sign-up.
        login.findViewById(R.id.fb_login).performClick();
        idle();
        HomeActivity home = homeOpenedBy(login);
        // The second idle runs work HomeActivity posted during setup, such as the socket
        // connection checked below.
        idle();
        assertEquals("Demo User", text(home, R.id.user_name_holder));
        assertEquals("demo@example.com", text(home, R.id.user_email_holder));
        assertEquals(SocketManager.STATUS_CONNECTED, SocketManager.connectionStatus);

        // Logout must disconnect the socket, clear both the Facebook token and the Parse user, and
        // return to MainActivity.
        home.findViewById(R.id.logout).performClick();
        idle();
        assertEquals(SocketManager.STATUS_DISCONNECTED, SocketManager.connectionStatus);
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(ParseUser.getCurrentUser());
        assertEquals(MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void facebookLoginWithTheProfileKeptFromAnEarlierLoginLogsIn() {
        // A Profile that is already current makes the login use the kept profile's names.
        Profile.setCurrentProfile(new Profile("Demo", "User", "https://photos.example/demo.jpg"));
        MainActivity login = loginScreen();
        login.findViewById(R.id.fb_login).performClick();
        idle();
        assertEquals("Demo User", text(homeOpenedBy(login), R.id.user_name_holder));
    }

    @Test
    public void cancelledOrFailedFacebookLoginShowsWhyAndStays() {
        MainActivity login = loginScreen();
        // Set after the screen is built; only the next Facebook login reports cancellation, and
        // the dialog shows its reason.
        StandInFacebookAccount.cancelNext();
        login.findViewById(R.id.fb_login).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Canceled by the user", shadowOf(dialog).getMessage().toString());

        // The failure dialog's message is the error text with a leading space, as asserted below.
        StandInFacebookAccount.failNext("Connection failure");
        login.findViewById(R.id.fb_login).performClick();
        idle();
        assertEquals(" Connection failure", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Neither failed attempt may start an activity, finish the screen or leave a user signed
        // in.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(ParseUser.getCurrentUser());
    }
}
