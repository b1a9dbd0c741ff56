// Stand-in for the Android support library's SwitchCompat (v7): the framework android.widget.Switch.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchCompat extends Switch {
    /** The constructor layouts are inflated with. */
    public SwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
