// Stand-in for CWAC-Camera's SimpleCameraHost: default host that saves pictures as files.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SimpleCameraHost implements CameraHost {
    private static final String TAG = "CameraHost";

    protected final Context context;

    public SimpleCameraHost(Context context) {
        this.context = context;
    }

    @Override
    public void autoFocusAvailable() {
    }

    @Override
    public void onCameraFail(CameraHost.FailureReason reason) {
        Log.e(TAG, "Camera access failed: " + reason);
    }

    @Override
    public boolean useSingleShotMode() {
        return false;
    }

    @Override
    public boolean useFullBleedPreview() {
        return false;
    }

    /** Writes the bytes to getPhotoPath(), replacing an older file there. */
    @Override
    public void saveImage(PictureTransaction transaction, byte[] image) {
        File photo = getPhotoPath();
        File dir = photo.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        if (photo.exists()) {
            photo.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(photo);
            out.write(image);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "Exception writing photo to " + photo, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** A time-stamped file in the public pictures folder. */
    protected File getPhotoPath() {
        String name = "Photo_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    /**
     * The share of the heap a picture's bitmap copy may take. This
     * stand-in hands on only the JPEG bytes and makes no bitmap, so nothing reads it.
     */
    public float maxPictureCleanupHeapUsage() {
        return 1.0f;
    }

    /** The camera finished focusing; nothing more to do by default. */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
