/*
 * Abstract BaseAdapter over a list it shares with the caller. New items go to the front and the
 * view is refreshed, and each position maps straight to a list entry. loadImage fills an ImageView
 * through Picasso with a placeholder. Subclasses supply getView.
 */
package com.welralia.helper;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public abstract class CommentListAdapter<R> extends BaseAdapter{
    public Context context;
    public List<R> items;

    public void loadImage(ImageView iv, String url){
        // A null or empty URL leaves the ImageView as it is, and no placeholder is set either.
        if(url!=null&&!url.contentEquals("")){
            Picasso.with(context).load(url).placeholder(com.othain.welralia.R.drawable.placeholder).into(iv);
        }
    }

    public  CommentListAdapter(Context context, List<R> items){
        this.context = context;
        this.items = items;
    }

    public void addItem(R item){
        Log.d("adapter","comment before adding"+items.size());
        // Index 0 makes the newest item show first. The caller's list itself is changed, so it
        // must be mutable.
        items.add(0, item);
        Log.d("adapter", "comment after adding" + items.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // indexOf returns the first equal element, so two equal items get the same ID. For
        // distinct items the ID equals i.
        return items.indexOf(getItem(i));
    }
}
