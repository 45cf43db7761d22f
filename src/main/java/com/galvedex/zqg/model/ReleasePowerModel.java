/*
 * Wraps the single edit_course string behind a getter and setter; it is null until set.
 */
package com.galvedex.zqg.model;

public class ReleasePowerModel {

    private String edit_course;

    public String getEdit_course() {
        return edit_course;
    }

    public void setEdit_course(String edit_course) {
        this.edit_course = edit_course;
    }
}
