/*
 * Opens the MyPoints screen, whose three pager pages list pending, accepted and rejected receipts
 * or show an error panel, and checks what each page renders. The first test checks the demo user's
 * existing receipts, then starts StandInServer in a temporary folder, writes a receipt image at
 * the S3 path a new rejected SS_Snapshot points to, saves that snapshot and reopens the screen to
 * see the row, its rejection reason and the loaded, cropped image. The second test logs out so
 * every tab shows the generic error. Native graphics mode makes bitmap encoding and decoding
 * handle real pixels.
 */
package com.welralia.menu;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stub.server.S3Server;
import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPointsTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards; here it holds
     * the server's stored objects.
     */
    @Rule public TemporaryFolder s3 = new TemporaryFolder();

    /** The page of the tab at position (0 pending, 1 accepted, 2 rejected). */
    private static View page(MyPoints screen, int position) {
        // Pages are taken by child index, which assumes all three pages are attached to the pager.
        return ((ViewPager) screen.findViewById(R.id.pager)).getChildAt(position);
    }

    private static MyPoints open() {
        MyPoints screen = Robolectric.buildActivity(MyPoints.class).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(View page) {
        ListView list = (ListView) page.findViewById(R.id.listview);
        // Each checked tab must hold exactly one receipt; getView with a null convertView builds a
        // fresh row, so the row need not be laid out on screen.
        assertEquals(1, list.getAdapter().getCount());
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void receiptsAreListedByStatusWithImageAmountStoreAndRejectionReason() throws Exception {
        ParseUser.becomeInBackground("r:DemoSession0000000001", null);
        MyPoints screen = open();
        View pending = row(page(screen, 0));
        // The total is printed as Java prints the number, so 540.5 keeps one decimal and 800 shows
        // as 800.0.
        assertEquals("Receipt Total : Rs 540.5", text(pending, R.id.receipt_ammount));
        assertEquals("FreshMart", text(pending, R.id.store_name));
        assertEquals(View.GONE, pending.findViewById(R.id.comments).getVisibility());
        View accepted = row(page(screen, 1));
        assertEquals("Receipt Total : Rs 800.0", text(accepted, R.id.receipt_ammount));
        assertEquals("Gadget Corner", text(accepted, R.id.store_name));
        assertEquals(View.GONE, accepted.findViewById(R.id.comments).getVisibility());
        assertEquals("Hey! There are no rejected receipts. Shop and Snap receipts!!",
                text(page(screen, 2), R.id.txt_error));
        // The error panel shows only on the tab with no receipts; tabs with rows keep it hidden.
        assertEquals(View.VISIBLE, page(screen, 2).findViewById(R.id.error).getVisibility());
        assertEquals(View.GONE, page(screen, 0).findViewById(R.id.error).getVisibility());

        // The server has to be running before the screen is reopened so the image request for the
        // new receipt can be answered.
        StandInServer.start(s3.getRoot());
        // Bucket "swags" and key "Snaps/1463000000000" match the path of the snapshot_url saved
        // below, so the download finds this file.
        File photo = S3Server.objectFile("swags", "Snaps/1463000000000");
        photo.getParentFile().mkdirs();
        // A 40x60 white image; the check at the end expects a 150-wide bitmap, so the row's image
        // is resized to 150x150 whatever the source size.
        Bitmap receipt = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        receipt.eraseColor(Color.WHITE);
        try (OutputStream out = new FileOutputStream(photo)) {
            receipt.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ParseObject rejected = new ParseObject("SS_Snapshot");
        rejected.put("userId", "DemoUser01");
        rejected.put("snapshot_status", "rejected");
        // Store 108 must resolve to the store name asserted on the row.
        rejected.put("store_id", 108);
        rejected.put("snapshot_url", "https://s3.amazonaws.com/swags/Snaps/1463000000000");
        // Stored as a float, yet the row must still print 349.99.
        rejected.put("total_amount_manual", 349.99f);
        rejected.put("comment", "Receipt is not readable");
        // save() blocks until stored, so the screen opened next already finds the new snapshot.
        rejected.save();
        // open() builds a new MyPoints, whose fresh queries include the snapshot just saved.
        View row = row(page(open(), 2));
        assertEquals("Receipt Total : Rs 349.99", text(row, R.id.receipt_ammount));
        assertEquals("Corner Bakery", text(row, R.id.store_name));
        assertEquals("Reason : Receipt is not readable", text(row, R.id.comments));
        assertEquals(View.VISIBLE, row.findViewById(R.id.comments).getVisibility());
        // Waits for the progress view to be hidden, which marks the end of the image load, before
        // the image is checked.
        com.welralia.detailsOnClicked.CustomCameraActivityTest.await(
                () -> row.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("the photo, cropped to 150x150", 150,
                ((BitmapDrawable) ((ImageView) row.findViewById(R.id.snap_receipt)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aBackendErrorShowsTheErrorMessageOnEveryTab() {
        // Logging out leaves no current user, and every tab's query then fails into the same error
        // message.
        ParseUser.logOut();
        MyPoints screen = open();
        for (int tab = 0; tab < 3; tab++) {
            assertEquals("Something went wrong. Please try again.", text(page(screen, tab), R.id.txt_error));
            assertEquals(View.VISIBLE, page(screen, tab).findViewById(R.id.error).getVisibility());
        }
    }
}
