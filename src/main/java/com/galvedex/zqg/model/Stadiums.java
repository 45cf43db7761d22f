/*
 * Id and title string pair for one stadium entry.
 */
package com.galvedex.zqg.model;

public class Stadiums {

    public String id;

    public String title;
}
