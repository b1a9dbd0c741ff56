package com.welralia.ShopDetailsFragments;

import static com.welralia.detailsOnClicked.StoreScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.socket.client.CommentServer;
import io.socket.client.Socket;
import com.othain.welralia.R;
import com.welralia.detailsOnClicked.StoreDetails_v2;
import com.welralia.main.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Reviews_v2Test {

    @Before
    public void freshCommentServer() {
        CommentServer.reset();
        // Disconnecting the shared HomeActivity.dataStore here means the next screen opened must
        // reconnect to the freshly reset server.
        HomeActivity.dataStore.disconnect();
    }

    private static Reviews_v2 open(int storeId) {
        // The reviews screen is reached the way a user reaches it: by opening the store and
        // tapping its reviews button. next returns the activity that this click started.
        StoreDetails_v2 store = openStore(store(storeId));
        store.findViewById(R.id.reviews_button).performClick();
        return next(store, Reviews_v2.class);
    }

    private static ListAdapter list(Reviews_v2 screen) {
        return ((ListView) screen.findViewById(R.id.reviews_container)).getAdapter();
    }

    /** Row texts: comment | author | time. */
    private static String shown(Reviews_v2 screen, int position) {
        // Passing null as both the recycled view and the parent makes the adapter inflate a fresh
        // row for the position.
        View row = list(screen).getView(position, null, null);
        return ((TextView) row.findViewById(R.id.comment)).getText() + " | " + ((TextView) row.findViewById(R.id.user_email)).getText()
                + " | " + ((TextView) row.findViewById(R.id.time)).getText();
    }

    private static void type(Reviews_v2 screen, String text) {
        EditText input = (EditText) screen.findViewById(R.id.reviews_input);
        input.setText(text);
        // Both the key-down and the key-up of Enter are sent so that the screen gets whichever one
        // it acts on. idle then lets the post and the list refresh finish.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    @Test
    public void showsTheStoresCommentsWithUserPhotoAndTime() throws Exception {
        serveImages();
        Reviews_v2 screen = open(101);
        assertEquals("FreshMart Reviews", text(screen, R.id.action_bar_title));
        assertEquals(2, list(screen).getCount());
        // The character class accepts either of two day numbers for the newer comment, so the test
        // does not depend on one exact rendered day.
        assertTrue(shown(screen, 0).matches("Crowded on weekends, but worth it\\. \\| by Asha \\| reviewed on May [67], 2016"));
        assertEquals("Great fresh vegetables and quick billing. | by Demo | reviewed on May 3, 2016", shown(screen, 1));
        awaitImages((ImageView) list(screen).getView(0, null, null).findViewById(R.id.user_dp));
        assertTrue(images.contains("https://images.example/users/asha.png"));
        // A visitor who is not logged in gets no comment input at all.
        assertEquals(View.GONE, screen.findViewById(R.id.comment_input_contaner).getVisibility()); // guest
    }

    @Test
    public void aPostedCommentShowsOnTopIsStoredAndComesBack() {
        login();
        Reviews_v2 screen = open(101);
        type(screen, "Good honey");
        assertEquals("", ((EditText) screen.findViewById(R.id.reviews_input)).getText().toString());
        // A comment that was just posted shows the time text "Now" after two spaces, and it is
        // placed above the two stored comments.
        assertEquals("Good honey | by Demo | reviewed  Now", shown(screen, 0));
        assertEquals(3, list(screen).getCount());
        assertEquals(101, row("SS_Comments", "comment", "Good honey").getInt("store_id"));
        // Reopening the screen loads the stored comment from the server, so it shows a dated time
        // instead of "Now" while staying first.
        assertTrue(shown(open(101), 0).startsWith("Good honey | by Demo | reviewed on "));
    }

    @Test
    public void enterWithoutAStoreIdPostsNothing() {
        login();
        // The activity is built without a store id extra, so Enter must neither post nor store a
        // row.
        type(Robolectric.buildActivity(Reviews_v2.class).setup().get(), "Nice place");
        assertNull(row("SS_Comments", "comment", "Nice place"));
    }

    @Test
    public void aCommentFromAnotherClientArrivesLive() throws Exception {
        login();
        Reviews_v2 screen = open(101);
        // Only the second pair is for store 101. The count rises from 2 to 3, which shows that the
        // comment for store 104 is filtered out.
        commentAsAnotherClient(104, "For another store", 101, "Fresh mangoes today");
        assertEquals(3, list(screen).getCount());
        assertEquals("Fresh mangoes today | by Demo | reviewed  Now", shown(screen, 0));
    }

    @Test
    public void afterTheConnectionDropsAndComesBackACommentArrivesOnce() throws Exception {
        login();
        open(101);
        // Resetting the server while the screen is connected stands for a dropped connection. idle
        // gives the client time to reconnect by itself.
        CommentServer.reset(); // the connection drops; the client gets back in by itself
        idle();
        Reviews_v2 screen = open(101);
        commentAsAnotherClient(101, "Fresh mangoes today");
        // A count of 3 rather than 4 shows the comment arrives once even though the client
        // connected twice.
        assertEquals(3, list(screen).getCount());
    }

    /** Another client logs in to the comment server, posts each (store id, text) pair and leaves. */
    private static void commentAsAnotherClient(Object... storesAndTexts) throws Exception {
        Socket other = io.socket.client.IO.socket("http://socket-server.example:8000");
        other.connect();
        idle();
        other.emit("login_with_Id", "DemoUser01");
        idle();
        // The arguments are read as pairs with a step of 2. For (104, "For another store", 101,
        // "Fresh mangoes today") two comment events are sent. An odd-length argument list would
        // throw on its last item.
        for (int i = 0; i < storesAndTexts.length; i += 2) other.emit("comment", storesAndTexts[i], storesAndTexts[i + 1]);
        idle();
        // Disconnecting leaves the app's connection as the only client for the next test step.
        other.disconnect();
    }
}
