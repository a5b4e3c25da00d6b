// Stand-in for XUpdate: how the update prompt behaves.
package com.xuexiang.xupdate.entity;

public class PromptEntity {
    private boolean supportBackgroundUpdate;

    public boolean isSupportBackgroundUpdate() { return supportBackgroundUpdate; }

    public void setSupportBackgroundUpdate(boolean supportBackgroundUpdate) {
        this.supportBackgroundUpdate = supportBackgroundUpdate;
    }
}
