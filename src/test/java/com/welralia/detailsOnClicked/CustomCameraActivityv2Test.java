/*
 * Tests the second camera screen by opening it through the intent that the manifest declares. The
 * test reports a surface size so that the preview starts, then checks the preview state and that
 * the last control in the layout closes the screen. declared is shared with other tests.
 */
package com.welralia.detailsOnClicked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.othain.welralia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomCameraActivityv2Test {

    /** The activity's own intent, which the manifest must resolve. */
    static Intent declared(Class<?> activity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity);
        // resolveActivity returns null when the manifest has no entry for the class, so this
        // assertion fails before a screen is built from an undeclared activity.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    @Test
    public void opensOnItsIntentShowsThePreviewAndCancelLeaves() {
        CustomCameraActivityv2 screen = Robolectric.buildActivity(CustomCameraActivityv2.class, declared(CustomCameraActivityv2.class)).setup().get();
        SurfaceView surface = (SurfaceView) screen.findViewById(R.id.surfaceView);
        // Reporting a 480×800 surface is what starts the preview. Without it, isPreviewing would
        // stay false.
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 480, 800);
        assertTrue(shadowOf(screen.camera).isPreviewing());
        // A display orientation of 90 degrees means the preview is rotated to show upright in
        // portrait.
        assertEquals(90, shadowOf(screen.camera).getDisplayOrientation());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.capture).getVisibility());
        ViewGroup root = (ViewGroup) surface.getParent();
        // The cancel control is taken as the last child of the surface's parent.
        root.getChildAt(root.getChildCount() - 1).performClick();
        assertTrue(screen.isFinishing());
    }
}
