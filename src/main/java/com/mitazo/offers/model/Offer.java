/*
 * One scheduled offer for the user, read from JSON: its time window, its layout and the campaign
 * it shows. OfferScheduler reads the window and the displayed mark, and OfferStore matches offers
 * by id.
 */
package com.mitazo.offers.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Offer implements Serializable {
    private int id;
    private String userId;
    private String scheduledTime;
    private String expiryTime;
    private int scheduledEventId;
    private int propId;
    private int status;
    private String type;
    private int layout;
    private Campaign campaign;
    /**
     * Transient, so default Java serialization drops it and a deserialized copy reads false.
     */
    private transient boolean displayed = false;

    public Offer() {
    }

    public Offer(JSONObject jsonObj) {
        this.id = jsonObj.optInt("id");
        this.userId = jsonObj.optString("userId");
        this.scheduledTime = jsonObj.optString("scheduledTime");
        this.expiryTime = jsonObj.optString("expiryTime");
        this.scheduledEventId = jsonObj.optInt("scheduledEventId");
        this.propId = jsonObj.optInt("propId");
        this.status = jsonObj.optInt("status");
        this.type = jsonObj.optString("type");
        // paramsMap is required: when it is absent, Campaign gets null and throws, so no Offer is
        // built.
        this.campaign = new Campaign(jsonObj.optJSONObject("paramsMap"));
        // Layout defaults to 1 when the key is missing.
        this.layout = jsonObj.optInt("layout", 1);
    }

    public int getId() {
        return id;
    }

    public void setDisplayed(boolean displayed) {
        this.displayed = displayed;
    }

    public String getScheduledTime() {
        return scheduledTime;
    }

    public String getExpiryTime() {
        return expiryTime;
    }

    public String getType() {
        return type;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public boolean isDisplayed() {
        return displayed;
    }

    public int getLayout() {
        return layout;
    }

}
