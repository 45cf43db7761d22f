/*
 * Three private String fields with plain accessors; each getter returns null until its setter has
 * run.
 */
package com.galvedex.zqg.model;

public class MobileModel {

    private String tel_phone;
    private String edit_course;
    private String mobile;

    public String getTel_phone() {
        return tel_phone;
    }

    public void setTel_phone(String tel_phone) {
        this.tel_phone = tel_phone;
    }

    public String getEdit_course() {
        return edit_course;
    }

    /**
     * edit_course also appears in ReleasePowerModel, which holds only that field.
     */
    public void setEdit_course(String edit_course) {
        this.edit_course = edit_course;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
