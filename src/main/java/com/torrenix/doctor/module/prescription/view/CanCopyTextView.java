/*
 * TextView that copies its whole current text to the clipboard on a long press and confirms with a
 * 已复制 toast; every constructor ends in the one that installs the listener.
 */
package com.torrenix.doctor.module.prescription.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView whose text is copied to the clipboard on a long press.
 */
public class CanCopyTextView extends AppCompatTextView {

    public CanCopyTextView(Context context) {
        this(context, null);
    }

    public CanCopyTextView(Context context, AttributeSet attrs) {
        // textViewStyle as the default style keeps the look of a plain TextView whether built from
        // code or XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CanCopyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnLongClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", getText()));
            Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
            // Returning true consumes the long press.
            return true;
        });
    }
}
