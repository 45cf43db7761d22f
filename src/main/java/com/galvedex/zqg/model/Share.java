/*
 * Content, image, title and url strings for one share item.
 */
package com.galvedex.zqg.model;

public class Share {

    public String content;

    public String image;

    public String title;

    public String url;
}
