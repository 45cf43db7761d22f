/*
 * Single-field holder for an order string; it does no parsing or checking of its own.
 */
package com.galvedex.zqg.model;

public class AliPayOrder {
    public String orderString;
}
