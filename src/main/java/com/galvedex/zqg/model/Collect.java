/*
 * Flat holder for a listing's id, title, address, price string and float score.
 */
package com.galvedex.zqg.model;

public class Collect {

    public String id;

    public String address;

    public String list_price;

    public float score;

    public String title;
}
