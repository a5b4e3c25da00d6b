/*
 * Read-only reply with a success flag and message text; only getters are exposed.
 */
package com.torrenix.doctor2.module.work.bean;

/**
 * Answer of createTemplateMessage.
 */
public class CreateTemplateMessageResponse {
    private String message;
    private boolean success;

    public String getMessage() { return message; }

    public boolean isSuccess() { return success; }
}
