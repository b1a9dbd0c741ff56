/*
 * Edits the current Parse user's profile: it fills the form from the user, lets them pick a new
 * picture, and validates and writes changes on Save. Save runs validateInputs first. If a picture
 * was picked, uploadImage sends it to S3 behind a progress dialog and calls saveProfile with the
 * new URL on completion; otherwise saveProfile(null) runs directly. onActivityResult sets
 * imagePath, which chooses the upload path. progressDialog exists only on that path, so it is
 * dismissed only when a URL is passed.
 */
package com.welralia.menu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.mobileconnectors.s3.transfermanager.Upload;
import com.squareup.picasso.Picasso;
import com.othain.welralia.R;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.welralia.helper.CircleTransform;
import com.welralia.helper.UriPathResolver;
import com.welralia.main.BaseActionBarHelper;
import com.welralia.main.BaseActivity;
import com.welralia.main.HomeActivity;
import com.welralia.main.Initapp;

import java.io.File;

public class MyProfile extends BaseActivity implements View.OnClickListener {
    BaseActionBarHelper navigator;
    ParseUser user;
    TextView firstNameView,lastNameView,emailView,passwordView,confirmPasswordView,phoneView;
    ProgressDialog progressDialog;
    ImageView profileImage;
    /**
     * Request codes that tell the two picker flows apart in onActivityResult: 1 for the chooser
     * below API 19, 2 for the document picker.
     */
    public Integer pickImageRequest = 1;
    public Integer pickDocumentRequest = 2;
    /**
     * Written from the upload's progress callback and read in Runnables posted to the main thread.
     */
    private int uploadProgress = 0;
    /**
     * Created with the activity on the main thread, so Runnables posted to it may touch the dialog
     * and toasts.
     */
    private Handler handler = new Handler();
    /**
     * Null until a picture is picked; a non-null value makes Save upload before saving.
     */
    String imagePath = null;
    String logTag="Profile";


    /**
     * A non-null profileUrl means the call comes from a finished upload with the progress dialog
     * still showing. Each failed check overwrites errorString, so only the last failure is shown:
     * a blank last name plus mismatched passwords shows "Last Name cannot be blank".
     */
    private void saveProfile(final String profileUrl) {
        boolean  validInput = true;
        String errorString="";
        String firstNameString=firstNameView.getText().toString();
        String lastNameString=lastNameView.getText().toString();
        String passwordString=passwordView.getText().toString();
        String cPasswordString=confirmPasswordView.getText().toString();
        String phoneNoString=phoneView.getText().toString();

//        validate inputs
        if(profileUrl!=null){
            user.put("profilePictureUrl",profileUrl);
        }
        // An empty password field leaves the password unchanged; a non-empty one is applied only
        // when it equals the confirmation field.
        if(!passwordString.equals("")){
            if(passwordString.equals(cPasswordString)){
                user.setPassword(passwordString);
            }
            else{
                errorString = "Passwords do not Match";
                validInput = false;
            }
        }
        if(firstNameString.equals("")){
                errorString="First Name cannot be blank";
                validInput=false;
        }
        if(lastNameString.equals("")){
            errorString="Last Name cannot be blank";
            validInput=false;
        }
        // Phone is optional: empty passes, otherwise the length must be exactly 10. "12345" fails
        // and "0123456789" passes; only the length is checked, not the digits.
        if (phoneNoString.length()>0&&phoneNoString.length()!=10){
            errorString = "Enter valid mobile no";
            validInput = false;
        }

        // On invalid input the upload's dialog is closed when there is one, the message is toasted
        // and nothing is saved.
        if(!validInput){
            if (profileUrl != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(this,errorString,Toast.LENGTH_LONG).show();
        }
        else{
            user.put("firstName", firstNameString);
            user.put("lastName",lastNameString);
            user.put("phone",phoneNoString);


            // The screen closes after success; after an error the user is told and the edits stay
            // on screen.
            user.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (profileUrl != null) {
                        progressDialog.dismiss();
                    }
                    if (e == null) {
                        Log.d(logTag, "saved");
                        finish();
                    } else {
                        Log.e(logTag, "error");
                        e.printStackTrace();
                        Toast.makeText(MyProfile.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }



    /**
     * Opens a non-cancelable horizontal progress dialog from 0 to 100 and uploads the file at
     * imagePath to S3 using the shared credentials. Progress events arrive off the main thread, so
     * every dialog update, the follow-up save and the error toast are posted through handler.
     */
    private void uploadImage() {

        Log.d(logTag,"upload started");
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Uploading wait ...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();

        uploadProgress = 0;
        final TransferManager manager = new TransferManager(Initapp.credentials);
        File file = new File(imagePath);
        // The current time in milliseconds becomes the object name under "User/", giving each
        // upload a new key; the same key later builds the public URL.
        final String key = String.valueOf(System.currentTimeMillis());
        final Upload upload = manager.upload(
                "example-bucket",
                "User/" + key, file
        );
        upload.addProgressListener(new ProgressListener() {
            @Override
            public void progressChanged(ProgressEvent progressEvent) {
                // The transferred percentage is truncated to an int, so 42.7 shows as 42.
                uploadProgress = (int) upload.getProgress().getPercentTransferred();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(uploadProgress);
                    }
                });

                // On completion the dialog is reused with the message "saving ..." and saveProfile
                // runs on the main thread with the URL built from the same key.
                if (progressEvent.getEventCode() == ProgressEvent.COMPLETED_EVENT_CODE) {

                    Log.d(logTag, "upload completed");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.setMessage("saving ...");
                            saveProfile("https://s3.amazonaws.com/example-bucket/User/" + key);
                        }
                    });

                } else if (progressEvent.getEventCode() == ProgressEvent.FAILED_EVENT_CODE
                        || progressEvent.getEventCode() == ProgressEvent.CANCELED_EVENT_CODE) {
                    // Failure and cancellation both close the dialog and show the generic error;
                    // imagePath is kept, so pressing Save again retries the upload.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(MyProfile.this, R.string.unknown_error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * validateInputs returns true when input is invalid, so work proceeds only on false; checking
     * first stops invalid names or passwords from starting an upload. The phone rule is checked
     * only later, in saveProfile.
     */
    private void saveChanges() {
        if (!validateInputs()) {
            if (imagePath != null) {
                uploadImage();
            } else {
                saveProfile(null);
            }

        }
    }

    public void openImagePicker() {
        // Below API 19 a chooser over ACTION_GET_CONTENT is used; from 19 on, ACTION_OPEN_DOCUMENT
        // restricted to openable images. Each uses its own request code because the returned URIs
        // are resolved to paths differently.
        if (Build.VERSION.SDK_INT < 19) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), pickImageRequest);
        }
        else{
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, pickDocumentRequest);
        }
    }

    /**
     * Returns true when there is an error, toasting the last failing message. It covers the
     * passwords and names but not the phone number.
     */
    boolean validateInputs(){
        boolean error = false;
        String errorString="";
        String firstNameString=firstNameView.getText().toString();
        String lastNameString=lastNameView.getText().toString();
        String passwordString=passwordView.getText().toString();
        String cPasswordString=confirmPasswordView.getText().toString();

        if(!passwordString.equals("")&& !passwordString.equals(cPasswordString)){
                    errorString = "Passwords do not Match";
                    error = true;
        }
        if(firstNameString.equals("")){
            errorString="First Name cannot be blank";
            error=true;
        }
        if(lastNameString.equals("")){
            errorString="Last Name cannot be blank";
            error=true;
        }
        if(error) {
            Toast.makeText(this, errorString, Toast.LENGTH_LONG).show();
        }
        return error;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This local shadows the field; the field is assigned explicitly through this.imagePath in
        // each branch.
        String imagePath;
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // For chooser results the file path is read from the MediaStore DATA column of the
            // first row the returned URI yields.
            if (requestCode == pickImageRequest && resultCode == RESULT_OK && data != null && data.getData() != null) {
                Log.d(logTag, "image retrieved processing it");
                Uri uri = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);
                cursor.close();
                Log.d("myapp", "picture is" + imagePath);
                this.imagePath = imagePath;
                // The preview is cropped to a circle; the picture itself is only uploaded when
                // Save is pressed.
                Picasso.with(this).load(new File(this.imagePath)).transform(new CircleTransform()).into(profileImage);

            } else if (requestCode == pickDocumentRequest && resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                // Document-picker URIs are turned into a file path by UriPathResolver.getPath, and
                // both the field and the local get the result.
                this.imagePath = imagePath = UriPathResolver.getPath(this,uri);
                Picasso.with(this).load(new File(imagePath)).transform(new CircleTransform()).into(profileImage);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save:
                saveChanges();
               break;
            case R.id.dpholder:
                openImagePicker();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editporfile);
        Button saveButton;
        navigator = new BaseActionBarHelper(this);
        navigator.setTitle("Edit Profile");
        navigator.setTitlePadding(100);
        // Registered with id R.id.save so onClick can route it; a background colour of 0 is fully
        // transparent, leaving only the white text.
        saveButton = navigator.addRightButton("Save", R.id.save);
        saveButton.setBackgroundColor(0);
        saveButton.setTextColor(Color.WHITE);
        saveButton.setOnClickListener(this);
        user = ParseUser.getCurrentUser();
        String profileImageUrl = user.getString("profilePictureUrl");
        profileImage = (ImageView) findViewById(R.id.dpholder);
        firstNameView = (TextView) findViewById(R.id.fname);
        lastNameView = (TextView) findViewById(R.id.lname);
        emailView = (TextView) findViewById(R.id.email);
        passwordView = (TextView) findViewById(R.id.password);
        confirmPasswordView = (TextView) findViewById(R.id.cpassword);
        phoneView = (TextView) findViewById(R.id.phoneno);
        profileImage.setOnClickListener(this);
        Picasso.with(this)
                .load(profileImageUrl)
                .resize(100, 100)
                .centerCrop().transform(new CircleTransform())
                .into(profileImage);

        String firstName = user.getString("firstName");
        String lastName = user.getString("lastName");
        String email = user.getEmail();
        String phoneNo = user.getString("phone");
        firstNameView.setText(firstName);
        lastNameView.setText(lastName);
        emailView.setText(email);
        // The phone field is filled only when a phone value is stored on the user.
        if (phoneNo != null) {
            phoneView.setText(phoneNo + "");
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigator.handleBackButton(HomeActivity.class);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
