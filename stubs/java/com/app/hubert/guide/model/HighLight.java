// Stand-in for NewbieGuide: a highlighted view and how its hole in the overlay is drawn.
package com.app.hubert.guide.model;

import android.view.View;

public class HighLight {
    public enum Shape { ROUND_RECTANGLE }

    final View view;
    final Shape shape;
    final int round, padding;
    final RelativeGuide relativeGuide;

    HighLight(View view, Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        this.view = view;
        this.shape = shape;
        this.round = round;
        this.padding = padding;
        this.relativeGuide = relativeGuide;
    }
}
