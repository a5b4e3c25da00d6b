/*
 * Shows a full-screen privacy-agreement dialog: a policy summary with tappable links, an optional
 * title and input field, and up to two action buttons. A Builder collects the options. build()
 * passes it to the constructor, which copies every field and then calls initView. initView
 * inflates the layout, creates the dialog, runs updateContent to apply visibility, text and click
 * listeners, and shows the dialog at once, so building the dialog also shows it. A button click
 * dismisses the dialog and reports to a DialogClickListener with index 0 (left) or 1 (right), plus
 * the input text or null; each click is also passed to the analytics click tracker.
 */
package com.torrenix.doctor2.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import keys.PrivacyKeys;

import com.torrenix.basics.view.widget.SweetDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.module.web.WebViewActivityNative;
import com.torrenix.library.views.ClearEditText;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the options copied from the Builder and the views looked up from the inflated layout;
 * initView assigns all view fields before updateContent reads them.
 */
public class AgreementDialog {

    private SweetDialog dialog;
    private Context context;
    public ClearEditText inputView;
    private int titleResId;
    private String title;
    private CharSequence message;
    private boolean cancelable;
    private boolean forceRightButton;
    private CharSequence leftText;
    private DialogClickListener leftListener;
    private DialogClickListener rightListener;
    private CharSequence rightText;
    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;
    private View buttonDivider;

    private boolean canceledOnTouchOutside;
    /**
     * These initial values are always replaced in the constructor by the Builder's values, whose
     * defaults differ: colours, input type and length come through as 0, inputText as null, and
     * titleHidden as true unless the caller changes it.
     */
    private int rightButtonColor = Color.parseColor("#449EFE");
    private int messageColor = Color.parseColor("#FA6469");
    private boolean titleHidden = false;
    private boolean inputHidden = true;
    private boolean messageHidden = false;
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private int inputMaxLength = 12;
     private String inputText = "";


    public AgreementDialog(Builder builder) {
        this.context = builder.context;
        this.titleResId = builder.titleResId;
        this.title = builder.title;
        this.message = builder.message;
        this.cancelable = builder.cancelable;
        this.forceRightButton = builder.forceRightButton;
        this.leftText = builder.leftText;
        this.rightText = builder.rightText;
        this.leftListener = builder.leftListener;
        this.rightListener = builder.rightListener;
        // Dialog.setCanceledOnTouchOutside(true) also makes the dialog cancelable, so it applies
        // only to a cancelable dialog.
        this.canceledOnTouchOutside = builder.cancelable && builder.canceledOnTouchOutside;
        this.rightButtonColor = builder.rightButtonColor;
        this.messageColor = builder.messageColor;
        this.titleHidden = builder.titleHidden;
        this.inputHidden = builder.inputHidden;
        this.messageHidden = builder.messageHidden;
        this.inputType = builder.inputType;
        this.inputMaxLength = builder.inputMaxLength;
        this.inputText = builder.inputText;
        // Must stay last, because initView and updateContent read every field assigned above.
        initView();
    }

    /**
     * Later blocks override earlier ones, so the order of steps decides the final text, visibility
     * and listener of each view; for example, the title visibility set from titleResId or title is
     * always replaced by the titleHidden check.
     */
    private void updateContent() {
        if (titleResId != 0) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleResId);
        }

        if (isNotEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        // The Builder defaults titleHidden to true, so the title only shows after
        // setTitleHidden(false).
        if (titleHidden) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        if (inputHidden) {
            inputView.setVisibility(View.GONE);
        } else {
            inputView.setVisibility(View.VISIBLE);
        }
        if (messageHidden) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        // The length filter is installed before setText, so the starting text is held to the same
        // limit as typed text.
        inputView.setInputType(inputType);
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputMaxLength)});
        inputView.setText(inputText);
        // Places the cursor at the end of the starting text, e.g. "abc" with a limit of 12 puts it
        // at 3; empty or null text, or text longer than the limit, puts it at 0 rather than past
        // the end of what the field holds.
        inputView.setSelection(TextUtils.isEmpty(inputText) || inputMaxLength < inputText.length() ? 0 : inputText.length());
        if (isNotEmpty(message)) {
            messageView.setText(message);
        }
        // A colour of 0 skips the call, so the layout's own colour stays.
        if (rightButtonColor != 0) {
            rightButton.setTextColor(rightButtonColor);
        }
        if (messageColor != 0) messageView.setTextColor(messageColor);

        // Entered when there is left text or the dialog is cancelable; a cancelable dialog shows
        // the fixed cancel label here even if no left text was given.
        if (isNotEmpty(leftText) || cancelable) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(cancelable ? "取消" : leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // A cancelable dialog's left button only dismisses; the left listener is
                    // reached only through the later leftText block, which replaces this click
                    // listener.
                    if (!cancelable && leftListener != null) {
                        if (inputView.getVisibility() == View.VISIBLE) {
                            leftListener.onClick(dialog, 0, inputView.getText().toString());
                        } else {
                            leftListener.onClick(dialog, 0, null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // The policy text and its links are set only when this block runs, that is, when
            // leftText is non-empty or the dialog is cancelable.
            setPolicyText(messageView);
        }
        // forceRightButton shows the right button even with no text; cancelable swaps its label
        // for the fixed confirm label.
        if (isNotEmpty(rightText) || forceRightButton) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(cancelable ? "确定" : rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    // Dismisses when the input is visible and non-empty, or when the input is
                    // gone; a visible empty input keeps the dialog open while the listener below
                    // is still called with "".
                    if ((inputView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(inputView.getText().toString())) && dialog
                            != null) {
                        dialog.dismiss();
                    } else if (inputView.getVisibility() == View.GONE && dialog != null) {
                        dialog.dismiss();
                    }

                    // With forceRightButton set, this listener only dismisses and never reports;
                    // the rightText block below installs a reporting listener when text is given.
                    if (!forceRightButton && rightListener != null) {
                        if (inputView.getVisibility() == View.VISIBLE) {
                            rightListener.onClick(dialog, 1, inputView.getText().toString());
                        } else {
                            rightListener.onClick(dialog, 1, null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Only left text was given, so the right button and the divider between the buttons are
        // hidden.
        if (!isNotEmpty(rightText) && !forceRightButton && isNotEmpty(leftText)) {
            rightButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
        // Runs after the block above and replaces its listener and label: with cancelable true and
        // leftText "OK", the button finally shows "OK" and its click reports to leftListener.
        if (isNotEmpty(leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (leftListener != null) {
                        if (inputView.getVisibility() == View.VISIBLE) {
                            leftListener.onClick(dialog, 0, inputView.getText().toString());
                        } else {
                            leftListener.onClick(dialog, 0, null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Only right text was given and the dialog is not cancelable, so the left button and
        // divider are hidden.
        if (!isNotEmpty(leftText) && !cancelable && isNotEmpty(rightText)) {
            leftButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
        // As with the left side, this replaces the earlier right listener and label, so given
        // rightText always wins over the fixed label and the forceRightButton listener.
        if (isNotEmpty(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if ((inputView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(inputView.getText().toString())) && dialog
                            != null) {
                        dialog.dismiss();
                    } else if (inputView.getVisibility() == View.GONE && dialog != null) {
                        dialog.dismiss();
                    }

                    if (rightListener != null) {
                        if (inputView.getVisibility() == View.VISIBLE) {
                            rightListener.onClick(dialog, 1, inputView.getText().toString());
                        } else {
                            rightListener.onClick(dialog, 1, null);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    public Context getContext() {
        return context;
    }

    public SweetDialog getDialog() {
        return dialog;
    }

    /**
     * False for both null and "", so a missing text and an empty one are treated the same.
     */
    public boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    protected void initView() {
        // Inflated without a parent; the dialog window is sized separately in showDialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        messageView = (TextView) view.findViewById(R.id.tv_dialog_message);
        leftButton = (TextView) view.findViewById(R.id.dialog_left_txt);
        rightButton = (TextView) view.findViewById(R.id.dialog_right_txt);
        buttonDivider = view.findViewById(R.id.dialog_line);
        inputView = (ClearEditText) view.findViewById(R.id.et_input);
        // The dialog is created before updateContent so the click listeners have a dialog to
        // dismiss and pass on.
        dialog = new SweetDialog(context, R.style.Sweet_Alert_Dialog);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // Uses the constructor-adjusted value, so touching outside never cancels a non-cancelable
        // dialog.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        updateContent();
        // Content is applied before show(), so the dialog first appears in its final state.
        showDialog();
        // Focus and the keyboard request are deferred by 200 ms after show(), and only when the
        // input field is visible.
        if (inputView.getVisibility() == View.VISIBLE) {
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusInput();
                }
            }, 200);
        }
    }

    /**
     * Builds the policy summary in a StringBuilder, recording character offsets of section
     * headings and link phrases as they are appended, then converts it to spans: bold headings,
     * and three clickable phrases coloured blue that open web pages.
     */
    protected void setPolicyText(TextView view) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("本隐私政策摘要（“本摘要”）适用于示例诊疗APP向您提供的所有的产品及服务，示例诊疗（“我们”）希望通过本摘要向用户（“您”）简要说明我们如何收集、使用、共享、保护您的个人信息，以及您管理个人信息的方式。更多详细信息请查阅我们完整版的");
        // Offset where the link phrase begins; the span later covers its 6 characters, from the
        // opening to the closing book-title mark.
        int start = stringBuilder.length();
        stringBuilder.append("《隐私政策》（与本摘要合称“本政策”）。\n");
        Map<String, Integer> wordMap = new HashMap<>();
        // Each heading's offset is taken just before the heading is appended, so the bold span
        // from that offset over the key's length covers exactly the heading text, not the trailing
        // space or newline.
        wordMap.put("1.收集的个人信息及申请的系统权限", stringBuilder.length());
        stringBuilder.append("1.收集的个人信息及申请的系统权限\n");
        stringBuilder.append("我们会为实现浏览等基本功能及其他扩展功能收集和使用您的个人信息，我们在相关业务功能中可能还需要您开启设备的系统权限，包括但不限于下述内容：\n"
                + " 相机/相册（或存储）权限: 在网络问诊中发送/接受图片，与患者视频会话，上传医生执照；\n"
                + " 麦克风权限: 与患者在网络问诊中视频通话；\n"
                + " 悬浮窗权限：在视频通话时使用最小化悬浮窗播放。");
        stringBuilder.append("\n 本处所列举的权限仅为告知之目的，不代表上述权限已经开启。若在您使用本产品过程中涉及具体的权限调用，我们会事先单独征得您的授权同意，您亦可以在后续使用过程中根据实际需要对相关权限进行管理。\n 您可点此查看");
        // Start of the 8-character phrase linked to the personal-information list.
        int start2 = stringBuilder.length();
        stringBuilder.append("个人信息收集清单。\n");
        wordMap.put("2.与第三方共享的个人信息", stringBuilder.length());
        stringBuilder.append("2.与第三方共享的个人信息 \n" +
                " 在法定情形之外，我们会与合作伙伴共享您的个人信息，您可点此查看我们");
        // Start of the 12-character phrase linked to the third-party sharing list.
        int start3 = stringBuilder.length();
        stringBuilder.append("与第三方共享个人信息清单。 \n");
        wordMap.put("3.您如何管理您的个人信息", stringBuilder.length());
        stringBuilder.append("3.您如何管理您的个人信息\n" +
                " 您可以查询、更正、补充、删除您的个人信息，您还可以撤回同意、注销账号、获取您的个人信息副本、向指定的第三方转移个人信息。\n"
                +
                "您还可通过本政策中提供的联系方式与我们联系，我们将在收到您反馈并验证您的身份后的十五日内作出答复。\n" + "");
        stringBuilder.append("");
        wordMap.put("4.我们如何保存您的个人信息", stringBuilder.length());
        stringBuilder.append("4.我们如何保存您的个人信息\n" +
                " 我们只会在达成本政策所述目的所必要的期限内保留您的个人信息，除非法律有强制的留存要求；原则上，我们在中华人民共和国境内运营过程中收集和产生的您的个人信息将存储于境内。\n");
        wordMap.put("5.未成年人的个人信息保护", stringBuilder.length());
        stringBuilder.append("5.未成年人的个人信息保护\n" +
                " 我们的服务主要面向成人。如您为未成年人的，我们要求您请您的父母或监护人仔细阅读本政策，并在征得您的父母或监护人同意的前提下使用我们的服务或向我们提供信息。 \n");
        wordMap.put("6.与我们联系", stringBuilder.length());
        stringBuilder.append("6.与我们联系 \n" +
                " 如您对本政策或您个人信息的相关事宜有任何问题、意见或建议，您可以通过可通过以下方式与我们联系：\n" +
                "（1）邮寄信件至我们的联系地址：示例市示例区示例大厦1层。\n" +
                "（2）个人信息保护联系人：示例公司客服热线，联系电话：400-000-0000。仅工作日工作时间可联系，限于个人信息保护相关问题。\n"
                +
                "（3）指定电子邮箱、用户申诉的反馈渠道：邮箱：privacy@company.example。");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(stringBuilder);
        // Section headings are shown in bold
        for (String key : wordMap.keySet()) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), wordMap.get(key), wordMap.get(key) + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Overriding updateDrawState without calling super drops both the underline and
        // ClickableSpan's default link colour; the ForegroundColorSpans added below supply the
        // blue instead.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                // Opens the full policy in the native web activity, using the key from PrivacyKeys
                // as the page source.
                WebViewActivityNative.Companion.start(context, "隐私政策", PrivacyKeys.PRIVACY_POLICY);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                // The list page URL is built by ApiHosts from the given path.
                WebActivityV2.start(context, ApiHosts.getMAiCenterUrl("/personInfoList"), "个人信息收集清单");
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                // Opens a fixed third-party sharing page.
                WebActivityV2.start(context,
                        "https://policy.company.example/android_third.html",
                        "第三方信息共享清单");
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        // Each span length matches its phrase: 6, 8 and 12 characters, counted from the offsets
        // recorded while building, so changing a phrase's wording requires updating its length
        // here.
        builder.setSpan(clickableSpan1, start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan2, start2,
                start2 + 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan3, start3, start3 + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(builder);
        // Colour spans mark the same three ranges as the clickable spans, making the links
        // visible.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0E7EFF")), start, start + 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0E7EFF")), start2,
                start2 + 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0E7EFF")), start3,
                start3 + 12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the ClickableSpan regions respond to taps; without it the links
        // are drawn but do nothing, and the text is then set again with all spans in place.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(builder);

    }


    protected void showDialog() {
        // The window is sized before show(), so the dialog fills the screen from its first frame.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.show();
    }

    /**
     * Focuses the input field and shows the soft keyboard.
     */
    public void focusInput() {
        // Public, so callers can also refocus the field after the dialog is built.
        if (inputView != null) {
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
            inputView.requestFocus();
            // The input method service is looked up through the field's own context.
            InputMethodManager inputManager = (InputMethodManager) inputView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(inputView, 0);
        }
    }

    /**
     * Builder for the agreement dialog.
     */
    public static class Builder {
        private Context context;
        private int titleResId;
        private String title;
        private CharSequence message;
        private boolean cancelable;
        private boolean forceRightButton = false;
        /**
         * Takes effect only together with cancelable, because the dialog constructor combines the
         * two.
         */
        private boolean canceledOnTouchOutside = true;
        private CharSequence leftText;
        private CharSequence rightText;
        private DialogClickListener leftListener;
        private DialogClickListener rightListener;
        /**
         * A value of 0 leaves the layout's colour in place, because updateContent skips zero
         * colours.
         */
        private int rightButtonColor;
        private int messageColor;
        /**
         * Defaults to hiding the title, even when a title text is set.
         */
        private boolean titleHidden = true;
        /**
         * No setter below changes this, so dialogs from this Builder keep the input field hidden.
         */
        private boolean inputHidden = true;
        private boolean messageHidden;
        /**
         * No setter below changes these, so built dialogs receive 0 for type and length and null
         * for the text.
         */
        private int inputType;
        private int inputMaxLength;
        private String inputText;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Shows the right button even without text, but unless rightText is also set, its click
         * only dismisses and never reaches a listener.
         */
        public Builder setForceRightButton(boolean forceRightButton) {
            this.forceRightButton = forceRightButton;
            return this;
        }

        public Builder setTitleHidden(boolean titleHidden) {
            this.titleHidden = titleHidden;
            return this;
        }

        /**
         * The listener receives index 0 and, when the input field is visible, its text.
         */
        public Builder setLeftButton(CharSequence text, DialogClickListener listener) {
            leftText = text;
            leftListener = listener;
            return this;
        }

        /**
         * The listener receives index 1; with a visible input, an empty value still triggers it,
         * but the dialog then stays open.
         */
        public Builder setRightButton(CharSequence text, DialogClickListener listener) {
            rightText = text;
            rightListener = listener;
            return this;
        }

        public Builder setTitle(String text) {
            this.title = text;
            return this;
        }

        /**
         * Besides allowing back-press cancellation, this always shows the left button and swaps in
         * fixed cancel and confirm labels when no text overrides them.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The constructor inflates and shows the dialog immediately, so no separate show call is
         * needed; call this once per dialog wanted.
         */
        public AgreementDialog build() {
            return new AgreementDialog(this);
        }

    }

    /**
     * Callback interface for action button clicks
     */
    public interface DialogClickListener {
        /**
         * @param dialog the dialog whose button was clicked
         * @param which  0 for the left button, 1 for the right button
         * @param input  the input text, or null when the input field is hidden
         */
        void onClick(Dialog dialog, int which, String input);
    }
}
