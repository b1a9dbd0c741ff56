/*
 * Wraps an AlertDialog built from a Builder and tints its buttons with the theme's primary color
 * each time show() runs. The one-argument constructor adds a "Dismiss" button that cancels the
 * dialog and creates the dialog at once. The two-argument constructor only makes the builder, so
 * ensureDialog, ensureDialogExists or show must run before setTitle or setMessage, which call the
 * dialog directly. Buttons added through getBuilder after the dialog exists do not reach it,
 * because create() copies the builder's settings at that moment.
 */
package com.welralia.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.Button;

import com.othain.welralia.R;

/**
 *  Custom alert dialog
 */
public class CustomAlert {
    String logTag = "CustomAlert";
    AlertDialog.Builder builder;
    AlertDialog dialog;
    Context context;
    public CustomAlert(Context context){
		this.context = context;
        builder = new AlertDialog.Builder(context);
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Created right away so setTitle and setMessage work straight after this constructor.
        dialog = builder.create();
		LayoutInflater inflater = LayoutInflater.from(context);
	}
    public CustomAlert(Context context, boolean positiveBtn)
	{
		this.context = context;
        builder = new AlertDialog.Builder(context);
	}
    /**
     *  Ensures alert dialog exists
     */
    public void ensureDialog(){
		if(dialog==null){
			dialog = builder.create();
		}
	}
    public void setButtonColor(Button b){
        if(b!=null){
            b.setTextColor(context.getResources().getColor(R.color.default_blue_theme_primary_color));
        }else{
            Log.d(logTag, "buton is null");
        }
    }
    public void setMessage(String message){
        dialog.setMessage(message);
    }
    public void ensureDialogExists(){
        if(dialog==null){
            dialog = builder.create();
        }
    }
    public void setTitle(String title){
        dialog.setTitle(title);
    }
    public void show(){
        if(dialog==null){
            dialog = builder.create();
        }
        ensureDialogExists();
        dialog.show();
        if(dialog==null){
            Log.d(logTag, "dialog is null");
        }
        // AlertDialog buttons exist only once the dialog is shown, so tinting has to follow
        // show(). getButton gives null for a button that was never added, such as the positive one
        // here, and setButtonColor just logs that case.
        try{
            setButtonColor(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            setButtonColor(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public AlertDialog.Builder getBuilder(){
        return builder;
    }


}
