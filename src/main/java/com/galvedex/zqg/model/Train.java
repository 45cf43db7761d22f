/*
 * Training listing with string location fields, a float score and start and end times as longs.
 */
package com.galvedex.zqg.model;

public class Train {

    public String area;

    public String city;

    public String title;

    public long endtime;

    public String image;

    public float score;

    public long starttime;

    public String id;

    public String distance;
}
