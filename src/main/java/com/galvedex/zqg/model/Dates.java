/*
 * Two lists side by side, one of dated entries and one of id and title categories.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class Dates {

    public List<Date> dates;

    public List<Category> category;

    public static class Date {

        public String timestamp;

        public String content;

        public String format;

        public String title;

        public String timestring;

        public String date;

        /**
         * Sets five fields; timestamp is not a parameter and stays null.
         */
        public Date(String content, String format, String title, String timestring, String date) {
            this.content = content;
            this.format = format;
            this.title = title;
            this.timestring = timestring;
            this.date = date;
        }

        /**
         * Leaves every field null so they can be filled one by one after construction.
         */
        public Date() {

        }
    }

    public static class Category {

        public int id;

        public String title;
    }
}
