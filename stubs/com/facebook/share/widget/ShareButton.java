// Stand-in for the Facebook SDK's ShareButton: a button that shares its content through a ShareDialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareButton extends Button {
    private ShareLinkContent shareContent;
    private CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> callback;

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) setText("Share");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    public void setShareContent(ShareLinkContent shareContent) {
        this.shareContent = shareContent;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    private void share() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity) || shareContent == null) return;
        ShareDialog dialog = new ShareDialog((Activity) context);
        if (callbackManager != null) dialog.registerCallback(callbackManager, callback);
        dialog.show(shareContent);
    }
}
