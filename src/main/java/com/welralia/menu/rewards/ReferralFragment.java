/*
 * Lets the user type a referral code and submit it to the Parse cloud function "rewardSSPoints". A
 * click on redeem_button leads to submitCode and then to redeemReferral. A progress dialog shows
 * while the call runs, and an alert then reports either the points earned or the error message.
 */
package com.welralia.menu.rewards;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.othain.welralia.R;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.FunctionCallback;
import com.welralia.helper.CustomAlert;

import java.util.HashMap;

public class ReferralFragment extends Fragment implements View.OnClickListener {

    EditText referralInput;
    Button redeemButton;
    public Dialog progressDialog;
    private View rootView;
    String logTag = "SSRedeem";

    /**
     * Empty input puts an error on the field and sends nothing. A code of only spaces is not empty
     * and is sent. The field is cleared as soon as the request starts, before any reply.
     */
    public void submitCode() {
        String referralCode = referralInput.getText().toString();
        if (referralCode.isEmpty()) {
            referralInput.setError("Please enter a valid referral code");
        } else {
            redeemReferral(referralCode);
            referralInput.setText("");
        }
    }

    public void redeemReferral(String referralCode) {
        // Kept in a field so the completion callback can dismiss it; the spinner is indeterminate.
        progressDialog = ProgressDialog.show(getActivity(),
                "", "Please wait ...", true);
        // The alert gets its Dismiss button, with a listener that does nothing, before the call
        // starts. The callback then only fills in the title and message and shows it.
        final CustomAlert alert = new CustomAlert(getActivity(), false);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        alert.getBuilder().setNegativeButton("Dismiss", dialogClickListener);
        alert.ensureDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The code travels inside the "type" value: for example, code ABC12 is sent as
        // "referral:ABC12".
        params.put("type", "referral:"+referralCode);
        ParseCloud.callFunctionInBackground("rewardSSPoints", params, new FunctionCallback<Integer>() {
            public void done(Integer points, ParseException e) {
                progressDialog.dismiss();
                // On success, points is the Integer the function returns. On failure the exception
                // message becomes the alert text, and the "" + prefix turns a null message into
                // the text "null".
                if (e == null) {
                    Log.d(logTag, "Points earned" + points);
                    alert.setTitle("Redeem Successfull");
                    alert.setMessage("You have earned " + points + " SSPoints");
                    alert.show();
                } else {
                    Log.d(logTag, "error " + e.getMessage());
                    alert.setTitle("Redeem UnSuccessfull");
                    alert.setMessage("" + e.getMessage());
                    alert.show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only redeem_button is handled; clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.redeem_button:
                submitCode();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ss_redeem, container, false);
        referralInput = (EditText) rootView.findViewById(R.id.referal);
        redeemButton = (Button) rootView.findViewById(R.id.redeem_button);
        // The fragment itself is the click listener, and onClick tells the sources apart by view
        // id.
        redeemButton.setOnClickListener(this);
        return rootView;
    }
}
