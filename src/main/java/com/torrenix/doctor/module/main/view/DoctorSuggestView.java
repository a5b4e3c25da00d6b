/*
 * Shows a collapsible list of suggestions built from an evaluation. setData walks questionDTO's
 * conclusions and their items, turns each non-empty desc1 into a DoctorSuggestBean labelled
 * "添加到医嘱", and hands the list to a BaseQuickAdapter bound to rvSuggest. A row's tag reacts to a
 * click only while it still carries that label. It then passes the row, the adapter, the adapter's
 * list and the position to the SuggestListener set through setSuggestLisener, which must be set
 * before any row is tapped. Tapping the header toggles the list between shown and hidden.
 */
package com.torrenix.doctor.module.main.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.main.bean.DoctorSuggestBean;
import com.torrenix.doctor.module.main.bean.EvaluationBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.utils.CollectionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断建议
 */
public class DoctorSuggestView extends FrameLayout {


    /**
     * Filled by ButterKnife.bind in init, so these view fields are null until the layout has been
     * inflated and bound.
     */
    @BindView(R.id.rv_suggest)
    RecyclerView rvSuggest;
    @BindView(R.id.iv_suggest_expand)
    ImageView ivSuggestExpand;
    @BindView(R.id.ll_suggest_expand)
    LinearLayout llSuggestExpand;
    @BindView(R.id.tv_no_suggest)
    TextView tvNoSuggest;

    /**
     * Flips on each header tap. The first tap sees false and hides the list, so from then on true
     * means the list is hidden and the next tap shows it again.
     */
    private boolean isExpand = false;

    /**
     * Raw-typed adapter created in init. Its convert reads adapter.getData() so that a row can
     * tell whether it is the last one.
     */
    private BaseQuickAdapter adapter;
    /**
     * Reused across setData calls and cleared at the start of each one that has a questionDTO, so
     * rows from a previous evaluation never carry over.
     */
    private List<DoctorSuggestBean> descList;

    /**
     * Receives add requests from rows. It must be set before any tag can be tapped, because the
     * row click handler calls it directly.
     */
    private SuggestListener suggestListener;

    public DoctorSuggestView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Called by every constructor. It inflates view_doctor_suggest into this view first so
     * ButterKnife.bind can find the four ids, then wires the adapter and header, and creates
     * descList before any setData call can use it.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_doctor_suggest, this);
        ButterKnife.bind(this);

        rvSuggest.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<DoctorSuggestBean, BaseViewHolder>(R.layout.item_suggest) {
            @Override
            protected void convert(BaseViewHolder helper, final DoctorSuggestBean item) {
                helper.setText(R.id.tv_suggest, item.suggest);
                final List data = adapter.getData();
                final TextView addView = (TextView) helper.getView(R.id.tv_add);

                // Rows built from a record hide the tag entirely, but the label check below still
                // styles it.
                if(item.fromRecord){
                    addView.setVisibility(GONE);
                }else {
                    addView.setVisibility(VISIBLE);
                }
                // The label decides the look. The exact text "添加到医嘱" gets the blue style and is
                // shown as the tag text, while any other label gets the gray style and the text
                // "已添加" instead of the label itself.
                if (TextUtils.equals("添加到医嘱",item.label)){
                    addView.setTextColor(Color.parseColor("#FF449EFE"));
                    addView.setBackgroundResource(R.drawable.shape_suggest_label);
                    addView.setText(item.label);
                }else {
                    addView.setBackgroundResource(R.drawable.shape_suggest_gray_label);
                    addView.setTextColor(Color.parseColor("#FF999999"));
                    String name = "已添加";
                    addView.setText(name);
                }
                // A new listener is set on every bind because holders are reused. It reads the
                // position at click time rather than capturing it, so moves since binding are
                // taken into account.
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        int position = helper.getAdapterPosition();
                        // Only rows still labelled "添加到医嘱" forward the click. The listener
                        // receives the adapter, the list captured at bind time and the current
                        // position.
                        if (TextUtils.equals("添加到医嘱",item.label)) {
                            suggestListener.addSuggest(item, adapter, data, position);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                View view = helper.getView(R.id.line);
                // Hides the divider under the last row only. For example, with 3 rows, position 2
                // hides it and positions 0 and 1 show it.
                if (helper.getAdapterPosition() == adapter.getData().size() - 1) {
                    view.setVisibility(GONE);
                } else {
                    view.setVisibility(VISIBLE);
                }
            }
        };
        rvSuggest.setAdapter(adapter);
        llSuggestExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (isExpand) {
                    rvSuggest.setVisibility(VISIBLE);
                    ivSuggestExpand.setImageResource(R.drawable.ic_up);
                } else {
                    rvSuggest.setVisibility(GONE);
                    ivSuggestExpand.setImageResource(R.drawable.ic_down);
                }
                isExpand = !isExpand;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        descList = new ArrayList<>();
    }


    /**
     * data must not be null, and a null questionDTO leaves the previous rows in place. Otherwise
     * every item with a non-empty desc1 becomes one row, in conclusion order and then item order,
     * each carrying fromRecord. For example, items whose desc1 values are "a", "" and "b" give the
     * two rows "a" and "b".
     */
    public void setData(EvaluationBean data,boolean fromRecord){
        EvaluationBean.QuestionDTOBean questionDTO = data.questionDTO;
        if(questionDTO!=null){
            descList.clear();
            List<EvaluationBean.QuestionDTOBean.ConclusionDTOListBean> conclusionDTOList = questionDTO.conclusionDTOList;
            // Null or empty conclusion and item lists are skipped and add no rows.
            if(!CollectionUtils.isEmpty(conclusionDTOList)){
                for (EvaluationBean.QuestionDTOBean.ConclusionDTOListBean dto : conclusionDTOList) {
                    List<EvaluationBean.QuestionDTOBean.ConclusionDTOListBean.ItemListBean> itemList = dto.itemList;
                    if(!CollectionUtils.isEmpty(itemList)){
                        for (EvaluationBean.QuestionDTOBean.ConclusionDTOListBean.ItemListBean itemListBean : itemList) {

                            if(!TextUtils.isEmpty(itemListBean.desc1)){
                                DoctorSuggestBean doctorSuggestBean = new DoctorSuggestBean();
                                doctorSuggestBean.suggest = itemListBean.desc1;
                                doctorSuggestBean.label = "添加到医嘱";
                                doctorSuggestBean.fromRecord = fromRecord;
                                descList.add(doctorSuggestBean);
                            }
                        }
                    }
                }
            }
            // When no suggestion was found, the adapter is handed the empty list, so no old rows
            // stay, and the empty-state text is shown.
            if(!CollectionUtils.isEmpty(descList)){
                adapter.setNewData(descList);
                tvNoSuggest.setVisibility(GONE);
            }else {
                adapter.setNewData(descList);
                tvNoSuggest.setVisibility(VISIBLE);
            }
        }
    }


    public DoctorSuggestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoctorSuggestView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSuggestLisener(SuggestListener suggestListener){
        this.suggestListener = suggestListener;
    }

    public interface SuggestListener{
        void addSuggest(DoctorSuggestBean item, BaseQuickAdapter adapter, List<DoctorSuggestBean> data, int position);
    }
}
