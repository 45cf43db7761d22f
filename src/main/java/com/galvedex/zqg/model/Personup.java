/*
 * Title and link string pair with no behaviour.
 */
package com.galvedex.zqg.model;

public class Personup {

    public String title;

    public String link;
}
