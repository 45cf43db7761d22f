/*
 * Holds one coach entry as ten plain string fields with matching getters and setters. Nothing is
 * validated or defaulted, so any field may be null until it is set.
 */
package com.galvedex.zqg.model;

/**
 * gender is "0" or "1".
 */
public class BigLessonCoshModel {

    private String id;
    /**
     * A string code, so compare with "0".equals(gender) rather than ==, and treat null or any
     * other value as unknown.
     */
    private String gender;
    private String nickname;
    /**
     * score_member, age and total_class hold numbers as text, e.g. "12", so arithmetic needs
     * Integer.parseInt. That call throws NumberFormatException on null or empty text.
     */
    private String score_member;
    private String age;
    private String title;
    private String image;
    private String total_class;
    private String achievement;
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getScore_member() {
        return score_member;
    }

    public void setScore_member(String score_member) {
        this.score_member = score_member;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTotal_class() {
        return total_class;
    }

    public void setTotal_class(String total_class) {
        this.total_class = total_class;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
