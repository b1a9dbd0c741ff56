/*
 * Robolectric tests for the SSPoints screens. They cover the referral code and its share sheet,
 * donating SSPoints through a dialog from both the screen and the home drawer, and the Facebook,
 * Google Plus and invite flows, which award points or report their outcome. open logs in the demo
 * user before building the screen, and donate fills in the latest alert dialog and confirms it.
 * ssPoints reads the demo user's balance back from the "_User" row, so each check sees what was
 * stored rather than what the screen shows.
 */
package com.welralia.menu;

import static com.welralia.menu.PointsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.StandInFacebookAccount;
import com.othain.welralia.R;
import com.welralia.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SS_Points_detailsTest {

    private static SS_Points_details open() {
        login();
        SS_Points_details screen = Robolectric.buildActivity(SS_Points_details.class).setup().get();
        idle();
        return screen;
    }

    /** Enters an amount in the open donate dialog and taps OK. */
    private static void donate(String points) {
        AlertDialog prompt = dialog();
        // Checking the prompt text first makes sure the donate dialog is being filled, not some
        // earlier alert.
        assertEquals("Enter number of points you want to donate", ((TextView) prompt.findViewById(R.id.textView1)).getText().toString());
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText(points);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int ssPoints() {
        return row("_User", "objectId", "DemoUser01").getInt("ssPoints");
    }

    @Test
    public void showsTheReferralCodeAndShareSendsIt() {
        SS_Points_details screen = open();
        assertEquals("DemoUser01", text(screen, R.id.refferal_code));

        screen.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The share click starts a chooser, and the SEND intent sits inside it under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://short.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Download WelraLia using my referral code DemoUser01 and get 100 bonus points. Tap the link to download",
                send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void donateButtonMovesThePointsOrShowsTheServersError() {
        SS_Points_details screen = open();
        screen.findViewById(R.id.donate_button).performClick();
        // The demo user has 150 SSPoints, so donating 50 leaves 100.
        donate("50");
        assertEquals("Thank you! You donated 50 SSPoints. You have 100 left.", ShadowToast.getTextOfLatestToast());
        assertEquals(100, ssPoints());

        screen.findViewById(R.id.donate_button).performClick();
        // 500 is more than the 100 left, so the error is shown and the balance stays at 100.
        donate("500");
        assertEquals("Oops You have only 100 SSPoints to donate", ShadowToast.getTextOfLatestToast());
        assertEquals(100, ssPoints());
    }

    /** Opens the home screen and taps the drawer item at position. */
    private static HomeActivity drawerItem(int position) {
        login();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        ((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
        return home;
    }

    @Test
    public void drawerDonateItemMovesThePoints() {
        // Drawer position 6 opens the donate prompt on the home screen; 30 from 150 leaves 120.
        drawerItem(6);
        donate("30");
        assertEquals("Thank you! You donated 30 SSPoints. You have 120 left.", ShadowToast.getTextOfLatestToast());
        assertEquals(120, ssPoints());
    }

    @Test
    public void facebookAndGooglePlusSharesEarnSSPoints() {
        SS_Points_details screen = open();
        screen.findViewById(R.id.fb_share_button).performClick();
        idle();
        assertEquals("You have earned 10 SSPoints", dialogMessage());

        screen.findViewById(R.id.gplus_share).performClick();
        Intent plus = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A cancelled Google Plus result only shows a message and awards nothing.
        shadowOf(screen).receiveResult(plus, Activity.RESULT_CANCELED, null);
        assertEquals("you canceled sharing", dialogMessage());
        screen.findViewById(R.id.gplus_share).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("You have earned 10 SSPoints", dialogMessage());
        // Two awards of 10 take the balance from 150 to 170; the cancelled share adds nothing.
        assertEquals(170, ssPoints());
    }

    @Test
    public void referFriendsFromTheDrawerAndTheShareScreenEarnSSPointsToo() {
        HomeActivity home = drawerItem(4);
        // Drawer position 4 must start SS_Points_detailsv2, and that screen is built from the
        // started intent.
        SS_Points_detailsv2 refer = Robolectric.buildActivity(SS_Points_detailsv2.class, started(home, SS_Points_detailsv2.class)).setup().get();
        assertEquals("DemoUser01", text(refer, R.id.refferal_code));
        refer.findViewById(R.id.fb_share).performClick();
        idle();
        assertEquals("You have earned 10 SSPoints", dialogMessage());

        SSPoints share = Robolectric.buildActivity(SSPoints.class).setup().get();
        share.findViewById(R.id.share_button).performClick();
        shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
        assertEquals("You have earned 10 SSPoints", dialogMessage());
        // The v2 Facebook share and the SSPoints share each add 10: 150 + 20 = 170.
        assertEquals(170, ssPoints());
    }

    @Test
    public void facebookInviteReportsItsResult() {
        SS_Points_details screen = open();
        screen.findViewById(R.id.fb_invite).performClick();
        idle();
        assertEquals("Invite sent successfully", dialogMessage());

        // The test sets up the next invite's outcome on StandInFacebookAccount before each click:
        // cancelled here, failed with "network down" below.
        StandInFacebookAccount.cancelNext();
        screen.findViewById(R.id.fb_invite).performClick();
        idle();
        assertEquals("you canceled sharing", dialogMessage());
        StandInFacebookAccount.failNext("network down");
        screen.findViewById(R.id.fb_invite).performClick();
        idle();
        assertEquals("Facebook invite failed please try again", dialogMessage());
    }
}
