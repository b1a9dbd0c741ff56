// Stand-in for CWAC-Camera's SimpleCameraHost (renamed com.b.a.a.i): default host that saves pictures as files.
package com.b.a.a;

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

public class i implements b_2 {
    private static final String TAG = "CameraHost";

    protected final Context context;

    public i(Context context) {
        this.context = context;
    }

    /** autoFocusAvailable(). */
    @Override
    public void a() {
    }

    /** onCameraFail(reason). */
    @Override
    public void a(b_2.a_2 reason) {
        Log.e(TAG, "Camera access failed: " + reason);
    }

    /** useSingleShotMode(). */
    @Override
    public boolean f() {
        return false;
    }

    /** useFullBleedPreview(). */
    @Override
    public boolean g() {
        return false;
    }

    /** saveImage(transaction, jpeg): writes the bytes to k(), replacing an older file there. */
    @Override
    public void a(g transaction, byte[] image) {
        File photo = k();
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

    /** getPhotoPath(): a time-stamped file in the public pictures folder. */
    protected File k() {
        String name = "Photo_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    /**
     * maxPictureCleanupHeapUsage(): the share of the heap a picture's bitmap copy may take. This
     * stand-in hands on only the JPEG bytes and makes no bitmap, so nothing reads it.
     */
    public float j() {
        return 1.0f;
    }

    /** The camera finished focusing; nothing more to do by default. */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
