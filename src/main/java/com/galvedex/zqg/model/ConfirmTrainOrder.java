/*
 * Serializable holder of four display strings: title, price, user and subtitle.
 */
package com.galvedex.zqg.model;

import java.io.Serializable;

public class ConfirmTrainOrder implements Serializable {

    public String title;

    public String price;

    public String user;

    public String subTitle;
}
