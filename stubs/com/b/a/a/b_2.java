// Stand-in for CWAC-Camera's CameraHost (renamed com.b.a.a.b_2): what the camera fragment asks of and tells its host.
package com.b.a.a;

import android.hardware.Camera;

public interface b_2 extends Camera.AutoFocusCallback {

    /** FailureReason. */
    enum a_2 {
        NO_CAMERAS_REPORTED,
        UNKNOWN
    }

    /** autoFocusAvailable(): the preview runs and the camera can focus. */
    void a();

    /** onCameraFail(reason). */
    void a(a_2 reason);

    /** useSingleShotMode(): true leaves the preview stopped after a picture. */
    boolean f();

    /** useFullBleedPreview(): true picks a preview size that fills the view, false one that fits in it. */
    boolean g();

    /** saveImage(transaction, jpeg). */
    void a(g transaction, byte[] image);
}
