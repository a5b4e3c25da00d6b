/*
 * Shows a full-width share sheet anchored at the bottom, with chat, timeline and cancel buttons.
 * The shown dialog and its view are kept in static fields so closeDailog can dismiss it from
 * anywhere. Each button runs the caller's listener, if one was given, and then closes the sheet.
 * The dismiss listener clears the static references however the sheet goes away, including outside
 * taps and back.
 */
package com.torrenix.doctor.wxapi.share;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torrenix.doctor.R;

public class WXShareAlertDialog {


    public Context context;

    public static AlertDialog dialog;

    public static View view;

    public static TextView tvTitle;


    /**
     * Does nothing when no dialog is tracked or it is already hidden. The field is nulled right
     * after dismissing, so a second call does nothing.
     */
    public static void closeDailog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Each call replaces the static dialog and view, so only the most recent sheet is reachable
     * through closeDailog.
     */
    public static void createDialog(Context context, View.OnClickListener wxListner, View.OnClickListener circleListener) {

        view = View.inflate(context, R.layout.dialog_share, null);

        TextView tvWXShare = (TextView) view.findViewById(R.id.tv_wechat_share);
        TextView tvCircle = (TextView) view.findViewById(R.id.tv_timeline);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        tvWXShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wxListner != null) {
                    wxListner.onClick(view);
                }
                closeDailog();
            }
        });

        tvCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (circleListener != null) {
                    circleListener.onClick(view);
                }
                closeDailog();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDailog();
            }
        });


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

        dialog = builder.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();

        // Stretches the window to the display width, and with bottom gravity this docks the sheet
        // at the screen's lower edge.
        wl.width = dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        dialog.getWindow().setAttributes(wl);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The dismiss callback can run after closeDailog has already set dialog to null,
                // so null also counts. An older sheet being dismissed while a newer one is tracked
                // leaves the newer one's references alone.
                if (dialog == d || dialog == null) {
                    dialog = null;
                    view = null;
                    tvTitle = null;
                }
            }
        });
    }

}
