/*
 * Course record with every value a string, counts and price included; image and content_link are
 * extra to TrainDetail.Course.
 */
package com.galvedex.zqg.model;

public class TrainingCourse {

    public String title;

    public String have_num;

    public String status;

    public String price;

    public String brief;

    public String limit_number;

    public String id;

    public String image;

    public String content_link;
}
