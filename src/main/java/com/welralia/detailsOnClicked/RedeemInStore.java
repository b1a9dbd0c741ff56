/*
 * Lets the user turn some of their points at one store into a redemption code. onCreate reads the
 * point balance and store id from the launching Intent, shows the balance, and wires the submit
 * button, which checks the typed amount and then calls redeemPoints. That method sends store_id
 * and points to the RedeemInStore Parse cloud function in the background. Its callback dismisses
 * the progress dialog and shows either the returned code or the error. One AlertDialog.Builder is
 * reused for every message, so each path sets its own title first.
 */
package com.welralia.detailsOnClicked;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.othain.welralia.R;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.FunctionCallback;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;

import java.util.HashMap;

public class RedeemInStore extends BaseActivity {

    int storeId;

    /**
     * Read once from the "points" extra, defaulting to 0. With a balance of 0, every positive
     * amount is rejected as more than the user has.
     */
    private int availablePoints;

    String logTag = RedeemInStore.class.toString();

    TextView pointsLabel;

    EditText pointsInput;

    ProgressDialog progressDialog;

    /**
     * Shared by all messages. Title and message stay set between uses, which is why each path sets
     * the title before showing a dialog.
     */
    AlertDialog.Builder dialogBuilder;

    Button submitButton;

    private void redeemPoints(int points) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("store_id", storeId);
        params.put("points", points);

        // The callback runs after the background call, and both of its branches must dismiss the
        // progress dialog, since that dialog cannot be cancelled by the user.
        ParseCloud.callFunctionInBackground("RedeemInStore",
                params, new FunctionCallback<String>() {
                    public void done(String result, ParseException e) {
                        if (e == null) {
                            Log.d(logTag, result);
                            progressDialog.dismiss();

                            // The title was already set to Redeem Code by the submit handler
                            // before this call.
                            dialogBuilder.setMessage("Your redemption code is " + result);
                            dialogBuilder.create().show();
                        } else {
                            progressDialog.dismiss();
                            dialogBuilder.setTitle("Error");
                            dialogBuilder.setMessage(e.getMessage());
                            dialogBuilder.create().show();
                            Log.d(logTag, "error " + e.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActionBarHelper bar = new BaseActionBarHelper(this);
        bar.setTitle("Redeem in store");
        this.setContentView(R.layout.redeem_in_store);
        Intent i = this.getIntent();
        availablePoints = i.getIntExtra("points", 0);
        // Defaults to 0 when the extra is missing, and that 0 is sent to the cloud function as is.
        storeId = i.getIntExtra("store_id", 0);
        Log.d(logTag, "store id " + storeId);

        pointsLabel = (TextView) this.findViewById(R.id.points);
        pointsLabel.setText("Points you have : " + availablePoints);

        pointsInput = (EditText) this.findViewById(R.id.value);

        // create progress dialog
        progressDialog = new ProgressDialog(this);
        // Because it is not cancelable, only the dismiss calls in the cloud callback close it.
        progressDialog.setCancelable(false);// set cancelable to false
        progressDialog.setMessage("Please wait");// set message
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle("Redeem Code").setCancelable(false)
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        submitButton = (Button) this.findViewById(R.id.submit);

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String pointsString = pointsInput.getText().toString();
                    int points = Integer.parseInt(pointsString);
                    // Example with a balance of 50: input 60 gives the "don't have 60 points"
                    // message, input 0 or -5 gives the invalid-points message, and 30 goes on to
                    // redemption.
                    if (points > availablePoints || points <= 0) {
                        if (points <= 0) {
                            dialogBuilder.setTitle("Error");
                            dialogBuilder.setMessage("Enter valid points to be redeemed");
                            dialogBuilder.create().show();
                        } else {
                            dialogBuilder.setTitle("Error");
                            dialogBuilder.setMessage("you don't have " + points + " points in this store");
                            dialogBuilder.create().show();
                        }
                    } else {
                        // Resets the title because an earlier error may have left it as Error.
                        dialogBuilder.setTitle("Redeem Code");
                        progressDialog.show();
                        redeemPoints(points);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialogBuilder.setTitle("Error");
                    dialogBuilder.setMessage("Please enter valid amount");
                    dialogBuilder.create().show();

                }

            }
        });

    }

}
