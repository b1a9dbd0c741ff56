/*
 * Collects a user's survey result, the chosen answers plus the survey and scheduled-event ids, and
 * turns it into a JSON object with snake_case keys. OfferStore uses its event id to drop the
 * matching offer.
 */
package com.mitazo.offers.model;

import java.io.Serializable;
import java.util.List;

import com.mitazo.util.GenieUtils;

import org.json.JSONObject;

public class SurveySubmission implements Serializable {
    private String type;
    private List<Answer> responses;
    private long surveyId;
    /**
     * Kept as text; OfferStore parses it as a number and compares it with Offer ids.
     */
    private String userScheduledEventId;

    public String getType() {
        return type;
    }

    public void setResponses(List<Answer> responses) {
        this.responses = responses;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSurveyId(long surveyId) {
        this.surveyId = surveyId;
    }

    public long getSurveyId() {
        return surveyId;
    }

    public void setUserScheduledEventId(String userScheduledId) {
        this.userScheduledEventId = userScheduledId;
    }

    public String getUserScheduledEventId() {
        return userScheduledEventId;
    }

    public List<Answer> getResponses() {
        return responses;
    }

    public JSONObject toJson() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("type", getType());
            jsonObj.put("survey_id", getSurveyId());
            jsonObj.put("user_scheduled_event_id", getUserScheduledEventId());
            // Under org.json, putting a null value removes the key, so a null event id or a null
            // response array is left out rather than written as null.
            jsonObj.put("responses", GenieUtils.toJsonArray(getResponses()));
        } catch (Exception e) {
            e.printStackTrace();
            jsonObj = null;
        }
        return jsonObj;
    }
}
