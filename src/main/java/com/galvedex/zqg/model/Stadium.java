/*
 * Flat stadium listing with strings for id, title, location, price and distance, plus a float
 * score.
 */
package com.galvedex.zqg.model;

public class Stadium {


    public String list_price;

    public String area;

    public String address;

    public String id;

    public String city;

    public String title;

    public String distance;

    public float score;
}
