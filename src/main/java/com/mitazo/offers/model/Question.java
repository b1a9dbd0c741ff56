/*
 * One survey question with its answer choices, parsed from JSON in the same way Campaign parses
 * its questions.
 */
package com.mitazo.offers.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.mitazo.util.GenieUtils;

import org.json.JSONObject;

public class Question implements Serializable {
    private Long id;
    private long surveyId;
    private int questionType;
    private String questionText;
    private String imageUrl;
    private String videoUrl;
    private List<Answer> answers;

    /**
     * Missing keys read as 0 or the empty string, and a null jsonObj throws before any field is
     * set.
     */
    public Question(JSONObject jsonObj) {
        this.id = jsonObj.optLong("id");
        this.surveyId = jsonObj.optLong("surveyId");
        this.questionType = jsonObj.optInt("questionType");
        this.questionText = jsonObj.optString("questionText");
        this.imageUrl = jsonObj.optString("imageUrl");
        this.videoUrl = jsonObj.optString("videoUrl");

        try {
            List<JSONObject> ansList = (List<JSONObject>) GenieUtils.toList(jsonObj.optJSONArray("answers"));
            for (JSONObject ans : ansList) {
                Answer answer = new Answer(ans);
                // The list is created lazily, so answers stays null when the JSON has no answers,
                // and a failure part way keeps only the answers built so far.
                if (this.answers == null) {
                    this.answers = new ArrayList<>();
                }
                this.answers.add(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getQuestionType() {
        return questionType;
    }

    public String getQuestionText() {
        return questionText;
    }

    public List<Answer> getAnswers() {
        return answers;
    }
}
