// Stand-in for NewbieGuide: shows the pages one by one over the activity, each dismissed by a tap.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.app.hubert.guide.model.GuideLayout;

public class Controller {
    private final Builder builder;
    private final SharedPreferences shown;
    private GuideLayout current;
    private int index;

    Controller(Builder builder) {
        this.builder = builder;
        shown = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
    }

    public void show() {
        if (builder.label != null && shown.getBoolean(builder.label, false)) return;
        final ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        decor.post(() -> showPage(decor));
    }

    private void showPage(ViewGroup decor) {
        if (index >= builder.pages.size()) {
            // The label is saved only after the last page is tapped away, so a guide left
            // unfinished shows again; NewbieGuide counts the showing when the guide starts.
            if (builder.label != null) shown.edit().putBoolean(builder.label, true).apply();
            return;
        }
        current = new GuideLayout(builder.activity, builder.pages.get(index++));
        current.setOnClickListener(v -> {
            remove();
            showPage(decor);
        });
        decor.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (current != null && current.getParent() instanceof ViewGroup) ((ViewGroup) current.getParent()).removeView(current);
        current = null;
    }
}
