// Stand-in for the Agora RTC SDK: channel media options (only named as a type by the app).
package io.agora.rtc.models;

public class ChannelMediaOptions {
}
