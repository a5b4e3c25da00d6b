/*
 * Builds and immediately shows a modal alert whose body is an HTML fragment drawn in a WebView,
 * with an optional title and one confirm button. Callers chain Builder setters and call build().
 * The constructor copies the builder's fields, then initDialog inflates the layout, creates the
 * SweetDialog, sets up the WebView, fills in content through applyContent and shows the dialog,
 * all before build() returns. A confirm click dismisses the dialog and, depending on flags, passes
 * the click on to the ButtonClickListener.
 */
package com.torrenix.doctor2.module.education.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.torrenix.basics.view.widget.SweetDialog;
import com.torrenix.doctor.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

public class WebViewAlertDialog {

	/*标题部分*/
	private Context context;

	private boolean cancelable;

	private String titleText;
	private int titleResId;
	private int titleSize = 17;


	/**
	 * This default only matters before the constructor runs: the constructor overwrites it with
	 * builder.confirmTextColor, which stays 0 because the Builder has no setter for it, and
	 * applyContent then keeps the layout's own text color.
	 */
	private int confirmTextColor = Color.parseColor("#449EFE");

	private int buttonColor = Color.parseColor("#FA6469");

	/*---主文本提示部分----*/

	private CharSequence messageText;

	private CharSequence confirmText;
	private int messageMaxLines = 1;
	private int messageTextSize = 12;
	/*-----对话框控制参数---*/
	private boolean confirmOnly;
	private boolean canceledOnTouchOutside;
	private boolean titleHidden;
	private boolean closeable = true;
	private boolean messageHidden;

	private TextView titleView;
	private WebView messageView;
	private TextView confirmView;
	/**
	 * Created and shown in initDialog; both confirm handlers dismiss it before calling the
	 * listener.
	 */
	private SweetDialog dialog ;
	private String placeholder = "";


	/**
	 * In the shown handlers, which is always 1 and placeholder is always null.
	 */
	public interface ButtonClickListener {
		void onClick(Dialog dialog, int which,  String placeholder);
	}
	private ButtonClickListener listener;


	/**
	 * Building has a side effect: the dialog is shown from inside this constructor, so the Context
	 * must be one that can host a dialog window.
	 */
	public WebViewAlertDialog(Builder builder){
		this.context = builder.context;
		this.titleResId = builder.titleResId;
		this.titleText = builder.titleText;
		this.messageText = builder.messageText;
		this.cancelable = builder.confirmOnly;
		this.confirmOnly = builder.canceledOnTouchOutside;
		this.confirmText = builder.confirmText;
		this.listener = builder.listener;
		this.canceledOnTouchOutside = builder.titleHidden;
		this.confirmTextColor = builder.confirmTextColor;
		this.buttonColor = builder.buttonColor;
		this.titleHidden = builder.cancelable;
		this.closeable = builder.closeable;
		this.messageHidden = builder.messageHidden;
		this.messageMaxLines = builder.messageMaxLines;
		this.messageTextSize = builder.messageTextSize;
		this.placeholder = builder.placeholder;
		this.titleSize = builder.titleSize;
		this.initDialog();
	}

	/**
	 * Wraps the fragment in a full page whose viewport meta tag and CSS cap images at the view
	 * width and break long words; for example "<p>Hi</p>" ends up between <body> and </body>
	 * unchanged.
	 */
	private String buildHtml(CharSequence originalHtml){
		return "<html><head>" +
				"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
				" <style>img{max-width: 100%; width:auto; height:auto;} p{word-wrap:break-word;word-break:break-all;} </style>" +
				"</head><body>" +
				originalHtml +
				"</body></html>";
	}


	/**
	 * The WebView is set up before applyContent loads any HTML so the settings already hold when
	 * the page renders; the views are looked up first because both steps use them.
	 */
	private void initDialog(){
		View root = LayoutInflater.from(context).inflate(R.layout.dialog_webview_alert_view, null);
		this.titleView = (TextView) root.findViewById(R.id.tv_dialog_title);
		this.messageView = (WebView) root.findViewById(R.id.tv_dialog_message);
		this.confirmView = (TextView) root.findViewById(R.id.dialog_right_txt);

		dialog = new SweetDialog(context, R.style.Sweet_Alert_Dialog);
		dialog.setContentView(root);
		dialog.setCancelable(this.cancelable);
		dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
		configureWebView();
		applyContent();
		// Any exception from show() is printed and not rethrown, so build() still returns an
		// object even when the dialog never appeared.
		try {
			dialog.show();
		}catch (Exception ex){
			ex.printStackTrace();
		}

	}

	/**
	 * JavaScript and file access are turned off and the named bridge objects are removed, so the
	 * message HTML runs as static markup only.
	 */
	private void configureWebView() {
		messageView.removeJavascriptInterface("searchBoxJavaBridge_");
		messageView.removeJavascriptInterface("accessibility");
		messageView.removeJavascriptInterface("accessibilityTraversal");
		//是否支持JavaScript
		messageView.getSettings().setJavaScriptEnabled(false);

		messageView.getSettings().setSupportZoom(false);
		messageView.getSettings().setSavePassword(false);
		//设置是否允许访问文件数据
		messageView.getSettings().setAllowFileAccess(false);
		//设置支持缩放
		messageView.getSettings().setBuiltInZoomControls(true);
		messageView.getSettings().setUseWideViewPort(true);
		messageView.getSettings().setLoadWithOverviewMode(true);

		// With the wide viewport and overview mode set above, text autosizing scales text to the
		// screen width rather than the layout's fixed sizes.
		messageView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

	}

	/**
	 * The order of the blocks matters: later blocks override the visibility, label and click
	 * listener set by earlier ones.
	 */
	private void applyContent(){
		if (this.titleResId != 0){//show the titleText
			this.titleView.setVisibility(View.VISIBLE);
			this.titleView.setText(this.titleResId);
		}
		if(hasText(titleText)){
			this.titleView.setVisibility(View.VISIBLE);
			this.titleView.setText(titleText);
		}
		// Visibility is always decided here, whatever the two blocks above did; they only choose
		// the text (the resource id first, then titleText replaces it if non-empty).
		if (titleHidden){//hide the titleText
			this.titleView.setVisibility(View.GONE);
		}else{
			this.titleView.setVisibility(View.VISIBLE);
		}
		if (messageHidden){
			messageView.setVisibility(View.GONE);
		}else{
			messageView.setVisibility(View.VISIBLE);
		}
		// With a null or empty message nothing is loaded, so the WebView stays blank but is still
		// shown unless messageHidden is set.
		if(hasText(messageText)){
			final String stringUrl = buildHtml(messageText);
			messageView.loadDataWithBaseURL(null, stringUrl, "text/html", "utf-8", null);
			JSHookAop.loadDataWithBaseURL(messageView, null, stringUrl, "text/html", "utf-8", null);
		}
		// A value of 0 means no color was given, so the layout's color stays.
		if(0 != confirmTextColor){
			this.confirmView.setTextColor(confirmTextColor);
		}
		// If confirmText is non-empty, the block below replaces this label and listener. So this
		// one only survives when confirmText is empty and confirmOnly is true, and then the
		// !confirmOnly check means a click just dismisses.
		if(hasText(confirmText) || confirmOnly){
			this.confirmView.setVisibility(View.VISIBLE);
			this.confirmView.setText(this.cancelable ? "确定" : this.confirmText);
			this.confirmView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (null != dialog){
						dialog.dismiss();
					}
					if (!confirmOnly && null != listener){
						listener.onClick(dialog, 1, null);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			} );
		}
		// Non-empty confirmText always wins: the label becomes that text and a click dismisses and
		// then calls the listener if one is set, whatever confirmOnly is.
		if(hasText(confirmText)){
			this.confirmView.setVisibility(View.VISIBLE);
			this.confirmView.setText(this.confirmText);
			this.confirmView.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (null != dialog){
						dialog.dismiss();
					}
					if (null != listener){
						listener.onClick(dialog, 1, null);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			} );
		}

	}

	/**
	 * Only the context, cancel flag, message, confirm button and title can be set. Every other
	 * field keeps its default: 0, null, false, or true for canceledOnTouchOutside, titleHidden and
	 * closeable.
	 */
	public static class Builder {
		private Context context;

		private String titleText;
		private int titleResId;
		private int titleSize;

		private CharSequence messageText;
		private boolean confirmOnly = false;
		private boolean canceledOnTouchOutside = true;
		private boolean titleHidden = true;
		private boolean cancelable;
		private ButtonClickListener listener;

		private CharSequence confirmText;

		private int confirmTextColor;

		private int buttonColor;
		private boolean closeable = true;
		private boolean messageHidden;
		private int messageMaxLines;
		private int messageTextSize;

		private String placeholder;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setCancelable(boolean cancelable) {
			this.confirmOnly = cancelable;
			return this;
		}


		/**
		 * 主文本文字内容，备注：只能使用html
		 */
		public Builder setMessage(CharSequence messageText) {
			this.messageText = messageText;
			return this;
		}

		/**
		 * A non-empty label is what makes the confirm button visible with a listener attached; the
		 * listener may be null, and the click then only dismisses.
		 */
		public Builder setConfirmButton(CharSequence confirmText, ButtonClickListener listener) {
			this.confirmText = confirmText;
			this.listener = listener;
			return this;
		}


		/**
		 * 标题的文字内容
		 */
		public Builder setTitle(String text) {
			titleText = text;
			return this;
		}
		/**
		 * Each call creates and shows a new dialog.
		 */
		public WebViewAlertDialog build() {
			return new WebViewAlertDialog(this);
		}
	}



	/**
	 * True only for non-null, non-empty content; TextUtils.isEmpty treats null as empty.
	 */
	public boolean hasText(CharSequence content){
		return !TextUtils.isEmpty(content);
	}
}
