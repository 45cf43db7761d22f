/*
 * A plain data holder of nine text properties and one int, each read and written through its own
 * getter and setter with no checks or conversion. Accessor names keep the field names with their
 * underscores, as in getMain_coach and getState_score, so each property name matches its field
 * name exactly.
 */
package com.galvedex.zqg.model;

public class SignStudentModel {

    private String level;
    private String messages;
    private String title;
    private String main_coach;
    /**
     * Held as the text it was set to; nothing here parses it or checks its format.
     */
    private String date;
    private String stadiums;
    private String user_hour;
    private String class_hour;
    private String image;
    /**
     * The only non-text field, so it reads 0 rather than null when never set; the other nine stay
     * null until set.
     */
    private int state_score;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMessages() {
        return messages;
    }

    public void setMessages(String messages) {
        this.messages = messages;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMain_coach() {
        return main_coach;
    }

    public void setMain_coach(String main_coach) {
        this.main_coach = main_coach;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStadiums() {
        return stadiums;
    }

    public void setStadiums(String stadiums) {
        this.stadiums = stadiums;
    }

    public String getUser_hour() {
        return user_hour;
    }

    public void setUser_hour(String user_hour) {
        this.user_hour = user_hour;
    }

    public String getClass_hour() {
        return class_hour;
    }

    public void setClass_hour(String class_hour) {
        this.class_hour = class_hour;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getState_score() {
        return state_score;
    }

    public void setState_score(int state_score) {
        this.state_score = state_score;
    }
}
