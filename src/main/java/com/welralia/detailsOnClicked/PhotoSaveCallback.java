package com.welralia.detailsOnClicked;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.b.a.a.g;
import com.b.a.a.i;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * Camera host that shows the captured photo and saves it to a temporary file
 */
public class PhotoSaveCallback extends i {
	public static String tempFileName="temp.jpg";
	private CustomCameraActivity cameraActivity;
	private Activity activity;
	public PhotoSaveCallback(Activity activity, CustomCameraActivity cameraActivity) {
		super(activity);
		this.cameraActivity=cameraActivity;
		this.activity = activity;
		
	}

	@Override
	public void a() {
		cameraActivity.cameraFragment.d();
		
	}
	
	@Override
	public void a(com.b.a.a.b_2.a_2 e) {
		super.a(e);
		Toast.makeText(this.activity, "Sorry,"+e.toString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean f() {
		return true;
	}

	@Override
	public boolean g() {
		return true;
	}

	@Override
	public void a(final g request, final byte[] data) {
		
		// The preview is posted to the UI thread while the file is written on the calling thread,
		// so showing and saving run independently.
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
	protected File k() {
		//return a preset temporary image
		return new File(Environment.getExternalStorageDirectory(), tempFileName);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		super.onAutoFocus(success, camera);
		try{
			if(cameraActivity.captureRequested) {
				// The flag is cleared first, so a further autofocus callback does not start a
				// second capture for one request.
				cameraActivity.captureRequested=false;
				cameraActivity.cameraFragment.a(false, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public float j() {
		
		return 1;
	}


}
