/*
 * Holds an RTM message as plain fields. The message type is 1 when the message is built from text
 * only and 2 whenever raw bytes are given. The getters return what the constructors or setters
 * stored. Server timestamp and offline flag can only be set at construction. Only the text
 * constructor is public; the others can be reached only from this package.
 */
package io.agora.education.classroom.bean;

import io.agora.rtm.RtmMessage;

import java.io.Serializable;

public class RtmMessageImpl extends RtmMessage implements Serializable {
    /**
     * Starts as an empty array, so a text-only message returns zero bytes from getRawMessage
     * rather than null.
     */
    private byte[] rawData = new byte[0];
    private String text;
    private int msgType;
    /**
     * Stays 0, and the offline flag stays false, unless a constructor taking a timestamp and
     * offline flag is used.
     */
    private long serverReceivedTs = 0L;
    private boolean isOfflineMessage = false;

    @Override
    public int getMessageType() {
        return this.msgType;
    }

    @Override
    public byte[] getRawMessage() {
        return this.rawData;
    }

    @Override
    public long getServerReceivedTs() {
        return this.serverReceivedTs;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public boolean isOfflineMessage() {
        return this.isOfflineMessage;
    }

    @Override
    public void setRawMessage(byte[] rawData) {
        this.rawData = rawData;
        this.msgType = 2;
    }

    @Override
    public void setText(String text) {
        // Changing the text does not change the type, so a raw message stays type 2.
        this.text = text;
    }

    public RtmMessageImpl(String text) {
        this.text = text;
        this.msgType = 1;
    }

    RtmMessageImpl(byte[] rawData) {
        this.text = "";
        this.rawData = rawData;
        this.msgType = 2;
    }

    RtmMessageImpl(String text, long serverReceivedTs, boolean isOfflineMessage) {
        this.text = text;
        this.msgType = 1;
        this.serverReceivedTs = serverReceivedTs;
        this.isOfflineMessage = isOfflineMessage;
    }

    RtmMessageImpl(byte[] rawData, String text) {
        this.rawData = rawData;
        this.text = text;
        this.msgType = 2;
    }

    RtmMessageImpl(byte[] rawData, long serverReceivedTs, boolean isOfflineMessage) {
        this.text = "";
        this.rawData = rawData;
        this.msgType = 2;
        this.serverReceivedTs = serverReceivedTs;
        this.isOfflineMessage = isOfflineMessage;
    }

    RtmMessageImpl(byte[] rawData, String text, long serverReceivedTs, boolean isOfflineMessage) {
        this.rawData = rawData;
        this.text = text;
        this.msgType = 2;
        this.serverReceivedTs = serverReceivedTs;
        this.isOfflineMessage = isOfflineMessage;
    }

    @Override
    public void setRawMessage(byte[] rawData, String text) {
        // Delegates so the type becomes 2, then overwrites the text.
        this.setRawMessage(rawData);
        this.text = text;
    }

}
