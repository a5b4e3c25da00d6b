/*
 * Enables or disables a button according to whether every registered EditText holds text, and
 * reports each result through a shared static callback. A caller builds textChangeListener with
 * the button, then calls addAllEditText, which stores the fields and attaches one TextWatcher to
 * each. Every character change re-scans all fields and sets the button state. The button keeps its
 * current state until the first edit. mChangeListener is static, so setChangeListener affects
 * every instance at once.
 */
package com.torrenix.doctor.module.uc.BtnEtCheck;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

public class BtnEtCheckUtil {


    /**
     * A do-nothing default, so the watcher can call textChange before any listener is set.
     */
    static IEditTextChangeListener mChangeListener = new IEditTextChangeListener() {
        @Override
        public void textChange(boolean flag) {
        }
    };


    public static void setChangeListener(IEditTextChangeListener imChangeListener) {
        // A null argument is ignored, and the previous listener stays in place.
        if (imChangeListener == null) return;
        mChangeListener = imChangeListener;
    }


    public static class textChangeListener {

        private View button;
        private EditText[] editTexts;

        /**
         * calc edittext if full,set view enable
         *
         * @param button calc view
         */
        public textChangeListener(View button) {
            this.button = button;
        }

        private class textChange implements TextWatcher {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check runs on every edit and covers all fields, not just the one that
                // changed.
                if (checkAllEdit()) {
                    Log.i("KEY_TIPS_BEAN", "所有edittext有值了");
                    mChangeListener.textChange(true);
                    button.setEnabled(true);
                } else {
                    button.setEnabled(false);
                    Log.i("KEY_TIPS_BEAN", "有edittext没值了");
                    mChangeListener.textChange(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }

        /**
         * Returns false at the first empty field. With an empty array it returns true, which
         * enables the button.
         */
        private boolean checkAllEdit() {
            for (EditText editText : editTexts) {
                String text = "" + editText.getText();
                if (TextUtils.isEmpty(text)) {
                    return false;
                }
            }
            return true;
        }

        private void initEditListener() {
            Log.i("KEY_TIPS_BEAN", "调用了遍历editext的方法");
            for (EditText editText : editTexts) {
                editText.addTextChangedListener(new textChange());
            }
        }

        /**
         * @param editText edittext list, same the view
         */
        public textChangeListener addAllEditText(EditText... editText) {
            // Replaces the stored array. Watchers attached by an earlier call stay on their
            // fields, and from then on they check this new array.
            editTexts = editText;
            initEditListener();
            return this;
        }

    }
}
