/*
 * Serializable holder for one bank card; is_default is the only int field, the rest are strings.
 */
package com.galvedex.zqg.model;

import java.io.Serializable;

public class BankCard implements Serializable{

    public String cardholder;

    public String bank;

    public String bankimg;

    public String cardnumber;

    public int is_default;

    public String id;
}
