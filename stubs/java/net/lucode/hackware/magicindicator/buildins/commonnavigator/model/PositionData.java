// Stand-in for MagicIndicator: where a title and its text lie inside the navigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int left, right, contentLeft, contentRight;

    public int width() { return right - left; }
}
