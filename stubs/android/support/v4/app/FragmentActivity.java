// Stand-in for the Android support library's FragmentActivity: a framework Activity that hosts support fragments (FragmentManager) and brings them along its own lifecycle.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved fragments are not restored from savedInstanceState as the support library does
        // here, so after the activity is recreated none come back.
        fragments.moveTo(Fragment.CREATED);
    }

    /** A {@code <fragment>} tag in this activity's layouts becomes a fragment of its FragmentManager. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = fragments.fromLayout(name, context, attrs);
        return view != null ? view : super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.moveTo(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        fragments.moveTo(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.moveTo(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragments.moveTo(Fragment.VIEW);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.moveTo(Fragment.NONE);
    }
}
