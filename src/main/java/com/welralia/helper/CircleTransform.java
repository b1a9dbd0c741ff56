/*
 * A Picasso Transformation that gives back a new circular bitmap and recycles every input bitmap
 * it no longer needs.
 */
package com.welralia.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops the centre square of the source and draws it as a circle on a transparent background.
 * Example: 800x400 gives a 400x400 bitmap with a circle of radius 200.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // The side of the square is the shorter edge, and the offsets centre it: 300x500 gives
        // size 300 with 100 rows skipped at the top.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself; recycling it then would free the square.
        if (square != source) {
            source.recycle();
        }
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // The circle lies wholly inside the square, so every drawn pixel samples the square and
        // CLAMP never takes effect.
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        // The circle is already drawn into result, so the square can be freed before returning.
        square.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso uses this key when it caches transformed images, and it is the same for every
        // instance.
        return "circle";
    }

}
