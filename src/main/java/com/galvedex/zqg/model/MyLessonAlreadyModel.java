/*
 * Holds one completed lesson row of seven strings, each null until set.
 */
package com.galvedex.zqg.model;

public class MyLessonAlreadyModel {

    /**
     * sta_title and title are separate titles; this class does not combine them.
     */
    private String sta_title;
    private String coach_main;
    /**
     * class_hour is a number as text, so parse it before arithmetic.
     */
    private String class_hour;
    private String crdate;
    private String title;
    /**
     * types and level are stored as given, with no mapping to labels here.
     */
    private String types;
    private String level;

    public String getSta_title() {
        return sta_title;
    }

    public void setSta_title(String sta_title) {
        this.sta_title = sta_title;
    }

    public String getCoach_main() {
        return coach_main;
    }

    public void setCoach_main(String coach_main) {
        this.coach_main = coach_main;
    }

    public String getClass_hour() {
        return class_hour;
    }

    public void setClass_hour(String class_hour) {
        this.class_hour = class_hour;
    }

    public String getCrdate() {
        return crdate;
    }

    public void setCrdate(String crdate) {
        this.crdate = crdate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
