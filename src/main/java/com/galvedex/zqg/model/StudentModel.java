/*
 * Nine text properties with plain getters and setters, nothing checked or converted, so values
 * such as birthday and times stay as the strings they were set to and every field is null until
 * set.
 */
package com.galvedex.zqg.model;

/**
 * gender and state are "1" or "2".
 */
public class StudentModel {

    private String name;
    /**
     * Being strings, gender and state are matched with equals against "1" or "2", not compared as
     * numbers; the setters accept any other value too.
     */
    private String gender;
    private String birthday;
    /**
     * No phone format is enforced here; the setter stores whatever text it gets.
     */
    private String mobile;
    private String idcard;
    private String coach;
    private String times;
    private String purpose;
    private String state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getCoach() {
        return coach;
    }

    public void setCoach(String coach) {
        this.coach = coach;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
