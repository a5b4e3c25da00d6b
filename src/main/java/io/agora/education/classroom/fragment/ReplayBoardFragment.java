package io.agora.education.classroom.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.herewhite.sdk.WhiteboardView;
import com.torrenix.doctor.R;

import io.agora.education.base.BaseFragment;
import io.agora.education.widget.ReplayControlView;

/**
 * The whiteboard of a recorded class with its replay controls; touches go to the board.
 */
public class ReplayBoardFragment extends BaseFragment {
    @BindView(R.id.white_board_view) WhiteboardView white_board_view;
    @BindView(R.id.replay_control_view) ReplayControlView replay_control_view;
    @BindView(R.id.pb_loading) ProgressBar pb_loading;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_replay_board;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // No whiteboard service runs here, so there is nothing to wait for.
        pb_loading.setVisibility(View.GONE);
    }

    boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
