/*
 * Shows a collapsible patient panel with three lists taken from an EvaluationBean: denied items
 * from notList, one disease entry per conclusion of questionDTO, and symptoms from bzList. setData
 * rebuilds each list from rows made by createItemView. Each section shows its empty-state text
 * when its source list is null or empty. Tapping the header toggles the detail block llDetail,
 * with isExpand flipping on every tap.
 */
package com.torrenix.doctor.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.main.bean.EvaluationBean;
import com.torrenix.library.utils.CollectionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 患者信息
 */
public class PatientDetailView extends FrameLayout {


    @BindView(R.id.iv_patient_expand)
    ImageView ivPatientExpand;
    @BindView(R.id.ll_patient_expand)
    LinearLayout llPatientExpand;
    @BindView(R.id.tv_disease)
    TextView tvDisease;
    @BindView(R.id.tv_symptoms)
    TextView tvSymptoms;
    @BindView(R.id.tv_deny)
    TextView tvDeny;
    @BindView(R.id.ll_detail)
    LinearLayout llDetail;
    @BindView(R.id.ll_deny)
    LinearLayout llDeny;
    @BindView(R.id.ll_disease)
    LinearLayout llDisease;
    @BindView(R.id.ll_symptoms)
    LinearLayout llSymptoms;

    /**
     * The first header tap sees false and hides llDetail, so afterwards the flag is true while the
     * detail is hidden.
     */
    private boolean isExpand = false;


    public PatientDetailView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Inflates item_patient_deny without a parent, so the container it is added to supplies
     * default layout params. All three sections use it for their rows.
     */
    private View createItemView(String str) {
        View v = View.inflate(getContext(), R.layout.item_patient_deny, null);
        TextView textView = v.findViewById(R.id.tv_text);
        textView.setText(str);
        return v;
    }

    public PatientDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PatientDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all constructors. It inflates first so ButterKnife.bind can find the nine ids,
     * then wires the header tap.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_patient_detail, this);
        ButterKnife.bind(this);
        llPatientExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
               if(isExpand){
                   llDetail.setVisibility(VISIBLE);
                   ivPatientExpand.setImageResource(R.drawable.ic_up);
               }else {
                   llDetail.setVisibility(GONE);
                   ivPatientExpand.setImageResource(R.drawable.ic_down);
               }
               isExpand = !isExpand;
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * data must not be null. In each section the old rows are removed first, except the disease
     * section when there is no questionDTO. With an empty or null list only the empty-state text
     * is shown.
     */
    public void setData(EvaluationBean data) {
        List<String> notList = data.notList;
        llDeny.removeAllViews();
        if(!CollectionUtils.isEmpty(notList)){
            for (int i = 0; i < notList.size(); i++) {
                llDeny.addView(createItemView(notList.get(i)));
            }
            tvDeny.setVisibility(GONE);
        }else {
            tvDeny.setVisibility(VISIBLE);
        }

        //问诊结论
        EvaluationBean.QuestionDTOBean questionDTO = data.questionDTO;
        // Without questionDTO, the disease section keeps both its old rows and its old empty-state
        // visibility.
        if(questionDTO!=null){
            List<EvaluationBean.QuestionDTOBean.ConclusionDTOListBean> conclusionDTOList = questionDTO.conclusionDTOList;
            llDisease.removeAllViews();
            if(!CollectionUtils.isEmpty(conclusionDTOList)){
                for (int i = 0; i < conclusionDTOList.size(); i++) {
                    EvaluationBean.QuestionDTOBean.ConclusionDTOListBean conclusionDTOListBean = conclusionDTOList.get(i);
                    EvaluationBean.QuestionDTOBean.ConclusionDTOListBean.ConclusionBean conclusion = conclusionDTOListBean.conclusion;
                    // A conclusion entry without a conclusion object adds no row, yet the empty
                    // text is still hidden whenever the list itself is non-empty. Each row reads
                    // expert, a line break, then expl, so expert "X" and expl "Y" give the two
                    // lines "X" and "Y".
                    if(conclusion!=null){
                        llDisease.addView(createItemView(conclusion.expert+"\n"+conclusion.expl));
                    }
                }
                tvDisease.setVisibility(GONE);
            }else {
                tvDisease.setVisibility(VISIBLE);
            }
        }

        //症状
        List<String> bzList = data.bzList;
        llSymptoms.removeAllViews();
        if(!CollectionUtils.isEmpty(bzList)){
            // One row per string, added in list order.
            for (String s : bzList) {
                llSymptoms.addView(createItemView(s));
            }
            tvSymptoms.setVisibility(GONE);
        }else {
            tvSymptoms.setVisibility(VISIBLE);
        }
    }
}
