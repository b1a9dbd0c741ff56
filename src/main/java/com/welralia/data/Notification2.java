/*
 * Parse model for the Notifications class, where each row links a user object id to a JSON payload
 * and, once parsed, a validity Date. createFromJson builds a row for the current user and saves it
 * only when isValid finds a validity it can parse. fetchInbox lists the current user's rows newest
 * first. The getters read title, alert and validity out of the stored payload and fall back to
 * defaults.
 */
package com.welralia.data;

import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.welralia.main.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@ParseClassName("Notifications")
public class Notification2 extends ParseObject {

    public static String userKey = "user", jsonKey = "json", validityKey = "validity";
    public static String logTag = "Notifications Model";
    /**
     * An instance field, so each notification parses with its own formatter; the pattern expects
     * day/month/year with a four-digit year.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "dd/MM/yyyy");

    public static void fetchInbox(final ResultCallback<String, List<Notification2>> callback) {
        ParseQuery query = new ParseQuery<>(Notification2.class);
        query.whereEqualTo(userKey, getCurrentUser().getObjectId());
        query.orderByDescending("createdAt");
        query.findInBackground(new FindCallback<Notification2>() {
            @Override
            public void done(List<Notification2> list, ParseException e) {
                if (e == null) {
                    callback.onSuccess("getInboxMessages Success", list);
                } else {
                    callback.onFailure("getInboxMessages Error", list, e);
                }
            }
        });
    }

    public static void createFromJson(JSONObject jsonObject) {
        if (jsonObject == null || getCurrentUser() == null)
            return;
        try {
            Notification2 notification2 = new Notification2();
            notification2.attachCurrentUser();
            notification2.setJsonPayload(jsonObject);
            // isValid both checks and saves, so a payload without a validity that parses is not
            // saved on this path.
            notification2.isValid();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ParseUser getCurrentUser() {
        return ParseUser.getCurrentUser();
    }

    /**
     * The parameter names a key inside the payload, while this.jsonKey still resolves to the
     * static column name "json", so the payload is read from that column. A missing payload or key
     * makes the lookup throw; the exception is swallowed and null is returned, which the getters
     * turn into their defaults.
     */
    public Object getField(String jsonKey) {
        JSONObject jsonObject = null;
        Object value = null;
        try {
            jsonObject = getJSONObject(this.jsonKey);
            value = jsonObject.get(jsonKey);
        } catch (Exception e) {
        }
        return value;
    }

    public void attachCurrentUser() {
        put(userKey, getCurrentUser().getObjectId()
        );
    }

    public void setJsonPayload(JSONObject jsonObject) {
        put(jsonKey, jsonObject
        );
    }

    public String getAlert() {
        Object alert = getField("alert");
        return alert != null ? (String) alert : "";
    }

    /**
     * Reads the validity text from the payload and, when it is non-empty, sets the validityKey
     * column to the parsed Date. Empty text leaves the column untouched, and text that does not
     * match the pattern is only logged.
     */
    public void parseValidity() {
        try {
            if (!getValidity().isEmpty()) {
                Date date = dateFormat.parse(getValidity());
                put(validityKey, date
                );
            }
        } catch (Exception e) {
            if (e != null)
                Log.e(logTag, e.toString());
        }
    }

    public boolean isValid() {
        parseValidity();
        if (get(validityKey) != null && get(validityKey) != "") {
            saveInBackground();
            return true;
        }
        Log.d(logTag, "not valid notification");
        return false;
    }


    public String getTitle() {
        Object title = getField("title");
        return title != null ? (String) title : "WelraLia";
    }

    public String getValidity() {
        Object validity = getField("validity");
        return validity != null ? (String) validity : "";
    }
}
