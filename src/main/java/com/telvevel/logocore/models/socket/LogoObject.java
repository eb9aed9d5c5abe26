/*
 * One quiz item from the socket: the question text, the answer options, and optional URLs for a
 * question image and an answer image.
 */
package com.telvevel.logocore.models.socket;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class LogoObject implements Serializable {

    private String imageA;
    private String imageQ;
    private ArrayList<String> options;
    private String question;

    /**
     * The getter names differ from the field names: this one returns imageA and
     * getQuestionImageUrl returns imageQ, while the setters keep the field names.
     */
    public String getAnswerImageUrl() {
        return imageA;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestionImageUrl() {
        return imageQ;
    }

    public boolean hasQuestionImage() {
        // TextUtils.isEmpty treats both null and an empty string as no image. A caller can use
        // this to skip loading imageQ.
        return !TextUtils.isEmpty(imageQ);
    }

    public void setImageA(String value) {
        imageA = value;
    }

    public void setImageQ(String value) {
        imageQ = value;
    }

    public void setOptions(ArrayList<String> value) {
        options = value;
    }

    public void setQuestion(String value) {
        question = value;
    }

}
