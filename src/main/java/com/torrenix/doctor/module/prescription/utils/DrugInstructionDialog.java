/*
 * Shows an HTML-formatted text in a dialog pinned to the bottom of the screen, full width and four
 * fifths of the screen tall. The single static method builds, sizes, fills and shows a new dialog
 * on each call. The dialog closes through its cancel row or a tap outside it.
 */
package com.torrenix.doctor.module.prescription.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenix.doctor.R;
import com.torrenix.library.utils.DeviceUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DrugInstructionDialog {
    public static void show(Context context, String str) {
        final Dialog bottomSheetDialog = new Dialog(context, R.style.custom_dialog2);
        Window window = bottomSheetDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // -1 is MATCH_PARENT, so the window spans the full screen width.
        attributes.width = -1;
        // Four fifths of the screen height, e.g. a 2000 px screen gives a 1600 px dialog.
        attributes.height = (int) ((DeviceUtils.getScreenHeight(context) * 4.0f) / 5.0f);
        window.setAttributes(attributes);
        bottomSheetDialog.getWindow().setWindowAnimations(R.style.dialog_anim);
        View view = View.inflate(context, R.layout.dialog_drug_instruction, null);
        TextView textView = view.findViewById(R.id.tv_content);
        LinearLayout linearLayout = view.findViewById(R.id.ll_cancel);
        // The content root gets the same height as the window so the inflated layout fills the
        // whole dialog.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, attributes.height));
        // The string is parsed as HTML markup, so tags in it are rendered as formatting rather
        // than shown as text.
        textView.setText(Html.fromHtml(str));
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.show();
    }
}
