/*
 * Category codes passed to message pages: ALL is 1, UNREAD 2, READ 3.
 */
package com.torrenix.doctor2.module.work.message.bean;

public enum MessageCategoryEnum {
    MESSAGE_ALL(1),
    MESSAGE_UNREAD(2),
    MESSAGE_READ(3);

    private int value = 0;

    private MessageCategoryEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


}
