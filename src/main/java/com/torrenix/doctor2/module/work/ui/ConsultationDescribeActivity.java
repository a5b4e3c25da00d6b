package com.torrenix.doctor2.module.work.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.annotation.GJDelegate;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.component.commonComponent.businessButton.BusinessButtonComponent;
import com.torrenix.component.commonComponent.page.SimplePage;
import com.torrenix.component.view.ComponentView;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.main.bean.RefuseReasonBean;
import com.torrenix.doctor.net.api.result.ActivityActuator;
import com.torrenix.doctor.net.api.result.LifecycleRequestActuator;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.work.consulation.ConsultationConDescribeDelegate;
import com.torrenix.doctor2.module.work.fragment.ConversationListFragment;
import com.torrenix.doctor2.module.work.ui.consultation.componet.RefuseReasonDialog;
import com.torrenix.doctor2.module.work.ui.consultation.vm.ConsultDescribeViewModel;
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord;
import com.torrenix.employ.helper.delegate.base.BaseConsultationDescribeDelegate;
import com.torrenix.ludekang.patient.delegate.LutekangConDescribeDelegate;

import java.util.ArrayList;
import java.util.List;

import debug.DebugUtils;
import delegate.ActivityDelegate;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import layout.ComponentNode;
import layout.PageInfo;

/**
 * An inquiry waiting for the doctor: its cards (built by the flavour's delegate from the inquiry
 * detail) and the buttons to transfer, reject or accept it. Accepting opens the chat; rejecting
 * and transferring ask for reasons first and close the page.
 */
@GJDelegate(community = ConsultationConDescribeDelegate.class, employ = BaseConsultationDescribeDelegate.class,
        lutekang = LutekangConDescribeDelegate.class)
@Route(path = "/work/consultationDescribe")
public class ConsultationDescribeActivity extends MultiActivity {
    public ActivityDelegate delegate;
    public String inquiryId;
    public InquiryRecord inquiry = new InquiryRecord();
    public SimplePage page;
    private List<BusinessButtonComponent> buttons;
    private LinearLayout topLayout;
    private LinearLayout middleLayout;
    private LinearLayout bottomLayout;
    /** True once the page is built; later records only update the inquiry's state. */
    private boolean skipLoad;
    private ConsultDescribeViewModel viewModel;

    @Override
    protected void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        inquiryId = getIntent().getStringExtra("inquiryId");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        PageInfo pageInfo = new PageInfo(new ArrayList<>(), null, false, "", PageInfo.TYPE_PAGE, null);
        page = new SimplePage(this, this, pageInfo);
        root.addView(page.itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        page.bindView(root, pageInfo);
        ComponentView buttonView = new ComponentView(this);
        buttonView.setId(R.id.componentView);
        buttonView.inflate(buttonGroup());
        root.addView(buttonView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        viewModel = BizViewModel.of(this, ConsultDescribeViewModel.class);
        viewModel.observeUITask(this);
        viewModel.observeProgress(this, mUIHelper);
        DebugUtils.init(this);
        // The delegate registers its observers first; the community delegate drops earlier ones.
        if (delegate != null) delegate.initView();
        observe(viewModel.getInquiryRecordRequest(), record -> {
            if (skipLoad) return;
            inquiry = record;
            skipLoad = true;
            viewModel.queryInquiryDetailInfo(inquiryId);
        });
        observe(viewModel.getDictionaryRequest(), reasons -> askReasons(reasons, 0));
        observe(viewModel.getSwitchDictionaryRequest(), reasons -> askReasons(reasons, 2));
        observe(viewModel.getRejectInquiryRequest(), record -> finish());
        observe(viewModel.getSwitchInquiryRequest(), record -> finish());
        observe(viewModel.getAcceptInquiryRequest(), record -> {
            String source = getIntent().getStringExtra("source");
            ConversationListFragment.Companion.openChat(this, record, TextUtils.isEmpty(source) ? getPageName() : source, false);
            finish();
        });
        if (!TextUtils.isEmpty(inquiryId)) viewModel.queryInquiryDetail(inquiryId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A page already built re-reads the inquiry, so one taken meanwhile ends its countdown.
        if (skipLoad) viewModel.queryInquiryDetail(inquiryId);
        if (delegate != null) delegate.onResume();
    }

    private <T> void observe(LifecycleRequestActuator<T> request, Callback<T> onSuccess) {
        request.observe(this, false, (Function1<ActivityActuator<T>, Unit>) actuator -> {
            actuator.onSuccess(data -> {
                if (data != null) onSuccess.call(data);
                return Unit.INSTANCE;
            });
            actuator.onException(e -> {
                showToast(e.getMessage());
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    /** type 0 asks for reject reasons, 2 for transfer reasons; the chosen ones are sent as JSON. */
    private void askReasons(List<RefuseReasonBean> reasons, int type) {
        RefuseReasonDialog dialog = new RefuseReasonDialog(this, reasons, type);
        dialog.getResultLiveData().observe(this, json -> {
            if (type == 0) {
                viewModel.rejectInquiryDetail(inquiryId, json);
            } else {
                viewModel.setSwitchEnabled(true);
                viewModel.switchInquiryDetail(inquiryId, inquiry.getSource() == null ? "" : inquiry.getSource(), json);
            }
        });
        dialog.show();
    }

    /** Debug builds show reject and accept; others also transfer, first. */
    private ComponentNode buttonGroup() {
        String[] labels = DebugUtils.isDebug() ? new String[]{"拒诊", "去接诊"} : new String[]{"转诊", "拒诊", "去接诊"};
        List<ComponentNode> children = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            boolean accept = i == labels.length - 1;
            String style = "{\"bttonRole\":" + (accept ? 0 : 2) + ",\"bttonWeightType\":1,\"componentWeight\":1,"
                    + "\"marginTop\":8,\"marginLeft\":16,\"marginBottom\":24" + (accept ? ",\"marginRight\":16}" : "}");
            children.add(new ComponentNode("businessButton", null, style, "", "", "", "", "1.0", null, null,
                    "{\"text\":\"" + labels[i] + "\"}"));
        }
        return new ComponentNode("buttonGroups", children, "{\"weightSum\":" + labels.length + "}");
    }

    public boolean isSkipLoad() {
        return skipLoad;
    }

    public String getPageName() {
        return "咨询详情";
    }

    public List<BusinessButtonComponent> getButtons() {
        return buttons;
    }

    public void setButtons(List<BusinessButtonComponent> buttons) {
        this.buttons = buttons;
    }

    public LinearLayout getTopLayout() {
        return topLayout;
    }

    public void setTopLayout(LinearLayout topLayout) {
        this.topLayout = topLayout;
    }

    public LinearLayout getMiddleLayout() {
        return middleLayout;
    }

    public void setMiddleLayout(LinearLayout middleLayout) {
        this.middleLayout = middleLayout;
    }

    public LinearLayout getBottomLayout() {
        return bottomLayout;
    }

    public void setBottomLayout(LinearLayout bottomLayout) {
        this.bottomLayout = bottomLayout;
    }

    private interface Callback<T> {
        void call(T data);
    }
}
