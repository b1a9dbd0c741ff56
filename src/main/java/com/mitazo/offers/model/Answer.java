/*
 * Holds one answer choice of a survey question, read from JSON and written back out by toJson;
 * SurveySubmission carries a list of these as the user's responses.
 */
package com.mitazo.offers.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Answer implements Serializable {

    private Long id;
    private Long questionId;
    private int answerType;
    private String answerDesc;
    private String answerHelper;
    private short sortOrder;
    private Boolean decoy;
    /**
     * Transient and absent from toJson, so the user's choice is neither kept by Java serialization
     * nor written to the JSON; it stays null until setSelected is called.
     */
    private transient Boolean selected;

    public Answer(JSONObject jsonObj) {
        // Missing numeric keys read as 0, missing text as the empty string and a missing decoy as
        // false; sortOrder is not read here, so it stays 0.
        this.id = jsonObj.optLong("id");
        this.questionId = jsonObj.optLong("questionId");
        this.answerType = jsonObj.optInt("answerType");
        this.answerDesc = jsonObj.optString("answerDesc");
        this.answerHelper = jsonObj.optString("answerHelper");
        this.decoy = jsonObj.optBoolean("decoy");
    }

    public Long getId() {
        return id;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setAnswerDesc(String answerDesc) {
        this.answerDesc = answerDesc;
    }

    public Long getQuestionId() {
        return questionId;
    }

    public int getAnswerType() {
        return answerType;
    }

    public String getAnswerDesc() {
        return answerDesc;
    }

    public String getAnswerHelper() {
        return answerHelper;
    }

    public short getSortOrder() {
        return sortOrder;
    }

    public Boolean getDecoy() {
        return decoy;
    }

    public Boolean getSelected() {
        return selected;
    }

    public JSONObject toJson() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject();
            jsonObj.put("id", getId());
            jsonObj.put("questionId", getQuestionId());
            jsonObj.put("answerType", getAnswerType());
            jsonObj.put("answerDesc", getAnswerDesc());
            jsonObj.put("answerHelper", getAnswerHelper());
            jsonObj.put("sortOrder", getSortOrder());
            jsonObj.put("decoy", getDecoy());
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the caller gets null rather than a half-filled object.
            jsonObj = null;
        }
        return jsonObj;
    }

}
