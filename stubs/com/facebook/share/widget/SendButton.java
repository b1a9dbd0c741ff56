// Stand-in for the Facebook SDK's SendButton: a plain button (the app gives it its own click listener).
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SendButton extends Button {
    public SendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) setText("Send");
    }
}
