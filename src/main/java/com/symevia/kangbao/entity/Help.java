/*
 * Holds one help entry as five strings: id, status, ques, answer and update_time. None of them is
 * parsed or validated here.
 */
package com.symevia.kangbao.entity;

/**
 * 帮助(常见问题)
 */
public class Help {

    private String id;
    /**
     * status is a String rather than a number, so it must be compared as a string, for example
     * with equals.
     */
    private String status;
    private String ques;
    private String answer;
    /**
     * update_time stays the raw string received; no date conversion happens.
     */
    private String update_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQues() {
        return ques;
    }

    public void setQues(String ques) {
        this.ques = ques;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
