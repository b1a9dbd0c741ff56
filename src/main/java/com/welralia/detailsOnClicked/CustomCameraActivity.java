/*
 * Receipt capture screen: the user first enters the receipt total in an overlay, then photographs
 * the receipt with a CWAC camera fragment and accepts the shot to upload it to S3. submitAmount
 * stores a positive amount in the static totalAmount and removes the overlay, and onClick allows
 * capture or tap-to-focus only after that. The camera fragment's host is a PhotoSaveCallback, and
 * uploadReceipt reads the photo from that class's temp file in external storage. When the transfer
 * finishes, a pending SS_Snapshot record ties the image URL to the user, store, brand and amount.
 */
package com.welralia.detailsOnClicked;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.welralia.helper.CustomAlert;
import com.welralia.main.Initapp;

import java.io.File;

public class CustomCameraActivity extends Activity implements View.OnClickListener {

    LayoutInflater inflater = null;

    String fragmentTag = "camera";
    /**
     * Static, so the amount survives the restart done by retakePhoto and can still be read by the
     * upload listener after finish. Within this class it is set only by submitAmount.
     */
    public static float totalAmount;
    boolean captureRequested = false;

    ImageView takeSnapButton;
    ImageView capturedImageView;
    View overlayView;
    EditText amountField;
    Button doneButton, cancelButton;
    TextView retakeButton, acceptButton;

    com.commonsware.cwac.camera.CameraFragment cameraFragment;
    FrameLayout cameraContainer;
    /**
     * Static context for the saved snapshot: storeId goes into store_id, and brandId goes into
     * brand_id when it is not null.
     */
    public static int storeId = 0;
    public static String brandId = null;
    private int retryCount = 0;

    /**
     * Cleared by retakePhoto so that the relaunched activity removes the amount overlay in
     * onCreate instead of asking again.
     */
    public static boolean isFirstLaunch = true;

    /**
     * True while the amount overlay covers the camera; onClick ignores capture and tap-to-focus
     * until removeOverlay clears it.
     */
    boolean overlayAttached = true;
    String snapshotBaseUrl = "https://s3.amazonaws.com/swags/Snaps/";

    /**
     * Decodes the JPEG bytes at half width and half height, so a 4000x3000 photo becomes
     * 2000x1500, a quarter of the pixels. Returns null when decoding fails or the data cannot be
     * read.
     */
    private Bitmap decodeSnapshot(byte[] data) {
        Bitmap bitmap = null;
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 2;
            o.inScaled = true;
            o.inPurgeable = true;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, o);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Does nothing unless the camera fragment is showing. When autofocus is available it only
     * starts focusing here; otherwise it takes the picture directly, and a camera that is not
     * ready is only logged. captureRequested is set on both paths.
     */
    private void capturePhoto() {

        if (cameraFragment != null && cameraFragment.isVisible()) {
            captureRequested = true;
            if (cameraFragment.isAutoFocusAvailable()) {
                cameraFragment.autoFocus();
            } else {
                try {
                    cameraFragment.takePicture(false, true);
                } catch (Exception e) {
                    Log.d(fragmentTag, "camera not ready");
                }
            }
        }
    }

    /**
     * Retakes by relaunching this activity instead of resetting the views. isFirstLaunch is
     * cleared first so the new instance skips the overlay, and the static totalAmount entered
     * earlier is kept.
     */
    public void retakePhoto() {
        Intent intent = new Intent();
        isFirstLaunch = false;
        intent.setClass(CustomCameraActivity.this, CustomCameraActivity.class);
        startActivity(intent);
        CustomCameraActivity.this.finish();
    }

    /**
     * Uploads the temp photo under Snaps/ plus name and closes the activity at once, leaving the
     * transfer running in the background. When the transfer finishes, the listener saves a pending
     * SS_Snapshot with the user, the store, the brand when one is set, a URL built from
     * snapshotBaseUrl plus the same name, and the static totalAmount. It then reports success or
     * failure in a toast.
     */
    public void uploadReceipt(String name) {
        Log.d(fragmentTag, "upload started");
        final Context context = getApplicationContext();

        final TransferManager manager = new TransferManager(Initapp.credentials);
        File file = new File(Environment.getExternalStorageDirectory(), PhotoSaveCallback.tempFileName);
        final Upload upload = manager.upload(
                "swags", "Snaps/" + name, file);

        Toast.makeText(context, "Receipt is Uploading in Background ..", Toast.LENGTH_SHORT).show();
        finish();
        try {
            upload.addProgressListener(new ProgressListener() {
                public void progressChanged(ProgressEvent progressEvent) {
                    Log.d(fragmentTag, upload.getProgress().getPercentTransferred() + "% uploaded");

                    // event code 4 marks the finished transfer
                    if (progressEvent.getEventCode() == 4) {
                        Log.d(fragmentTag, "upload completed");
                        ParseObject snapshot = new ParseObject("SS_Snapshot");
                        snapshot.put("userId", ParseUser.getCurrentUser().getObjectId());
                        snapshot.put("snapshot_status", "pending");
                        snapshot.put("username", ParseUser.getCurrentUser().getString("username"));
                        snapshot.put("store_id", Integer.valueOf(storeId));
                        if (brandId != null) {
                            snapshot.put("brand_id", brandId);
                            Log.d(fragmentTag, "brand id is not null" + brandId);
                        }
                        snapshot.put("snapshot_url", (snapshotBaseUrl + name));
                        snapshot.put("total_amount_manual", Float.valueOf(totalAmount));
                        try {
                            // The save runs synchronously inside the progress listener, and both
                            // outcomes go through runOnUiThread so the toast is created on the UI
                            // thread.
                            snapshot.save();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, "We will get back to you in 48hrs", Toast.LENGTH_LONG).show();
                                }
                            });
                            Log.d(fragmentTag, "success saved");
                        } catch (ParseException e) {
                            Log.e(fragmentTag, "error saving");
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, "Sorry, your receipt could not be saved", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            });
            Log.d("myapp", "uploaded");
        } catch (Exception e) {
            Log.d("myapp", e.getMessage());

        }
    }

    public void showErrorDialog(String title, String msg) {
        CustomAlert customAlert = new CustomAlert(CustomCameraActivity.this, false);
        customAlert.getBuilder().setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        customAlert.ensureDialog();
        customAlert.setTitle(title);
        customAlert.setMessage(msg);
        customAlert.show();
    }

    /**
     * Switches from the live camera layout to the review layout and shows the image decoded at
     * half size from the captured bytes.
     */
    public void showCapturedImage(byte[] data) {
        RelativeLayout beforeImageLayout = (RelativeLayout) findViewById(R.id.before_img_taken);
        RelativeLayout afterImageLayout = (RelativeLayout) findViewById(R.id.after_img_taken);
        beforeImageLayout.setVisibility(View.GONE);
        afterImageLayout.setVisibility(View.VISIBLE);
        cameraContainer.setVisibility(View.GONE);
        File imgFile = new File(Environment.getExternalStorageDirectory(), PhotoSaveCallback.tempFileName);
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        Bitmap centerImg = decodeSnapshot(data);
        capturedImageView.setImageBitmap(centerImg);
        capturedImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Detaches the overlay view from the parent that addContentView gave it and clears
     * overlayAttached. The overlay must still be attached when this is called.
     */
    public void removeOverlay() {
        overlayAttached = false;
        final ViewGroup parent = (ViewGroup) overlayView.getParent();
        parent.removeView(overlayView);
    }

    /**
     * Accepts at most six characters and then parses a float. "1234.5" gives 1234.5 and closes the
     * overlay, while "12345.67" shows the error dialog. Text that does not parse becomes 0, and 0
     * or a negative value leaves the overlay in place with no message.
     */
    public void submitAmount() {
        String strAmount = amountField.getText().toString();

        if (strAmount.length() > 6)
        {
            showErrorDialog("ERROR", "Entered amount is not valid");
            return;
        }

        try {
            totalAmount = Float.parseFloat(strAmount);
        } catch (Exception e) {
            totalAmount = 0;
        }

        if (totalAmount > 0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(amountField.getWindowToken(), 0);
            removeOverlay();
        }
    }


    @Override
    public void onClick(View view) {
        // R.id.cancel exists both in the main layout and in the overlay, and both buttons close
        // the activity. The accept case names the upload after the current time in milliseconds.
        switch (view.getId()) {
            case R.id.take_snap_now:
                if (!overlayAttached)
                    capturePhoto();
                break;
            case R.id.retake:
                retakePhoto();
                break;
            case R.id.accept:
                uploadReceipt(String.valueOf(System.currentTimeMillis()));
                break;
            case R.id.cancel:
                finish();
                break;
            case R.id.cameraview:
                if (!overlayAttached && cameraFragment.isAutoFocusAvailable()) {
                    cameraFragment.autoFocus();
                }
                break;
            case R.id.done:
                submitAmount();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_view);
        inflater = LayoutInflater.from(getBaseContext());
        // Inflated without a parent so that addContentView below can stack it on top of the camera
        // layout.
        overlayView = inflater.inflate(R.layout.overlay, null);

        retakeButton = (TextView) findViewById(R.id.retake);
        takeSnapButton = (ImageView) findViewById(R.id.take_snap_now);
        takeSnapButton.setOnClickListener(this);
        capturedImageView = (ImageView) findViewById(R.id.img);
        TextView cancelSnapshot = (TextView) findViewById(R.id.cancel);
        acceptButton = (TextView) findViewById(R.id.accept);
        acceptButton.setOnClickListener(this);
        cancelSnapshot.setOnClickListener(this);
        retakeButton.setOnClickListener(this);


        doneButton = (Button) overlayView.findViewById(R.id.done);
        cancelButton = (Button) overlayView.findViewById(R.id.cancel);
        amountField = (EditText) overlayView.findViewById(R.id.amount);
        doneButton.setOnClickListener(this);

        amountField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    submitAmount();
                }
                // Returning false lets the Enter key go on to the EditText's normal handling after
                // submitAmount has run.
                return false;
            }
        });

        cancelButton.setOnClickListener(this);
        cameraContainer = (FrameLayout) findViewById(R.id.cameraview);
        cameraContainer.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParamsControl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The overlay fills the window and is brought to the front, so it covers the camera
        // controls until an amount is accepted.
        this.addContentView(overlayView, layoutParamsControl);
        overlayView.bringToFront();

        //------ set camera fragment---------------
        cameraFragment = new com.commonsware.cwac.camera.CameraFragment();
        getFragmentManager().beginTransaction().add(R.id.cameraview, cameraFragment,
                fragmentTag).commit();

        PhotoSaveCallback cameraCallback = new PhotoSaveCallback(this, this);
        // commit is asynchronous, so the host is set on the fragment before the fragment has been
        // attached.
        cameraFragment.setHost(cameraCallback);

        // On a relaunch from retakePhoto the overlay is removed at once, so capture is enabled
        // without asking for the amount again.
        if (!isFirstLaunch)
            removeOverlay();
    }
}
