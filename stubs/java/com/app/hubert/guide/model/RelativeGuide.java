// Stand-in for NewbieGuide: a layout shown on one side (a Gravity) of a highlighted view.
package com.app.hubert.guide.model;

public class RelativeGuide {
    final int layout, gravity;

    public RelativeGuide(int layout, int gravity) {
        this.layout = layout;
        this.gravity = gravity;
    }
}
