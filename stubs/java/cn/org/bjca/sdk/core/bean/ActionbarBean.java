// Stand-in for the BJCA signing SDK: the action bar style of the SDK's own screens.
package cn.org.bjca.sdk.core.bean;

public class ActionbarBean {
    public String title, titleColor, actionBarColor;
    public int backIcon;

    public void setTitle(String title) { this.title = title; }

    public void setTitleColor(String titleColor) { this.titleColor = titleColor; }

    public void setActionBarColor(String actionBarColor) { this.actionBarColor = actionBarColor; }

    public void setBackIcon(int backIcon) { this.backIcon = backIcon; }
}
