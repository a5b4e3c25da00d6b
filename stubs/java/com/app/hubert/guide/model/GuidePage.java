// Stand-in for NewbieGuide: one page of a guide, the views it highlights.
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    final List<HighLight> highLights = new ArrayList<>();

    public static GuidePage newInstance() { return new GuidePage(); }

    /** round: corner radius, padding: space around the view, both in px; relativeGuide: the layout shown beside it. */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int round, int padding, RelativeGuide relativeGuide) {
        if (view != null) highLights.add(new HighLight(view, shape, round, padding, relativeGuide));
        return this;
    }
}
