package com.torrenix.doctor.module.chat.view;

import android.content.Context;
import android.widget.ImageView;

import com.torrenix.doctor.R;
import com.torrenix.library.views.floatingview.FloatingMagnetView;

/**
 * The floating prescription button on the inquiry screens; it sticks to the screen edge.
 */
public class KFFloatingView extends FloatingMagnetView {

    public KFFloatingView(Context context) {
        super(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_drug_prescription);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
