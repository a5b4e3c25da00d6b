/*
 * Binds the whiteboard fragment's views from its inflated layout. The constructor looks up five
 * views by id, stores them in the fragment's fields, and forwards touches on the whiteboard to the
 * fragment's onTouch. unbind reverses this, and may run only once per instance.
 */
package io.agora.education.classroom.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrenix.doctor.R;
import com.herewhite.sdk.WhiteboardView;

import io.agora.education.widget.whiteboard.ApplianceView;
import io.agora.education.widget.whiteboard.ColorPicker;
import io.agora.education.widget.whiteboard.PageControlView;

public class WhiteBoardFragment_ViewBinding implements Unbinder {
  private WhiteBoardFragment target;

  /**
   * Kept separately so unbind can still reach the whiteboard view to detach its touch listener
   * after the fragment's fields are cleared.
   */
  private View viewWhiteBoard;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public WhiteBoardFragment_ViewBinding(final WhiteBoardFragment target, View source) {
    this.target = target;

    // The description string is what the library puts in its error if no view with this id exists
    // in the source.
    View view = Utils.findRequiredView(source, R.id.white_board_view, "field 'white_board_view' and method 'onTouch'");
    target.white_board_view = Utils.castView(view, R.id.white_board_view, "field 'white_board_view'", WhiteboardView.class);
    viewWhiteBoard = view;
    // The anonymous listener captures the fragment, so the fragment stays reachable from the view
    // until unbind removes the listener.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Returning true here consumes the event, so the view's own onTouchEvent does not run;
        // false lets the view handle it.
        return target.onTouch(v, event);
      }
    });
    target.appliance_view = Utils.findRequiredViewAsType(source, R.id.appliance_view, "field 'appliance_view'", ApplianceView.class);
    target.color_select_view = Utils.findRequiredViewAsType(source, R.id.color_select_view, "field 'color_select_view'", ColorPicker.class);
    target.page_control_view = Utils.findRequiredViewAsType(source, R.id.page_control_view, "field 'page_control_view'", PageControlView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WhiteBoardFragment target = this.target;
    // A second call finds target already null and throws, so unbind is single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.white_board_view = null;
    target.appliance_view = null;
    target.color_select_view = null;
    target.page_control_view = null;
    target.pb_loading = null;

    viewWhiteBoard.setOnTouchListener(null);
    viewWhiteBoard = null;
  }
}
