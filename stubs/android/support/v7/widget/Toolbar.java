// Stand-in for the Android support library's Toolbar (v7): the framework android.widget.Toolbar.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    /** The constructor layouts are inflated with. */
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
