/*
 * A serializable holder for one contact's name, email address and phone number, read through
 * getters and rendered as a JSON object.
 */
package com.mitazo.core.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ContactInfo implements Serializable {

    private String name;
    private String email;
    private String phone;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Builds a JSON object with the three fields under their own names; null fields are left out.
     * Any exception makes this return null.
     */
    public JSONObject toJson() {
        // Declared outside the try so the catch can reset it, which means a partly filled object
        // is never returned.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", getName());
            jsonObject.put("email", getEmail());
            jsonObject.put("phone", getPhone());
        } catch (Exception ex){
            // The trace only goes to standard error, and callers see nothing but the null result.
            ex.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }
}
