// Stand-in for the DCloud uni-mini-program SDK: click on a capsule-menu item (app id, item id).
package io.dcloud.feature.sdk.Interface;

public interface IMenuButtonClickCallBack {
    void onClick(String appId, String itemId);
}
