/*
 * Sends Parse push broadcasts to the app's own receivers and checks what follows: posted
 * notifications, the user's inbox rows, a full-screen ad dialog on the next home screen, and the
 * chain from an opened push through the login screen to a home screen that shows an alert or opens
 * a store or product. Each test logs in first, and every broadcast is followed by a main-looper
 * idle so the receivers have run before anything is checked.
 */
package com.welralia.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.othain.welralia.R;
import com.parse.FindCallback;
import com.parse.ParseQuery;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.welralia.data.Notification2;
import com.welralia.detailsOnClicked.StoreDetails_v2;
import com.welralia.main.HomeActivity;
import com.welralia.main.MainActivity;
import com.welralia.productOnClicked.ProductClickedActivty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The application under test, set in logIn before each test.
     */
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        ParseUser.becomeInBackground("r:DemoSession0000000001", null);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String action, String json) {
        // setPackage limits delivery to this app's receivers; the JSON travels in the
        // com.parse.Data extra.
        app.sendBroadcast(new Intent(action).putExtra("com.parse.Data", json).setPackage(app.getPackageName()));
        idle();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Reads the user's Notification2 rows newest first, so index 0 is the latest stored push.
     */
    private static List<Notification2> inbox() {
        final List<Notification2> found = new ArrayList<>();
        new ParseQuery<>(Notification2.class).whereEqualTo("user", "DemoUser01").orderByDescending("createdAt")
                .findInBackground(new FindCallback<Notification2>() {
                    @Override
                    public void done(List<Notification2> list, ParseException e) {
                        found.addAll(list);
                    }
                });
        idle();
        return found;
    }

    /** Opens a push the way the user does: the receiver starts the login screen, which hands on to home. */
    private HomeActivity openPush(String json) {
        push("com.parse.push.intent.OPEN", json);
        Intent login = shadowOf(app).getNextStartedActivity();
        // The receiver opens the login screen, not the home screen.
        assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        Intent home = shadowOf(main).getNextStartedActivity();
        // The login screen passes the push JSON on to home unchanged.
        assertEquals(json, home.getStringExtra("com.parse.Data"));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        idle();
        return activity;
    }

    /**
     * The ad dialog is the one containing a banner view; other dialogs are skipped, and null is
     * returned when none matches.
     */
    private static Dialog adDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.banner) != null) return dialog;
        }
        return null;
    }

    @Test
    public void pushPostsItsNotificationAndADatedOneGoesToTheInbox() {
        push("com.parse.push.intent.RECEIVE",
                "{\"title\":\"Flash sale\",\"alert\":\"20% off today\",\"validity\":\"31/12/2031\"}");
        push("com.parse.push.intent.RECEIVE", "{\"title\":\"Hello\",\"alert\":\"No date here\"}");

        // Keyed by title, so two entries mean two separately posted notifications.
        Map<String, String> shown = new HashMap<>();
        for (Notification n : posted()) {
            shown.put(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
                    n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        assertEquals(2, shown.size());
        assertEquals("20% off today", shown.get("Flash sale"));
        assertEquals("No date here", shown.get("Hello"));
        List<Notification2> inbox = inbox();
        assertEquals(3, inbox.size());
        // Newest first: the dated push, with its validity kept as sent.
        assertEquals("Flash sale", inbox.get(0).getTitle());
        assertEquals("31/12/2031", inbox.get(0).getValidity());
    }

    @Test
    public void pushWhoseDataIsNotJsonPostsTheDefaultNotification() {
        // Data that is not JSON yields the fixed default title and text checked below.
        push("com.parse.push.intent.RECEIVE", "Flash sale today");
        Notification n = posted().get(0);
        assertEquals("WelraLia", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New Notification", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void fullScreenAdShowsOnTheNextScreenAndClosesOnItsButtonOrByItself() {
        String ad = "{\"notificationType\":\"FullScreen Advertisement\",\"alertUrl\":\"https://media.example/sale.jpg\","
                + "\"autoCloseTimeInSec\":5,\"title\":\"Sale\",\"alert\":\"Big sale\"}";
        push("com.parse.push.intent.RECEIVE", ad);
        // A full-screen ad posts no notification; it waits for the next home screen.
        assertTrue(posted().isEmpty());

        Robolectric.buildActivity(HomeActivity.class).setup();
        Dialog dialog = adDialog();
        assertTrue(dialog.isShowing());
        // The close button dismisses the ad at once.
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());

        // Clears the shown-dialog list so adDialog cannot pick up the first, already closed ad.
        ShadowDialog.reset();
        push("com.parse.push.intent.RECEIVE", ad);
        Robolectric.buildActivity(HomeActivity.class).setup();
        dialog = adDialog();
        // With autoCloseTimeInSec at 5, the ad still shows after 4 s and is gone once the fifth
        // second passes.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(dialog.isShowing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openedPushWithAnAlertIsShownOnTheHomeScreen() {
        openPush("{\"title\":\"Flash sale\",\"alert\":\"20% off today\"}");
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // An opened push with an alert shows it in a dialog titled Notification.
        assertEquals("Notification", shadowOf(dialog).getTitle().toString());
        assertEquals("20% off today", shadowOf((android.app.AlertDialog) dialog).getMessage().toString());
    }

    @Test
    public void openedPushWithATargetOpensThatStoreOrProduct() {
        // The store screen gets store 104 through its static store field.
        HomeActivity home = openPush("{\"target_key\":\"store_id\",\"target_value\":104}");
        assertEquals(StoreDetails_v2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("StyleHub", StoreDetails_v2.store.getString("store_name"));

        home = openPush("{\"target_key\":\"product_id\",\"target_value\":5}");
        assertEquals(ProductClickedActivty.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Wireless Earbuds", ProductClickedActivty.dataStore.getString("product_name"));

        // No store has id 999: a toast is shown and the loading view is hidden again.
        home = openPush("{\"target_key\":\"store_id\",\"target_value\":999}");
        assertEquals("Oops cannot fetch data, check your internet connection", ShadowToast.getTextOfLatestToast());
        // The loading view is the last child of the first child of content_frame.
        ViewGroup homeTabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.content_frame)).getChildAt(0);
        View loading = homeTabs.getChildAt(homeTabs.getChildCount() - 1);
        assertEquals(R.id.loading, loading.getId());
        assertEquals(View.GONE, loading.getVisibility());

        home = openPush("{\"target_key\":\"store_id\",\"target_value\":\"108\"}"); // the target sent as text
        assertEquals(StoreDetails_v2.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Corner Bakery", StoreDetails_v2.store.getString("store_name"));
    }
}
