/*
 * A Picasso transformation that scales an image so its longer side matches the configured width or
 * height, keeping the aspect ratio. The source is released when a new bitmap is returned. key()
 * ties cached results to the target size.
 */
package com.welralia.helper;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ResizeTransformation implements Transformation {
    int width, height;

    public ResizeTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int targetWidth,targetHeight;
        // Landscape images fit the width; portrait and square images fit the height. For a 300x200
        // target, a 1200x800 image becomes 300x200, and a 600x900 image becomes 133x200 after
        // truncating 133.33.
        if(source.getWidth()>source.getHeight()){
            targetWidth=width;
            targetHeight=(int)((double)source.getHeight()/source.getWidth()*targetWidth);
        }else{
            targetHeight=height;
            targetWidth=(int)((double)source.getWidth()/source.getHeight()*targetHeight);
        }
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        // createScaledBitmap can return the source itself when the size is unchanged. Recycling it
        // then would destroy the result.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // For example "300x200". Transformations with the same size share cache entries.
        return width + "x" + height;
    }

}
