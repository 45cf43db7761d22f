/*
 * Title and link string pair, the same shape as Personup but a separate type.
 */
package com.galvedex.zqg.model;

public class Web {

    public String title;

    public String link;
}
