package com.privonia.nativ.gmimchat.chat.dto;

/**
 * The customer-service payload (extra) of a text message; a rating message carries the score and problem state.
 */
public class ChatTypeTextBean extends ChatTypeBean {

    private String message;
    private String problemState;
    private int score;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProblemState() {
        return problemState;
    }

    public void setProblemState(String problemState) {
        this.problemState = problemState;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
