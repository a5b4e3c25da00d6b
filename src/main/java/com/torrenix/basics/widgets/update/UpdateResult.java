/*
 * Plain holder for the update check's reply; callers reach the newest version's details through
 * content, and hasUpdate() simply returns the hasUpdate field.
 */
package com.torrenix.basics.widgets.update;

/** The update check's reply: content describes the newest version. */
public class UpdateResult {

    public ContentBean content;

    public static class ContentBean {
        public boolean hasUpdate;
        public boolean forceUpgrade;
        public int versionCode;
        public String versionName;
        public String upgradeMsg;
        public String MD5;
        public long appSize;
        public String downloadUrl;

        public boolean hasUpdate() {
            return hasUpdate;
        }
    }
}
