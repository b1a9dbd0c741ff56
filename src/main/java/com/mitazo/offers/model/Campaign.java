/*
 * Holds the campaign details nested in an offer, including its survey questions, all read from one
 * JSON object in the constructor. Of its fields, only the id and the question list have getters.
 */
package com.mitazo.offers.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.mitazo.util.GenieUtils;

import org.json.JSONObject;

public class Campaign implements Serializable {
    private Long id;
    private List<Question> questions;
    private String categories;
    private String status;
    private String name;
    private String title;
    private String description;
    private String logoUrl;
    private String thankYouNote;
    private String pagerImageUrl;
    private Long marketId;
    private Long companyId;
    private Boolean quiz;
    private Long targetId;
    private Long totalReach;
    private String schedule;
    private Long frequencyReach;
    private Double cost;
    private Double walletBalance;
    private String priceDetails;
    private String countryCode;
    private String campaignId;
    private String startDate;
    private String endDate;

    /**
     * A null jsonObj throws a NullPointerException on the first read, and nothing here catches it,
     * so it reaches the Offer constructor that passes paramsMap.
     */
    public Campaign(JSONObject jsonObj) {
        this.id = jsonObj.optLong("id");
        this.categories = jsonObj.optString("categories");
        this.name = jsonObj.optString("name");
        this.title = jsonObj.optString("title");
        this.description = jsonObj.optString("description");
        this.logoUrl = jsonObj.optString("logoUrl");
        this.pagerImageUrl = jsonObj.optString("pagerImageUrl");
        this.marketId = jsonObj.optLong("marketId");
        this.companyId = jsonObj.optLong("companyId");
        this.quiz = jsonObj.optBoolean("quiz");
        this.status = jsonObj.optString("status");
        this.thankYouNote = jsonObj.optString("thankYouNote");
        this.targetId = jsonObj.optLong("targetId");
        this.totalReach = jsonObj.optLong("totalReach");
        this.schedule = jsonObj.optString("schedule");
        this.frequencyReach = jsonObj.optLong("frequencyReach");
        // optDouble gives NaN rather than 0 when the key is missing, so cost and walletBalance can
        // hold NaN.
        this.cost = jsonObj.optDouble("cost");
        this.walletBalance = jsonObj.optDouble("walletBalance");
        this.priceDetails = jsonObj.optString("priceDetails");
        this.countryCode = jsonObj.optString("countryCode");
        this.campaignId = jsonObj.optString("campaignId");
        this.startDate = jsonObj.optString("startDate");
        this.endDate = jsonObj.optString("endDate");

        try {
            // The unchecked cast assumes every array element is a JSON object; any error from the
            // conversion or from building a Question is caught below.
            List<JSONObject> questionList = (List<JSONObject>) GenieUtils.toList(jsonObj.optJSONArray("questions"));
            for (JSONObject ques : questionList) {
                Question question = new Question(ques);
                // The list is created on the first question, so questions stays null, not empty,
                // when the array has no entries.
                if (this.questions == null) {
                    this.questions = new ArrayList<>();
                }
                this.questions.add(question);
            }
        } catch (Exception e) {
            // A failure part way keeps the questions already added and drops the rest.
            e.printStackTrace();
        }

    }

    public Long getId() {
        return id;
    }

    public List<Question> getQuestions() {
        return questions;
    }


}
