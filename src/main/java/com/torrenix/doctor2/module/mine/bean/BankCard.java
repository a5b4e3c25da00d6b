/*
 * Groups the bank-card data types: the card detail, the list item with a shared add-card entry,
 * and a request shape whose fields match the JSON keys that BankCardViewModel sends.
 */
package com.torrenix.doctor2.module.mine.bean;

import java.io.Serializable;

public class BankCard implements Serializable {

    /**
     * A single shared Item whose fields are all at their defaults (id -1, strings null). Every use
     * refers to the same instance, so changing its fields changes it everywhere.
     */
    public static final Item ADD_CARD = new Item();

    public static class Detail implements Serializable {
        public int id;
        public String bankCode;
        public String bankName;
        public String cardType;
        public String cardNumber;
        public String cardname;
        public String cardBin;
        public int createdAt;
        public int updatedAt;
        public String createdBy;
        public String updatedBy;
    }

    public static class Item implements Serializable {
        /**
         * Defaults to -1, so ADD_CARD and any Item built in code carry -1 until a value is
         * assigned.
         */
        public int id = -1;
        public String name;
        public String cardNumberEncrypt;
        public String bank;
        public String cardNumber;
        public String cardType;

    }

    /**
     * Unlike Detail and Item, Request does not implement Serializable.
     */
    public static class Request {
        public int id;
        public String operatorId;
        public String name;//持卡人
        public String cardNumber;//银行卡号
    }
}
