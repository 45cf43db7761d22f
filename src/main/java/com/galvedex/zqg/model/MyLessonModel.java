/*
 * Holds a student's course log list plus total hours and expiry as separate strings. Nothing
 * recomputes myCourseHour from the log entries, and the list is returned by reference.
 */
package com.galvedex.zqg.model;

import java.util.List;

/**
 * The student form of User&a=myCourse; MyLessonCoshModel is the coach form.
 */
public class MyLessonModel {

    private List<MyCourseLogBean> myCourseLog;
    private String myCourseHour;
    /**
     * Kept as text, so comparing it with a date requires parsing it first.
     */
    private String myCourseExpire;

    public List<MyCourseLogBean> getMyCourseLog() {
        return myCourseLog;
    }

    public void setMyCourseLog(List<MyCourseLogBean> myCourseLog) {
        this.myCourseLog = myCourseLog;
    }

    public String getMyCourseHour() {
        return myCourseHour;
    }

    public void setMyCourseHour(String myCourseHour) {
        this.myCourseHour = myCourseHour;
    }

    public String getMyCourseExpire() {
        return myCourseExpire;
    }

    public void setMyCourseExpire(String myCourseExpire) {
        this.myCourseExpire = myCourseExpire;
    }

    /**
     * Each log entry records gold, types, remark and crdate as strings. gold is text, so totals
     * need parsing, which throws on null or empty values.
     */
    public static class MyCourseLogBean {

        private String gold;
        private String types;
        private String remark;
        private String crdate;

        public String getGold() {
            return gold;
        }

        public void setGold(String gold) {
            this.gold = gold;
        }

        public String getTypes() {
            return types;
        }

        public void setTypes(String types) {
            this.types = types;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCrdate() {
            return crdate;
        }

        public void setCrdate(String crdate) {
            this.crdate = crdate;
        }
    }
}
