// Stand-in for the Agora RTM SDK: a text or raw message, implemented by the app.
package io.agora.rtm;

public abstract class RtmMessage {
    public abstract int getMessageType();

    public abstract String getText();

    public abstract void setText(String text);

    public abstract byte[] getRawMessage();

    public abstract void setRawMessage(byte[] rawMessage);

    public abstract void setRawMessage(byte[] rawMessage, String description);

    public abstract long getServerReceivedTs();

    public abstract boolean isOfflineMessage();
}
