/*
 * Camera host for the capture screen. It sets single-shot, full-bleed capture and takes the
 * picture from the autofocus callback once the activity has set captureRequested. In saveImage it
 * passes the bytes to the activity for display and writes them to one fixed file on external
 * storage, the same file getPhotoPath names, so each capture overwrites the last.
 */
package com.welralia.detailsOnClicked;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * Camera host that shows the captured photo and saves it to a temporary file
 */
public class PhotoSaveCallback extends SimpleCameraHost {
	/**
	 * Shared name of the single file that every capture is written to.
	 */
	public static String tempFileName="temp.jpg";
	private CustomCameraActivity cameraActivity;
	private Activity activity;
	public PhotoSaveCallback(Activity activity, CustomCameraActivity cameraActivity) {
		super(activity);
		this.cameraActivity=cameraActivity;
		this.activity = activity;
		
	}

	@Override
	public void autoFocusAvailable() {
		cameraActivity.cameraFragment.autoFocus();
		
	}
	
	@Override
	public void onCameraFail(com.commonsware.cwac.camera.CameraHost.FailureReason e) {
		super.onCameraFail(e);
		Toast.makeText(this.activity, "Sorry,"+e.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean useSingleShotMode() {
		return true;
	}

	@Override
	public boolean useFullBleedPreview() {
		return true;
	}

	@Override
	public void saveImage(final PictureTransaction request, final byte[] data) {
		
		// Display is posted to the UI thread because saveImage may run off it. The file write
		// below then runs on the calling thread without waiting for the display.
		cameraActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				cameraActivity.showCapturedImage(data);
			}
		});
		
		try {
			// Create a media file name
			File file = new File(Environment.getExternalStorageDirectory(), tempFileName);
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data);
				fos.flush();
			} finally {
				// Closed in finally, so a failed write still releases the stream. Open and write
				// errors are only printed, and the screen still shows the image.
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private long lastCaptureTime=0;
	@Override
	protected File getPhotoPath() {
		//return a preset temporary image
		return new File(Environment.getExternalStorageDirectory(), tempFileName);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		super.onAutoFocus(success, camera);
		try{
			if(cameraActivity.captureRequested) {
				// The flag is cleared before the picture is taken, so a later focus callback does
				// not take a second shot.
				cameraActivity.captureRequested=false;
				cameraActivity.cameraFragment.takePicture(false, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public float maxPictureCleanupHeapUsage() {
		
		return 1;
	}


}
