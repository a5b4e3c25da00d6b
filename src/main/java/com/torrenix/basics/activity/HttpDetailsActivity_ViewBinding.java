/*
 * Binds the HTTP details screen's title bar, request views and response views to the activity's
 * fields. Debounced clicks on the back view are sent to onViewClicked. Every lookup is required,
 * so a layout missing any of these ids fails when the binding is constructed. unbind nulls each
 * bound field and detaches the back listener, and may run only once.
 */
package com.torrenix.basics.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;

public class HttpDetailsActivity_ViewBinding implements Unbinder {
  private HttpDetailsActivity target;

  /**
   * Held only so unbind can remove the back click listener.
   */
  private View backView;

  @UiThread
  public HttpDetailsActivity_ViewBinding(final HttpDetailsActivity target, View source) {
    this.target = target;

    View view;
    // ll_back is both a field and a click target, so the error description names both.
    view = Utils.findRequiredView(source, com.torrenix.doctor.R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, com.torrenix.doctor.R.id.ll_back, "field 'llBack'", LinearLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    // findRequiredViewAsType finds and casts in one step. A missing id or a view of the wrong type
    // throws, naming the field.
    target.indexAppName = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'indexAppName'", TextView.class);
    target.tvTitleRight = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    // Request-side views: full URL, path, code, type, headers and body data, plus their container
    // llRequest.
    target.tvReqAllUrl = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_req_allUrl, "field 'tvReqAllUrl'", TextView.class);
    target.tvReqUrl = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_req_url, "field 'tvReqUrl'", TextView.class);
    target.tvReqCode = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_req_code, "field 'tvReqCode'", TextView.class);
    target.tvReqType = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_req_type, "field 'tvReqType'", TextView.class);
    target.tvReqHeader = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_req_header, "field 'tvReqHeader'", TextView.class);
    target.tvReqData = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_req_data, "field 'tvReqData'", TextView.class);
    target.llRequest = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_request, "field 'llRequest'", LinearLayout.class);
    // Response-side views follow the same pattern, adding time, error and body, with llResponse as
    // their container.
    target.tvResAllUrl = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_res_allUrl, "field 'tvResAllUrl'", TextView.class);
    target.tvResUrl = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_res_url, "field 'tvResUrl'", TextView.class);
    target.tvResTime = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_res_time, "field 'tvResTime'", TextView.class);
    target.tvResCode = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_res_code, "field 'tvResCode'", TextView.class);
    target.tvResType = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_res_type, "field 'tvResType'", TextView.class);
    target.tvResHeader = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_res_header, "field 'tvResHeader'", TextView.class);
    target.tvResError = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_res_error, "field 'tvResError'", TextView.class);
    target.tvResBody = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_res_body, "field 'tvResBody'", TextView.class);
    target.llResponse = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.ll_response, "field 'llResponse'", LinearLayout.class);
    target.tvContentType = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_content_type, "field 'tvContentType'", TextView.class);
    target.tvReqTime = Utils.findRequiredViewAsType(source, com.torrenix.doctor.R.id.tv_req_time, "field 'tvReqTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HttpDetailsActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the activity drop its view references after unbinding.
    target.llBack = null;
    target.indexAppName = null;
    target.tvTitleRight = null;
    target.tvReqAllUrl = null;
    target.tvReqUrl = null;
    target.tvReqCode = null;
    target.tvReqType = null;
    target.tvReqHeader = null;
    target.tvReqData = null;
    target.llRequest = null;
    target.tvResAllUrl = null;
    target.tvResUrl = null;
    target.tvResTime = null;
    target.tvResCode = null;
    target.tvResType = null;
    target.tvResHeader = null;
    target.tvResError = null;
    target.tvResBody = null;
    target.llResponse = null;
    target.tvContentType = null;
    target.tvReqTime = null;

    // The back listener captures the activity, so it is removed as well.
    backView.setOnClickListener(null);
    backView = null;
  }
}
