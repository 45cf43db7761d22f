/*
 * Single-field holder for an order id string.
 */
package com.galvedex.zqg.model;

public class Order {
    public String order_id;
}
