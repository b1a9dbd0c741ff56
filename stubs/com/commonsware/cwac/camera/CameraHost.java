// Stand-in for CWAC-Camera's CameraHost: what the camera fragment asks of and tells its host.
package com.commonsware.cwac.camera;

import android.hardware.Camera;

public interface CameraHost extends Camera.AutoFocusCallback {

    enum FailureReason {
        NO_CAMERAS_REPORTED,
        UNKNOWN
    }

    /** The preview runs and the camera can focus. */
    void autoFocusAvailable();

    void onCameraFail(FailureReason reason);

    /** True leaves the preview stopped after a picture. */
    boolean useSingleShotMode();

    /** True picks a preview size that fills the view, false one that fits in it. */
    boolean useFullBleedPreview();

    /**
     * Only the byte[] form is declared; CWAC-Camera's CameraHost also has a saveImage that takes a
     * Bitmap.
     */
    void saveImage(PictureTransaction transaction, byte[] image);
}
