/*
 * Holds one coach entry of six strings with getters and setters, each null until set.
 */
package com.galvedex.zqg.model;

public class MyCoshModel {

    private String id;
    private String image;
    private String nickname;
    /**
     * remark and achievement are free text, stored as given.
     */
    private String remark;
    private String achievement;
    /**
     * mobile is text, which keeps leading zeros and a plus sign that a numeric type would drop.
     */
    private String mobile;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAchievement() {
        return achievement;
    }

    public void setAchievement(String achievement) {
        this.achievement = achievement;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
