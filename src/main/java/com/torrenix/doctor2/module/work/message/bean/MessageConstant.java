/*
 * Holds the Bundle key under which a message page receives its category code.
 */
package com.torrenix.doctor2.module.work.message.bean;

public class MessageConstant {
    public static final String MESSAGE_CATEGORY = "message_category";


}
