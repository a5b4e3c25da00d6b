/*
 * Binds the replay fragment's whiteboard, replay controls and loading bar, and routes touches on
 * the whiteboard to the fragment's onTouch. Unbind clears the three fields and removes the touch
 * listener.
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

import io.agora.education.widget.ReplayControlView;

public class ReplayBoardFragment_ViewBinding implements Unbinder {
  private ReplayBoardFragment target;

  /**
   * Kept separately so unbind can still detach the listener after the target's field is cleared.
   */
  private View viewWhiteBoard;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public ReplayBoardFragment_ViewBinding(final ReplayBoardFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.white_board_view, "field 'white_board_view' and method 'onTouch'");
    target.white_board_view = Utils.castView(view, R.id.white_board_view, "field 'white_board_view'", WhiteboardView.class);
    viewWhiteBoard = view;
    // The fragment's return value decides whether the whiteboard consumes the event.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touchedView, MotionEvent event) {
        return target.onTouch(touchedView, event);
      }
    });
    target.replay_control_view = Utils.findRequiredViewAsType(source, R.id.replay_control_view, "field 'replay_control_view'", ReplayControlView.class);
    target.pb_loading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pb_loading'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplayBoardFragment target = this.target;
    // Throws on a second unbind, since target is nulled first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.white_board_view = null;
    target.replay_control_view = null;
    target.pb_loading = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    viewWhiteBoard.setOnTouchListener(null);
    viewWhiteBoard = null;
  }
}
