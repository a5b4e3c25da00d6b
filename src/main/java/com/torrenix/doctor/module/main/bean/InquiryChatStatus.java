/*
 * Constants for the chat state of a consultation, held as ints.
 */
package com.torrenix.doctor.module.main.bean;

public class InquiryChatStatus {

    //等待中
    public static int STATUS_WAIT = 0;
    //进行中
    public static int STATUS_ING = 1;
}
