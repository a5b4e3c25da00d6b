/*
 * Shows recommended drugs from an EvaluationBean in a collapsible list, each row with a name, an
 * add button and a divider. init inflates and binds the layout, builds the row adapter and wires
 * the header that hides or shows the list. setData stores the fromRecord flag and loads rows, and
 * the row adapter reads that flag to hide the add button. Taps on add are passed to the
 * DrugListener set through setDrugListener, so the listener has to be set before a row can be
 * tapped.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.main.bean.EvaluationBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.utils.CollectionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/*
* 推荐用药
* */

public class RecommendDrugView extends FrameLayout {
    @BindView(R.id.rv_recommend_drug)
    RecyclerView rvRecommendDrug;
    @BindView(R.id.iv_recommend_expand)
    ImageView ivRecommendExpand;
    @BindView(R.id.ll_recommend_expand)
    LinearLayout llRecommendExpand;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;

    /**
     * Raw adapter type; the anonymous subclass below fixes it to DrugListBean rows.
     */
    private BaseQuickAdapter adapter;

    /**
     * Despite the name, true means the list is currently hidden, as traced in the header click
     * handler below.
     */
    private boolean isExpand = false;
    private DrugListener drugListener;
    /**
     * Read by convert for each row; set by setData before new rows are bound.
     */
    private boolean fromRecord = false;

    public RecommendDrugView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_recomment_drug, this);
        ButterKnife.bind(this);
        rvRecommendDrug.setLayoutManager(new LinearLayoutManager(getContext()));
        // convert runs for each row as it is bound, so the button visibility and divider are
        // decided per row at bind time.
        adapter = new BaseQuickAdapter<EvaluationBean.DrugListBean, BaseViewHolder>(R.layout.item_recommend) {
            @Override
            protected void convert(BaseViewHolder helper, EvaluationBean.DrugListBean item) {
                helper.setText(R.id.tv_recommend, item.drugName);
                TextView tvAdd = helper.getView(R.id.tv_add_cf);
                // When the data comes from a record, the add button is hidden so no drug can be
                // added from it.
                if (fromRecord) {
                    tvAdd.setVisibility(GONE);
                } else {
                    tvAdd.setVisibility(VISIBLE);
                }
                // A fresh listener is attached on each bind, so a recycled row always reports the
                // item it currently shows.
                tvAdd.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        drugListener.addDrug(item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                View line = helper.getView(R.id.line);
                // Only the last row hides its divider: with 4 drugs, position 3 equals size 4
                // minus 1 and hides it, while positions 0 to 2 show theirs.
                if (helper.getAdapterPosition() == adapter.getData().size() - 1){
                    line.setVisibility(GONE);
                }else{
                    line.setVisibility(VISIBLE);
                }
            }
        };
        rvRecommendDrug.setAdapter(adapter);
        llRecommendExpand.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Starting with isExpand false, the first tap hides the list and shows the down
                // arrow, then flips isExpand to true; the next tap shows the list with the up
                // arrow.
                if (isExpand) {
                    rvRecommendDrug.setVisibility(VISIBLE);
                    ivRecommendExpand.setImageResource(R.drawable.ic_up);
                } else {
                    rvRecommendDrug.setVisibility(GONE);
                    ivRecommendExpand.setImageResource(R.drawable.ic_down);
                }
                isExpand = !isExpand;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public RecommendDrugView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecommendDrugView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reads drugList from the bean, so the bean itself must not be null.
     */
    public void setData(EvaluationBean evaluationBean,boolean isFromRecord) {
        List<EvaluationBean.DrugListBean> list = evaluationBean.drugList;
        // Assigned before setNewData because convert reads fromRecord while binding; with an empty
        // list the previous rows are cleared.
        fromRecord = isFromRecord;
        // An empty or null list shows the no-data text and clears the adapter's previous rows.
        if (!CollectionUtils.isEmpty(list)) {
            adapter.setNewData(list);
            tvNoData.setVisibility(GONE);
        }else {
            adapter.setNewData(new ArrayList<EvaluationBean.DrugListBean>());
            tvNoData.setVisibility(VISIBLE);
        }
    }
    /**
     * Callback for the add button of a row, receiving that row's drug.
     */
    public interface DrugListener {
        void addDrug(EvaluationBean.DrugListBean  drugListBean);
    }

    /**
     * Replaces any earlier listener; rows bound afterwards and existing rows both call whatever
     * listener is stored when tapped.
     */
    public void setDrugListener(DrugListener drugListener) {
        this.drugListener = drugListener;
    }
}
