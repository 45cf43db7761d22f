/*
 * Holds a coach's lesson log as a list of entries plus one total_class count as text. The list is
 * stored and returned by reference and may be null.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class MyLessonCoshModel {

    private List<CourseCoachLogBean> courseCoachLog;
    /**
     * Not derived from courseCoachLog, and nothing here keeps the two in step. Summing the
     * entries' class_hour values is a separate calculation.
     */
    private String total_class;

    public List<CourseCoachLogBean> getCourseCoachLog() {
        return courseCoachLog;
    }

    public void setCourseCoachLog(List<CourseCoachLogBean> courseCoachLog) {
        this.courseCoachLog = courseCoachLog;
    }

    public String getTotal_class() {
        return total_class;
    }

    public void setTotal_class(String total_class) {
        this.total_class = total_class;
    }

    /**
     * One log entry of five strings, each null until set.
     */
    public static class CourseCoachLogBean {

        private String nickname;
        /**
         * Text such as "2", so totals need parsing, and parsing throws on null or empty values.
         */
        private String class_hour;
        private String title;
        private String crdate;
        private String level;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getClass_hour() {
            return class_hour;
        }

        public void setClass_hour(String class_hour) {
            this.class_hour = class_hour;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCrdate() {
            return crdate;
        }

        public void setCrdate(String crdate) {
            this.crdate = crdate;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}
