/*
 * Holds one evaluation: reviewer nickname, date, text, image and four separate scores, all as
 * strings with plain getters and setters.
 */
package com.galvedex.zqg.model;

public class MyEvaluateCoshModel {

    private String nickname;
    private String crdate;
    private String content;
    private String image;
    /**
     * The four scores are separate text values. An average needs each one parsed: "4", "5", "3"
     * and "4" give 16 / 4 = 4.0. Parsing throws on null or empty values.
     */
    private String service_score;
    private String special_score;
    private String manner_score;
    private String effect_score;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCrdate() {
        return crdate;
    }

    public void setCrdate(String crdate) {
        this.crdate = crdate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getService_score() {
        return service_score;
    }

    public void setService_score(String service_score) {
        this.service_score = service_score;
    }

    public String getSpecial_score() {
        return special_score;
    }

    public void setSpecial_score(String special_score) {
        this.special_score = special_score;
    }

    public String getManner_score() {
        return manner_score;
    }

    public void setManner_score(String manner_score) {
        this.manner_score = manner_score;
    }

    public String getEffect_score() {
        return effect_score;
    }

    public void setEffect_score(String effect_score) {
        this.effect_score = effect_score;
    }
}
