/*
 * Shows, in the image_preview layout, the bitmap that the caller left in the static previewImage
 * field.
 */
package com.welralia.detailsOnClicked;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.othain.welralia.R;

public class PreviewImageActivity extends Activity{

    public static Bitmap previewImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate so that the window draws no default background behind the
        // image.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_preview);
        ImageView image = (ImageView) findViewById(R.id.img);
        image.setImageBitmap(previewImage);
    
    }

}
