/*
 * Name and code pair for an area, both plain strings with no validation.
 */
package com.galvedex.zqg.model;

public class Areas {
    public String name;
    public String code;
}
