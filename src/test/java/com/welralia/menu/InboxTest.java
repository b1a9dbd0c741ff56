/*
 * Opens the Inbox screen under Robolectric for two users and checks what its list shows. The first
 * test signs in the demo session, whose two notifications must appear newest first with heading,
 * detail and validity date; the second signs up a new account with none, which must show the
 * empty-state panel and message. openInbox idles the main looper after setup so the queried
 * notifications have reached the RecyclerView before the checks.
 */
package com.welralia.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    private static Inbox openInbox() {
        Inbox inbox = Robolectric.buildActivity(Inbox.class).setup().get();
        // The notifications load through queued work; without this idle the list would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        return inbox;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void inboxListsTheUsersNotificationsNewestFirst() {
        ParseUser.becomeInBackground("r:DemoSession0000000001", null);
        Inbox inbox = openInbox();

        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.my_recycler_view);
        // getChildCount counts the rows laid out on screen, so this holds only while both rows fit
        // in the view.
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0);
        assertEquals("StyleHub sale", text(newest, R.id.promotionHeading));
        assertEquals("Summer sandals at half price.", text(newest, R.id.promotionDetail));
        // The validity date is shown as day/month/year.
        assertEquals("30/06/2030", text(newest, R.id.validity));
        assertEquals("Weekend offer", text(list.getChildAt(1), R.id.promotionHeading));
        // store_result is the empty-state panel; it stays hidden whenever the list has rows.
        assertEquals(View.GONE, inbox.findViewById(R.id.store_result).getVisibility());
    }

    @Test
    public void emptyInboxShowsTheEmptyMessage() {
        ParseUser user = new ParseUser();
        user.setUsername("new@example.com");
        user.setPassword("");
        user.setEmail("new@example.com");
        // The new account has no notifications, so the screen opened next must fall back to the
        // empty state.
        user.signUpInBackground(null);
        Inbox inbox = openInbox();

        assertEquals(View.VISIBLE, inbox.findViewById(R.id.store_result).getVisibility());
        assertEquals("Your Inbox is empty. All the notifications will be stored here.",
                ((TextView) inbox.findViewById(R.id.store_error)).getText().toString());
        assertEquals(0, ((RecyclerView) inbox.findViewById(R.id.my_recycler_view)).getChildCount());
    }
}
