/*
 * Robolectric tests for the MyProfile screen: it loads the signed-in user's fields, lets the user
 * pick an avatar through the document picker, checks the edits, and saves them to the user row
 * while uploading the photo to the S3 server started in setUp. Before each test, signInAndStartS3
 * is given a fresh TemporaryFolder, so the bucket contents and the stored user start over every
 * time. open builds the activity and drains the main looper, and text, type and roundAvatar read
 * or write its views. pickPhoto drives the picker round trip and waits until the avatar is
 * rounded. A save is judged two ways: storedUser reads the "_User" row back, and isFinishing shows
 * whether the screen closed, which the tests expect after a good save and not after a failed one.
 */
package com.welralia.menu;

import static com.welralia.detailsOnClicked.CustomCameraActivityTest.await;
import static com.welralia.detailsOnClicked.CustomCameraActivityTest.rows;
import static com.welralia.detailsOnClicked.CustomCameraActivityTest.signInAndStartS3;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.S3Server;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyProfileTest {

    /**
     * The folder root is handed to signInAndStartS3, so the bucket directory lives under it; the
     * failure test later puts a plain file named after the bucket in that root.
     */
    @Rule public TemporaryFolder s3 = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        signInAndStartS3(s3.getRoot());
    }

    private static MyProfile open() {
        MyProfile profile = Robolectric.buildActivity(MyProfile.class).setup().get();
        // setup() only runs the lifecycle; idling the main looper lets posted work, such as
        // filling in the user's fields, run before a test reads them.
        ShadowLooper.idleMainLooper();
        return profile;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** The bitmap the avatar shows once it is round: a clear corner (null while not loaded). */
    private static Bitmap roundAvatar(Activity screen) {
        Drawable shown = ((ImageView) screen.findViewById(R.id.dpholder)).getDrawable();
        // Until an image arrives the ImageView holds no BitmapDrawable, so null tells callers to
        // keep waiting.
        if (!(shown instanceof BitmapDrawable)) return null;
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // The alpha of the corner pixel marks rounding: the picked photo is solid red with an
        // opaque corner, so a transparent pixel at (0,0) means the round version is showing.
        return Color.alpha(bitmap.getPixel(0, 0)) == 0 ? bitmap : null;
    }

    private static ParseObject storedUser() {
        // Assumes the demo username has a stored row; get(0) throws if the query returns none.
        return rows("_User", "username", "demo@example.com").get(0);
    }

    /** Taps the avatar and picks a red 80x60 photo; returns its file once the avatar shows it. */
    private static File pickPhoto(MyProfile profile) throws Exception {
        profile.findViewById(R.id.dpholder).performClick();
        // The click must have launched the picker for a result, because the test later replays the
        // result against this same intent.
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // The photo is written to external storage so the result can carry a plain file URI that
        // the screen reads.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg");
        photo.getParentFile().mkdirs();
        Bitmap picked = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(photo)) {
            // The JPEG bytes on disk, not the bitmap, are what the first test later compares
            // against the uploaded object.
            picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Decoding and rounding finish after the result is delivered, so the test polls with await
        // instead of sleeping for a fixed time.
        await(() -> roundAvatar(profile) != null);
        // The 80x60 photo shows 60 wide, so it is cut to a square on its shorter side (60x60)
        // before rounding.
        assertEquals(60, roundAvatar(profile).getWidth());
        return photo;
    }

    @Test
    public void aPickedPhotoIsShownRoundUploadedAndSavedWithTheEditedFields() throws Exception {
        MyProfile profile = open();
        assertEquals("Demo", text(profile, R.id.fname));
        assertEquals("User", text(profile, R.id.lname));
        assertEquals("demo@example.com", text(profile, R.id.email));
        assertEquals("9876543210", text(profile, R.id.phoneno));

        File photo = pickPhoto(profile);

        type(profile, R.id.fname, "Dana");
        type(profile, R.id.lname, "Smith");
        type(profile, R.id.phoneno, "9123456780");
        profile.findViewById(R.id.save).performClick();
        // The screen finishes only after both the upload and the save have completed, so this wait
        // guarantees the row is written before it is read.
        await(profile::isFinishing);
        ParseObject user = storedUser();
        assertEquals("Dana", user.getString("firstName"));
        assertEquals("Smith", user.getString("lastName"));
        assertEquals("9123456780", user.getString("phone"));
        String url = user.getString("profilePictureUrl");
        // The key after the bucket prefix is mapped to the stub server's stored file, so the
        // uploaded bytes can be compared with the picked file byte for byte.
        assertTrue(url, url.startsWith("https://s3.amazonaws.com/example-bucket/User/"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(
                S3Server.objectFile("example-bucket", url.substring("https://s3.amazonaws.com/example-bucket/".length())).toPath()));

        // A new screen loads the avatar from the saved URL; a width of 100 tells it apart from the
        // 60-wide crop shown right after picking.
        MyProfile again = open();
        await(() -> roundAvatar(again) != null);
        assertEquals("the saved photo, 100x100", 100, roundAvatar(again).getWidth());
        assertEquals("Dana", text(again, R.id.fname));
    }

    @Test
    public void invalidInputShowsItsErrorAndSavesNothing() {
        MyProfile profile = open();
        // Checks surface one at a time (blank first name, then password mismatch, then phone), so
        // each step corrects the previous error to reach the next message.
        type(profile, R.id.fname, "");
        profile.findViewById(R.id.save).performClick();
        assertEquals("First Name cannot be blank", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.fname, "Dana");
        type(profile, R.id.password, "secret1");
        type(profile, R.id.cpassword, "secret2");
        profile.findViewById(R.id.save).performClick();
        assertEquals("Passwords do not Match", ShadowToast.getTextOfLatestToast());

        type(profile, R.id.cpassword, "secret1");
        // Five digits are rejected, whereas the stored phone "9876543210" has ten.
        type(profile, R.id.phoneno, "12345");
        profile.findViewById(R.id.save).performClick();
        assertEquals("Enter valid mobile no", ShadowToast.getTextOfLatestToast());
        // Draining the looper runs any deferred work, so the unchanged row and the open screen
        // show that nothing was saved.
        ShadowLooper.idleMainLooper();
        assertFalse(profile.isFinishing());
        assertEquals("Demo", storedUser().getString("firstName"));
        assertEquals("9876543210", storedUser().getString("phone"));
    }

    @Test
    public void aFailedUploadOrSaveIsToldAndTheEditsStayOnScreen() throws Exception {
        MyProfile profile = open();
        type(profile, R.id.fname, "Dana");
        // With no current user the save fails and the screen shows its generic message.
        ParseUser.logOut(); // the session ends before the save
        profile.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        assertEquals("Dana", text(profile, R.id.fname));

        // The second half signs in again and restarts the S3 server on the same folder root.
        signInAndStartS3(s3.getRoot());
        MyProfile again = open();
        pickPhoto(again);
        // A regular file where the bucket directory belongs makes the server fail the upload, as
        // the trailing comment notes.
        assertTrue(new File(s3.getRoot(), "example-bucket").createNewFile()); // S3 answers 500
        // Clears the session-failure toast from the first half, so the assertion below can only
        // see this failure's message.
        ShadowToast.reset();
        again.findViewById(R.id.save).performClick();
        // The progress dialog is captured right after the click; it hiding marks the end of the
        // failed attempt.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertEquals("Something went wrong. Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // The first name is still "Demo", so a failed upload also stops the field edits from being
        // saved.
        assertEquals("Demo", storedUser().getString("firstName"));
    }
}
