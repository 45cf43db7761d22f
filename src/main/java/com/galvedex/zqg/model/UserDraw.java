/*
 * A cash string and one bank record; BankBean repeats BankCard's fields except is_default, as a
 * separate type.
 */
package com.galvedex.zqg.model;

public class UserDraw {

    public String cash;

    public BankBean bank;

    public static class BankBean {

        public String bank;

        public String cardholder;

        public String id;

        public String cardnumber;

        public String bankimg;
    }
}
