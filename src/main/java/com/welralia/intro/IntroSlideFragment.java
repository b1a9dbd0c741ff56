/*
 * Builds one intro slide that shows an image, a colored title and a colored description. The
 * static factory puts the five values into the fragment's argument bundle. onCreate copies them
 * into fields, and onCreateView inflates the slide layout and applies them to its views. Because
 * the values live in the arguments, the framework can restore them when it recreates the fragment.
 */
package com.welralia.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.othain.welralia.R;

public class IntroSlideFragment extends Fragment {
    private int layoutResId;
    private String description;
    private int descriptionColor;
    private String title;
    private int titleColor;
    private ImageView imageView;
    private TextView descriptionView;
    private TextView titleView;

    /**
     * The int called image is stored under the key layoutResId. onCreateView then passes it to
     * setImageResource, so it must be a drawable resource id and not a layout.
     */
    public static IntroSlideFragment newInstance(int image, String description, int color, String title, int tcolor) {
        IntroSlideFragment slideFragment = new IntroSlideFragment();

        Bundle args = new Bundle();
        args.putInt("layoutResId", image);
        args.putString("description", description);
        args.putInt("color", color);
        args.putString("title", title);
        args.putInt("tcolor", tcolor);
        slideFragment.setArguments(args);
        return slideFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields are only filled when the arguments carry the image key. Otherwise every field
        // keeps its default of zero or null, and the slide shows no image and text colored with
        // the int 0.
        if (getArguments() != null && getArguments().containsKey("layoutResId")) {
            layoutResId = getArguments().getInt("layoutResId");
            description = getArguments().getString("description");
            descriptionColor = getArguments().getInt("color");
            title = getArguments().getString("title");
            titleColor = getArguments().getInt("tcolor");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.intro_slide, container, false);
        imageView = (ImageView) layout.findViewById(R.id.image);
        imageView.setImageResource(layoutResId);
        descriptionView = (TextView)layout.findViewById(R.id.description);
        titleView = (TextView)layout.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setTextColor(titleColor);
        // A null description becomes an empty string before it is shown, so the field is never
        // null once the view exists.
        if (description == null) description = "";
        descriptionView.setText(description);
        descriptionView.setTextColor(descriptionColor);
        return layout;
    }
}
