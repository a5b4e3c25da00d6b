/*
 * Shows a prescription's drugs in one of two vertical lists, choosing the list by the runtime type
 * of the object given to setData. init inflates the layout, binds both RecyclerViews and gives
 * each its own adapter once, so setData only swaps rows and toggles visibility. A patent
 * prescription shows the first list and hides the second; a Chinese prescription does the opposite
 * and also hands its usage and requirement to its adapter.
 */
package com.torrenix.doctor.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean;
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean;
import com.torrenix.doctor.module.main.adapter.ChineseDrugsAdapter;
import com.torrenix.doctor.module.main.adapter.PrescriptionDrugsAdapter;
import com.torrenix.library.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/*
* 展示处方中的药品
* */

public class PrescriptionDrugsView extends FrameLayout {
    @BindView(R.id.rv_drugs)
    RecyclerView rvDrugs;
    @BindView(R.id.rv_chinese_drugs)
    RecyclerView rvChineseDrugs;
    /**
     * Both adapters are created once in init and reused by each setData call; only their data
     * changes.
     */
    private PrescriptionDrugsAdapter prescriptionDrugsAdapter;
    private ChineseDrugsAdapter chineseDrugsAdapter;

    public PrescriptionDrugsView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_prescription_drugs, this);
        ButterKnife.bind(this);
        // Each list gets its own LinearLayoutManager, since one layout manager cannot be shared
        // between two RecyclerViews.
        rvDrugs.setLayoutManager(new LinearLayoutManager(getContext()));
        prescriptionDrugsAdapter = new PrescriptionDrugsAdapter();
        rvDrugs.setAdapter(prescriptionDrugsAdapter);
        rvChineseDrugs.setLayoutManager(new LinearLayoutManager(getContext()));
        chineseDrugsAdapter = new ChineseDrugsAdapter();
        rvChineseDrugs.setAdapter(chineseDrugsAdapter);
    }

    public PrescriptionDrugsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrescriptionDrugsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Takes Object so one view can show either bean type; anything else, null included, matches
     * neither instanceof test and leaves the lists and their rows as they were.
     */
    public void setData(Object obj) {

        if (obj instanceof PatentPrescriptionBean) {
            // Hiding the other list means that when setData is called again with the other bean
            // type, only the rows of the current prescription stay on screen.
            rvChineseDrugs.setVisibility(GONE);
            rvDrugs.setVisibility(VISIBLE);
            PatentPrescriptionBean patentPrescriptionBean = (PatentPrescriptionBean) obj;
            List<PatentPrescriptionBean.PatentDrugListBean> datas = patentPrescriptionBean.patentDrugList;
            // A null or empty drug list clears whatever rows the adapter had before.
            if (!CollectionUtils.isEmpty(datas)) {
                prescriptionDrugsAdapter.setNewData(datas);
            } else {
                prescriptionDrugsAdapter.setNewData(new ArrayList<PatentPrescriptionBean.PatentDrugListBean>());
            }
        } else if (obj instanceof ChinesePrescriptionBean) {
            // Mirror of the patent branch: the herbal list becomes visible and the patent list is
            // hidden.
            rvChineseDrugs.setVisibility(VISIBLE);
            rvDrugs.setVisibility(GONE);
            ChinesePrescriptionBean chinesePrescriptionBean = (ChinesePrescriptionBean) obj;
            List<ChinesePrescriptionBean.DecoctionPiecesListBean> datas = chinesePrescriptionBean.decoctionPiecesList;
            if (!CollectionUtils.isEmpty(datas)) {
                // The adapter fields are assigned before setNewData, so they are already set when
                // the new rows are bound; an empty list skips both and clears the rows.
                chineseDrugsAdapter.usage = chinesePrescriptionBean.usage;
                chineseDrugsAdapter.requirement = chinesePrescriptionBean.requirement;
                chineseDrugsAdapter.setNewData(datas);
            } else {
                // On this path usage and requirement keep whatever values an earlier call gave the
                // adapter.
                chineseDrugsAdapter.setNewData(new ArrayList<ChinesePrescriptionBean.DecoctionPiecesListBean>());
            }
        }
    }
}
