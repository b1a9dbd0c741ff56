// Stand-in for Picasso's RequestCreator (renamed, named com.e.a.x here): hands on to com.squareup.picasso.RequestCreator.
package com.e.a;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

public class x {
    private final RequestCreator request;

    x(RequestCreator request) {
        this.request = request;
    }

    /** resize(int, int). */
    public x a(int targetWidth, int targetHeight) {
        request.resize(targetWidth, targetHeight);
        return this;
    }

    /** centerCrop(). */
    public x b() {
        request.centerCrop();
        return this;
    }

    /** placeholder(int). */
    public x a(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    /** transform(Transformation). */
    public x a(final ac transformation) {
        request.transform(new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                return transformation.a(source);
            }

            @Override
            public String key() {
                return transformation.a();
            }
        });
        return this;
    }

    /** tag(Object). */
    public x a(Object tag) {
        request.tag(tag);
        return this;
    }

    /** into(ImageView). */
    public void a(ImageView target) {
        request.into(target);
    }

    /** into(ImageView, Callback). */
    public void a(ImageView target, final e callback) {
        request.into(target, callback == null ? null : new Callback() {
            @Override
            public void onSuccess() {
                callback.a();
            }

            @Override
            public void onError() {
                callback.b();
            }
        });
    }
}
