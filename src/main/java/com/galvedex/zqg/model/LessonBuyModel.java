/*
 * Pairs a user_hour string with a list of SetmealBean entries, each carrying an id, a class_hour
 * and a gold string. Fields are private behind plain accessors that store and return references
 * unchanged.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class LessonBuyModel {

    private String user_hour;
    private List<SetmealBean> setmeal;

    public String getUser_hour() {
        return user_hour;
    }

    public void setUser_hour(String user_hour) {
        this.user_hour = user_hour;
    }

    public List<SetmealBean> getSetmeal() {
        return setmeal;
    }

    public void setSetmeal(List<SetmealBean> setmeal) {
        this.setmeal = setmeal;
    }

    /**
     * All three values are Strings; numeric use of class_hour or gold needs parsing first.
     */
    public static class SetmealBean {

        private String class_hour;
        private String gold;
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getClass_hour() {
            return class_hour;
        }

        public void setClass_hour(String class_hour) {
            this.class_hour = class_hour;
        }

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }
    }
}
