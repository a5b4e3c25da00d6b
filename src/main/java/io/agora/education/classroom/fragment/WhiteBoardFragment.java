package io.agora.education.classroom.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.herewhite.sdk.WhiteboardView;
import com.torrenix.doctor.R;

import io.agora.education.base.BaseFragment;
import io.agora.education.widget.whiteboard.ApplianceView;
import io.agora.education.widget.whiteboard.ColorPicker;
import io.agora.education.widget.whiteboard.PageControlView;

/**
 * The classroom whiteboard. A board this user may not write on hides its drawing tools; with
 * device inputs disabled, touches on the board are swallowed.
 */
public class WhiteBoardFragment extends BaseFragment {
    @BindView(R.id.white_board_view) WhiteboardView white_board_view;
    @BindView(R.id.appliance_view) ApplianceView appliance_view;
    @BindView(R.id.color_select_view) ColorPicker color_select_view;
    @BindView(R.id.page_control_view) PageControlView page_control_view;
    @BindView(R.id.pb_loading) ProgressBar pb_loading;

    private boolean inputsDisabled;
    private boolean writable = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_white_board;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // No whiteboard service runs here, so there is nothing to wait for.
        pb_loading.setVisibility(View.GONE);
        showTools();
    }

    public void disableDeviceInputs(boolean disabled) {
        inputsDisabled = disabled;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
        if (appliance_view != null) {
            showTools();
        }
    }

    boolean onTouch(View view, MotionEvent event) {
        return inputsDisabled;
    }

    private void showTools() {
        int visibility = writable ? View.VISIBLE : View.GONE;
        appliance_view.setVisibility(visibility);
        color_select_view.setVisibility(visibility);
        page_control_view.setVisibility(visibility);
    }
}
