/*
 * Checks that the preview screen opens on its declared intent and shows the bitmap held in the
 * activity's static field.
 */
package com.welralia.detailsOnClicked;

import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.othain.welralia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewImageActivityTest {

    @Test
    public void opensOnItsIntentAndShowsThePreviewImage() {
        // The bitmap is set before the activity is built, because the screen reads this static
        // while it is created.
        PreviewImageActivity.previewImage = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        PreviewImageActivity screen = Robolectric.buildActivity(PreviewImageActivity.class,
                CustomCameraActivityv2Test.declared(PreviewImageActivity.class)).setup().get();
        // assertSame shows that the ImageView holds this exact bitmap instance.
        assertSame(PreviewImageActivity.previewImage,
                ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img)).getDrawable()).getBitmap());
    }
}
