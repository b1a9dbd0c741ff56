/*
 * Minimal camera screen built directly on the legacy Camera API. onCreate opens the camera and
 * registers for surface events, surfaceCreated attaches the preview display, and surfaceChanged
 * configures and starts the preview. Tapping capture calls takePicture, and onPictureTaken writes
 * the JPEG bytes to the external-storage temp file named by PhotoSaveCallback and then restarts
 * the preview. onPause stops the preview, and onDestroy releases the camera.
 */
package com.welralia.detailsOnClicked;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.othain.welralia.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CustomCameraActivityv2 extends Activity implements Camera.PictureCallback, Camera.ShutterCallback, SurfaceHolder.Callback {
    SurfaceView previewView;
    Camera camera;
    String logTag = CustomCameraActivityv2.class.toString();

    public void onCancelClick(View view)
    {
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera2);
        previewView = (SurfaceView) findViewById(R.id.surfaceView);
        previewView.getHolder().addCallback(this);
        previewView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        camera = Camera.open();
        ImageView captureButton = (ImageView) findViewById(R.id.capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSnapClick(view);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        camera.release();
        Log.d("CAMERA", "Destroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        camera.stopPreview();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {

        try {
            // Each picture overwrites the previous file. The stream is closed in finally even when
            // the write fails.
            File photo = new File(Environment.getExternalStorageDirectory(), PhotoSaveCallback.tempFileName);
            FileOutputStream fos = new FileOutputStream(photo);
            try {
                fos.write(data);
                fos.flush();
            } finally {
                fos.close();
            }
            Log.d(logTag,"File saved ");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // takePicture stops the preview, so it is restarted here to allow another shot.
        camera.startPreview();
    }

    @Override
    public void onShutter() {

    }

    public void onSnapClick(View view) {
        // Passes this as the shutter and JPEG callbacks and null for the raw and postview ones, so
        // only onShutter and onPictureTaken are called.
        camera.takePicture(this, null, null, this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Takes the first preview size the camera reports, so the width and height passed in here
        // are not used. Continuous picture focus and a 90-degree display rotation set the preview
        // up for a portrait screen.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
        parameters.setPreviewSize(size.width, size.height);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        camera.setParameters(parameters);
        camera.setDisplayOrientation(90);
        camera.setDisplayOrientation(90);
        camera.startPreview();

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(previewView.getHolder());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("PREVIEW", "surfaceDestroyed");
    }
}
