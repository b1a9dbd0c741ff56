// Stand-in for CWAC-Camera's CameraFragment: an android.hardware.Camera preview and picture taking.
package com.commonsware.cwac.camera;

import android.app.Fragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * The view is a SurfaceView. The camera is opened in onResume and released in onPause; the preview
 * starts once the surface reports its size (surfaceChanged) and stops with the surface.
 */
public class CameraFragment extends Fragment {
    private CameraHost host;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private int surfaceWidth;
    private int surfaceHeight;
    private Camera camera;
    private int cameraId = -1;
    private boolean inPreview;

    public void setHost(CameraHost host) {
        this.host = host;
    }

    private CameraHost host() {
        if (host == null) {
            host = new SimpleCameraHost(getActivity());
        }
        return host;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(getActivity());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                holder = surfaceHolder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                holder = surfaceHolder;
                surfaceWidth = width;
                surfaceHeight = height;
                stopPreview();
                startPreview();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                stopPreview();
                holder = null;
            }
        });
        return surfaceView;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
        startPreview();
    }

    @Override
    public void onPause() {
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    /** The preview runs and the camera's focus mode can focus on request. */
    public boolean isAutoFocusAvailable() {
        if (!inPreview) {
            return false;
        }
        String mode = camera.getParameters().getFocusMode();
        return Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
    }

    /** The host's onAutoFocus hears the result. */
    public void autoFocus() {
        if (inPreview) {
            camera.autoFocus(host());
        }
    }

    /**
     * The camera's JPEG bytes go to the host's saveImage.
     * Only the bytes are handed on; no Bitmap is made.
     */
    public void takePicture(boolean needBitmap, boolean needByteArray) {
        if (!inPreview) {
            throw new IllegalStateException("Preview mode must have started before you can take a picture");
        }
        final PictureTransaction transaction = new PictureTransaction(host(), needBitmap, needByteArray);
        inPreview = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                if (!transaction.host.useSingleShotMode()) {
                    startPreview();
                }
                if (transaction.needByteArray && data != null) {
                    transaction.host.saveImage(transaction, data);
                }
            }
        });
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        // The first back-facing camera is always used here; CWAC-Camera asks the host which camera
        // to open through CameraHost.getCameraId.
        cameraId = backCameraId();
        if (cameraId < 0) {
            host().onCameraFail(CameraHost.FailureReason.NO_CAMERAS_REPORTED);
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            host().onCameraFail(CameraHost.FailureReason.UNKNOWN);
        }
    }

    /** The first back-facing camera, else the first camera, else -1. */
    private static int backCameraId() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return id;
            }
        }
        return count > 0 ? 0 : -1;
    }

    private void startPreview() {
        if (camera == null || holder == null || surfaceWidth == 0 || inPreview) {
            return;
        }
        try {
            int rotation = displayOrientation();
            camera.setDisplayOrientation(rotation);
            Camera.Parameters parameters = camera.getParameters();
            boolean turned = rotation == 90 || rotation == 270;
            // The size is chosen in this fragment; CWAC-Camera asks the host for it through
            // CameraHost.getPreviewSize.
            Camera.Size size = previewSize(parameters.getSupportedPreviewSizes(),
                    turned ? surfaceHeight : surfaceWidth, turned ? surfaceWidth : surfaceHeight);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            host().onCameraFail(CameraHost.FailureReason.UNKNOWN);
            return;
        }
        inPreview = true;
        host().autoFocusAvailable();
    }

    private void stopPreview() {
        if (inPreview && camera != null) {
            camera.stopPreview();
        }
        inPreview = false;
    }

    /**
     * Full bleed: the smallest size covering width x height (the preview is cropped); otherwise
     * the largest size fitting inside it. Without such a size, the closest one on the other side.
     */
    private Camera.Size previewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        boolean fill = host().useFullBleedPreview();
        Camera.Size best = null;
        Camera.Size fallback = null;
        for (Camera.Size size : sizes) {
            boolean covers = size.width >= width && size.height >= height;
            boolean fits = size.width <= width && size.height <= height;
            int area = size.width * size.height;
            if (fill ? covers : fits) {
                if (best == null || (fill ? area < best.width * best.height : area > best.width * best.height)) {
                    best = size;
                }
            } else if (fallback == null || (fill ? area > fallback.width * fallback.height
                    : area < fallback.width * fallback.height)) {
                fallback = size;
            }
        }
        return best != null ? best : fallback;
    }

    /** Degrees to turn the preview so it stands upright on the activity's current rotation. */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
