package com.torrenix.basics.view.widget;

import android.app.Dialog;
import android.content.Context;

/** The plain Dialog behind the app's alert dialogs, themed by the style it is given. */
public class SweetDialog extends Dialog {

    public SweetDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
