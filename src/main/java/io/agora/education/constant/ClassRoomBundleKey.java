/*
 * String keys shared by code that puts and reads room data, channel name and meeting info in
 * bundles.
 */
package io.agora.education.constant;

import java.io.Serializable;

public class ClassRoomBundleKey implements Serializable {
    public static final String BUNDLE_DATA = "bundle_data";
    public static final String CHANNEL_NAME = "channel_name";
    public static final String MEETING_INFO = "meeting_info";
}
