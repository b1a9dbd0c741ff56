package com.welralia.detailsOnClicked;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.othain.welralia.R;
import com.parse.ParseQuery;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.S3Server;
import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CustomCameraActivityTest.DeviceCamera.class)
public class CustomCameraActivityTest {

    /** The device's camera: focusing ends at once, a picture is the JPEG set here (Robolectric's gives 0 bytes). */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * setUp writes this static and every shadow instance reads it, so each picture taken in a
         * test returns the same bytes.
         */
        static byte[] jpeg;
        @RealObject Camera camera;

        @Implementation
        protected void autoFocus(final Camera.AutoFocusCallback callback) {
            // Posting to the main looper makes the focus callback run only when a test idles the
            // looper, as it would after real focusing.
            new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // The JPEG callback is called at once with the prepared bytes. The shutter and raw
            // callbacks are never called.
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }

    @Rule public TemporaryFolder s3 = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        signInAndStartS3(s3.getRoot());
        // Registering a back-facing camera at index 0 gives the activity a camera to open. Without
        // it the shadow reports no cameras.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The 64×48 picture is filled with one solid color and compressed as a JPEG at quality 90.
        // The snap test later compares the uploaded file to these exact bytes.
        Bitmap receipt = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        receipt.eraseColor(Color.rgb(200, 180, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        receipt.compress(Bitmap.CompressFormat.JPEG, 90, out);
        DeviceCamera.jpeg = out.toByteArray();
    }

    /** Signs in the example user DemoUser01 and starts the S3 stand-in on folder. */
    public static void signInAndStartS3(File folder) throws Exception {
        // The user is signed in by a fixed session token, so the snapshot row gets that user's id
        // and username.
        ParseUser.becomeInBackground("r:DemoSession0000000001", null);
        StandInServer.start(folder);
    }

    /** Idles the main looper, moving its clock on, until condition holds; at most 10 s (uploads and images load on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The loop runs at most 100 rounds of 100 ms, which is about 10 s. Each round moves the
        // looper clock on for delayed tasks and also sleeps in real time, so background upload
        // threads can make progress.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // A last idle runs any callbacks the background work posted, before the final check fails
        // the test with "in time".
        ShadowLooper.idleMainLooper();
        assertTrue("in time", condition.call());
    }

    public static List<ParseObject> rows(String className, String key, Object value) {
        List<ParseObject> found = new ArrayList<>();
        // The find callback is delivered through the main looper, and idling it drains that
        // delivery. The list stays empty if the query has not finished by then.
        ParseQuery.<ParseObject>getQuery(className).whereEqualTo(key, value).findInBackground(new com.parse.FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, com.parse.ParseException e) {
                found.addAll(objects);
            }
        });
        ShadowLooper.idleMainLooper();
        return found;
    }

    /** Opens the camera as StoreDetails_v2 does for store 101 (FreshMart, brand_fresh). */
    private CustomCameraActivity openCamera() {
        // These statics stand for the store that opens the camera, so they are set before the
        // activity is built and are read during its setup.
        CustomCameraActivity.isFirstLaunch = true;
        CustomCameraActivity.storeId = 101;
        CustomCameraActivity.brandId = "brand_fresh";
        CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return camera;
    }

    private static void enterAmount(CustomCameraActivity camera, String amount) {
        ((EditText) camera.findViewById(R.id.amount)).setText(amount);
        camera.findViewById(R.id.done).performClick();
    }

    /** The system reports the preview surface's size, so the preview starts. */
    private static void surfaceReady(CustomCameraActivity camera) {
        // The camera preview surface is taken as the first child of the cameraview container.
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.cameraview)).getChildAt(0);
        // Reporting a 480×800 surface change is what makes the activity start the camera preview.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 480, 800);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void snapAReceiptUploadsItAndSavesAPendingSnapshot() throws Exception {
        CustomCameraActivity camera = openCamera();
        enterAmount(camera, "540.50");
        // A valid amount removes the prompt from the view tree, so finding its field returns null.
        assertNull("the amount prompt is gone", camera.findViewById(R.id.amount));
        surfaceReady(camera);

        camera.findViewById(R.id.take_snap_now).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.after_img_taken).getVisibility());
        assertEquals(View.GONE, camera.findViewById(R.id.before_img_taken).getVisibility());
        Bitmap preview = ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.img)).getDrawable()).getBitmap();
        // The preview is 32 pixels wide, half of the 64-pixel JPEG, so the taken picture is shown
        // scaled down.
        assertEquals(32, preview.getWidth());

        camera.findViewById(R.id.accept).performClick();
        assertEquals("Receipt is Uploading in Background ..", ShadowToast.getTextOfLatestToast());
        assertTrue(camera.isFinishing());
        File snaps = S3Server.objectFile("swags", "Snaps");
        // The test waits for both the single uploaded object and the snapshot row whose URL names
        // that object, because the two are written in the background.
        await(() -> snaps.list() != null && snaps.list().length == 1
                && !rows("SS_Snapshot", "snapshot_url", "https://s3.amazonaws.com/swags/Snaps/" + snaps.list()[0]).isEmpty());
        String name = snaps.list()[0];
        // The object name is read as a millisecond timestamp within a minute of now.
        assertTrue(Math.abs(Long.parseLong(name) - System.currentTimeMillis()) < 60000);
        assertArrayEquals(DeviceCamera.jpeg, Files.readAllBytes(new File(snaps, name).toPath()));
        ParseObject row = rows("SS_Snapshot", "snapshot_url", "https://s3.amazonaws.com/swags/Snaps/" + name).get(0);
        assertEquals("pending", row.getString("snapshot_status"));
        assertEquals(540.5, row.getDouble("total_amount_manual"), 0.001);
        assertEquals(101, row.getInt("store_id"));
        assertEquals("brand_fresh", row.getString("brand_id"));
        assertEquals("DemoUser01", row.getString("userId"));
        assertEquals("demo@example.com", row.getString("username"));
        assertEquals("We will get back to you in 48hrs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyZeroOrTooLongAmountKeepsThePromptAndNoPictureIsTaken() {
        CustomCameraActivity camera = openCamera();
        surfaceReady(camera);
        // An empty amount and "0" both keep the prompt without showing a dialog, as the check
        // after the loop confirms.
        for (String amount : new String[] {"", "0"}) {
            enterAmount(camera, amount);
            assertNotNull("the prompt stays for '" + amount + "'", camera.findViewById(R.id.amount));
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A seven-digit amount is refused with a dialog, and the prompt still stays.
        enterAmount(camera, "1234567");
        assertEquals("Entered amount is not valid",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNotNull(camera.findViewById(R.id.amount));
        // Pressing the shutter while the prompt is still shown must not take a picture.
        camera.findViewById(R.id.take_snap_now).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, camera.findViewById(R.id.after_img_taken).getVisibility());
    }

    @Test
    public void retakeStartsOverWithoutThePromptAndCancelLeaves() {
        CustomCameraActivity camera = openCamera();
        enterAmount(camera, "99");
        surfaceReady(camera);
        camera.findViewById(R.id.take_snap_now).performClick();
        ShadowLooper.idleMainLooper();
        // Retake finishes this activity and starts a new camera intent. Building a new activity
        // from that intent shows it goes back to the before-picture view without asking for the
        // amount again.
        camera.findViewById(R.id.retake).performClick();
        assertTrue(camera.isFinishing());
        ActivityController<CustomCameraActivity> again = Robolectric.buildActivity(CustomCameraActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        assertNull("no new amount is asked", again.get().findViewById(R.id.amount));
        assertEquals(View.VISIBLE, again.get().findViewById(R.id.before_img_taken).getVisibility());

        again.get().findViewById(R.id.cancel).performClick();
        assertTrue(again.get().isFinishing());
        CustomCameraActivity fresh = openCamera();
        ((View) fresh.findViewById(R.id.amount).getParent()).findViewById(R.id.cancel).performClick();
        assertTrue("the prompt's cancel leaves too", fresh.isFinishing());
    }
}
