/*
 * Shows a dialog for choosing between the text (IM) and video reception services, marking the
 * chosen row with a highlighted background and a check icon. Callers create it with newInstance,
 * which puts the list of ReceptionChooseParam into the arguments. init reads that list back after
 * the views are bound and paints the two rows. Tapping a row marks only the matching entries as
 * chosen and repaints. The confirm button passes that same list to the OnReceptionChoose callback,
 * and the close button dismisses. The lifecycle overrides forward to the Sensors tracking helper.
 */
package com.torrenix.doctor.module.main.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.main.bean.DoctorServiceId;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 医生接诊服务选择弹出框
 */
public class DialogReceptionChoose extends DialogFragment {

    /**
     * Bound in onCreateView; these fields are valid only after that call.
     */
    @BindView(R.id.rl_text_item)
    RelativeLayout rlTextItem;
    @BindView(R.id.image_text_select)
    ImageView imageTextSelect;
    @BindView(R.id.rl_video_item)
    RelativeLayout rlVideoItem;
    @BindView(R.id.image_video_select)
    ImageView imageVideoSelect;

    /**
     * Set by the caller; while it is null, the confirm button does nothing.
     */
    private OnReceptionChoose mOnReceptionChoose;
    /**
     * Read from the arguments in init; setChoose changes its entries in place, and the callback
     * receives that same list.
     */
    private ArrayList<ReceptionChooseParam> params;

    /**
     * init runs here because onActivityCreated comes after onCreateView, so setData can use the
     * bound views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        // Requires arguments holding "params", so the dialog must be created through newInstance.
        params = (ArrayList<ReceptionChooseParam>) getArguments().getSerializable("params");
        setData();
    }

    public static DialogReceptionChoose newInstance(ArrayList<ReceptionChooseParam> params) {
        DialogReceptionChoose dialog = new DialogReceptionChoose();
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Only VIDEO and IM entries affect a row, and other ids are ignored; if two entries share an
     * id, the later one decides. An empty list leaves both rows as inflated.
     */
    private void setData() {
        for (ReceptionChooseParam receptionChooseParam : params) {
            if (receptionChooseParam.doctorServiceId == DoctorServiceId.VIDEO) {
                if (receptionChooseParam.choose) {
                    rlVideoItem.setBackgroundResource(R.drawable.bg_dialog_reception_choose_item);
                    imageVideoSelect.setVisibility(View.VISIBLE);
                } else {
                    rlVideoItem.setBackgroundResource(R.drawable.selector_main_select_service_dialog);
                    imageVideoSelect.setVisibility(View.GONE);
                }
            }
            if (receptionChooseParam.doctorServiceId == DoctorServiceId.IM) {
                if (receptionChooseParam.choose) {
                    rlTextItem.setBackgroundResource(R.drawable.bg_dialog_reception_choose_item);
                    imageTextSelect.setVisibility(View.VISIBLE);
                } else {
                    rlTextItem.setBackgroundResource(R.drawable.selector_main_select_service_dialog);
                    imageTextSelect.setVisibility(View.GONE);
                }
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog has no title and a transparent window background, and neither the back key
        // nor an outside touch dismisses it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除Dialog的标题样式
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The fragment's own flag is also set, because DialogFragment applies it to the dialog it
        // shows.
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the view is then bound to this fragment's annotated fields
        // and click handler.
        View view = inflater.inflate(R.layout.dialog_reception_choose_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick({R.id.ll_close, R.id.ll_sure, R.id.rl_text_item, R.id.rl_video_item})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_close:
                dismiss();
                break;
            // Hands the current list to the callback; the dialog itself stays open here.
            case R.id.ll_sure:
                if (mOnReceptionChoose != null) {
                    mOnReceptionChoose.onCallback(params);
                }
                break;
            case R.id.rl_text_item:
                setChoose(DoctorServiceId.IM);
                break;
            case R.id.rl_video_item:
                setChoose(DoctorServiceId.VIDEO);
                break;
        }
    }

    /**
     * Example: with [IM chosen, VIDEO not], setChoose(VIDEO) leaves IM false and VIDEO true. An id
     * that matches no entry leaves every entry false. It must be called only after init has loaded
     * params.
     */
    public void setChoose(int doctorServiceId) {
        for (ReceptionChooseParam receptionChooseParam : params) {
            if (receptionChooseParam.doctorServiceId == doctorServiceId) {
                receptionChooseParam.choose = true;
            } else {
                receptionChooseParam.choose = false;
            }
        }
        setData();
    }

    public void setOnReceptionChoose(OnReceptionChoose onReceptionChoose) {
        mOnReceptionChoose = onReceptionChoose;
    }

    /**
     * This hook and the ones below only forward lifecycle and visibility changes to the Sensors
     * analytics tracker after calling super.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Receives the full list, with its current choose flags, when the confirm button is pressed.
     */
    public interface OnReceptionChoose {
        void onCallback(ArrayList<ReceptionChooseParam> params);
    }

    /**
     * Serializable so that a list of these can be stored in the fragment arguments.
     */
    public static class ReceptionChooseParam implements Serializable {
        public ReceptionChooseParam(int doctorServiceId, boolean choose, int serviceEnable) {
            this.doctorServiceId = doctorServiceId;
            this.choose = choose;
            this.serviceEnable = serviceEnable;
        }

        /**
         * Changed in place by setChoose and read by setData to paint the rows.
         */
        public boolean choose;
        public int serviceEnable;
        public int doctorServiceId;
    }
}
