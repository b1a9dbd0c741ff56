/*
 * Holds a user's display name, mobile number, email and phone type as a serializable value and
 * converts them to JSON. GenieUtils.toJsonArray calls toJson for each UserProfile in a list.
 */
package com.mitazo.profile;

import java.io.Serializable;

import org.json.JSONObject;

public class UserProfile implements Serializable {

    private String displayName;
    private String mobileNumber;
    private String email;
    private String phoneType;

    public String getDisplayName() {
        return displayName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so unset fields are
            // left out rather than sent as JSON null. Any exception makes toJson return null.
            jsonObject.put("displayName", getDisplayName());
            jsonObject.put("mobileNumber", getMobileNumber());
            jsonObject.put("email", getEmail());
            jsonObject.put("phoneType", getPhoneType());
        } catch (Exception ex){
            ex.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }
}
