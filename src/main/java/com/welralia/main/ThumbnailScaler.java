/*
 * Scales an ImageView's bitmap, up or down, to fit a 30dp square while keeping its aspect ratio,
 * then resizes the view to the scaled bitmap. The view must hold a BitmapDrawable and have
 * RelativeLayout params, or the casts throw.
 */
package com.welralia.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ThumbnailScaler {
    private Context context;
    private static final String[] ATTRIBUTE_NAMES = { "orientation" };

    public ThumbnailScaler(Context c) {
        context = c;
    }

    //Converts size in dp to px
    private int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; at density 2.75, 30dp gives round(82.5) = 83.
        return Math.round((float) dp * density);
    }

    // Scales the image view's bitmap to fit a 30dp bounding box and resizes the view to match
    public void scaleToThumbnail(ImageView img) {

        //Get the drawable and convert to bitmap
        Drawable drawable = img.getDrawable();
        // Does nothing when the view has no drawable.
        if (drawable != null) {
            Bitmap bmap = ((BitmapDrawable) drawable).getBitmap();

            //Calculate scale
            int oWidth = bmap.getWidth();
            int oHeight = bmap.getHeight();
            int bounding = dpToPx(30);
            Log.i("Test", "original width = " + Integer.toString(oWidth));
            Log.i("Test", "original height = " + Integer.toString(oHeight));
            Log.i("Test", "bounding = " + Integer.toString(bounding));
            // Determine how much to scale: the dimension requiring less scaling is
            // closer to the its side. This way the image always stays inside your
            // bounding box AND either x/y axis touches it.
            float xScale = ((float) bounding) / (float) oWidth;
            float yScale = ((float) bounding) / (float) oHeight;
            // The smaller ratio wins, so the longer side touches the box. At density 2, bounding
            // is 60: a 200x100 bitmap gives xScale 0.3 and yScale 0.6, so 0.3 yields 60x30. A
            // 20x20 bitmap gives a scale of 3, so small images are enlarged.
            float scale = (xScale <= yScale) ? xScale : yScale;
            Log.i("Test", "xScale = " + Float.toString(xScale));
            Log.i("Test", "yScale = " + Float.toString(yScale));
            Log.i("Test", "scale = " + Float.toString(scale));

            // Create a matrix for the scaling and add the scaling data
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            // Create a new bitmap and convert it to a format understood by the ImageView
            Bitmap scaledBitmap = Bitmap.createBitmap(bmap, 0, 0, oWidth, oHeight, matrix, true);
            int width = scaledBitmap.getWidth();
            int height = scaledBitmap.getHeight();
            BitmapDrawable result = new BitmapDrawable(scaledBitmap);
            Log.i("Test", "scaled width = " + Integer.toString(width));
            Log.i("Test", "scaled height = " + Integer.toString(height));

            // Apply the scaled bitmap
            img.setImageDrawable(result);

            // Now change ImageView's dimensions to match the scaled image
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
            // Sizes the view exactly to the scaled bitmap in pixels, replacing any match_parent or
            // wrap_content set in the layout.
            params.width = width;
            params.height = height;
            img.setLayoutParams(params);
            Log.i("Test", "done");
        }
    }

}
