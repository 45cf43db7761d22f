/*
 * A total string plus a list of Person entries, each with name, mobile, image and two long
 * timestamps.
 */
package com.galvedex.zqg.model;

import java.util.List;

public class Recommed {

    public List<Person> person;

    public String total;

    public static class Person {

        public String name;

        public long crdate;

        public String image;

        public long pay_time;

        public String mobile;
    }
}
