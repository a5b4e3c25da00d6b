/*
 * Shows the user's bank cards in a pull-to-refresh list fed by BankCardViewModel and lets them
 * add, edit or unbind a card. IntialComponent binds views, wires the adapter and observers, then
 * requests the first load. Each emitted list goes through the adapter's setNewData, which swaps a
 * null or empty list for the single ADD_CARD placeholder and shows the edit/unbind menu only when
 * real cards exist. Edit and unbind act on the first list item, and a successful result triggers a
 * reload. With an auto_jump_url extra, a non-empty list forwards to that web page and closes this
 * screen.
 */
package com.torrenix.doctor2.module.mine;

import app.common.ToastUtils;
import app.dialog.CancelConfirmDialog;
import app.privacy.PrivacySpans;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BizViewModel;
import com.torrenix.basics.view.ListEmptyView;
import com.torrenix.doctor.R;
import com.torrenix.doctor2.core.MultiActivity;
import com.torrenix.doctor2.module.mine.bean.BankCard;
import com.torrenix.doctor2.module.mine.vm.BankCardViewModel;
import com.torrenix.doctor2.module.web.WebActivityV2;
import com.torrenix.doctor2.widget.MessageDialog;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.ruffian.library.widget.RLinearLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import divider.ItemDividerDecoration;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/mine/MyBankCardListActivity")
public class MyBankCardListActivity extends MultiActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ll_menu)
    RLinearLayout ll_menu;
    @BindView(R.id.card_edit)
    TextView card_edit;
    @BindView(R.id.tv_untying)
    TextView tv_untying;
    /**
     * Created with the activity, but its setNewData touches ll_menu, so it must not receive data
     * before ButterKnife.bind has filled that field.
     */
    private BankListAdapter adapter = new BankListAdapter();
    private MyBankAddOrEditDialog addOrEditDialog;
    private BankCardViewModel viewModel;
    /**
     * Can become null if the launch intent lacks the extra; the TextUtils.isEmpty check below
     * treats null and "" alike.
     */
    private String jumpUrl ="";

    /**
     * Shown together with the add/edit dialog when the placeholder row is tapped; its single
     * button only dismisses it.
     */
    private void showBankTipDialog() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitle("绑定银行卡提示");
        dialog.setSpannedMessage(Gravity.CENTER, PrivacySpans.createPrivacyText(this));
        dialog.setWidthRatio(0.7f);
        dialog.addButton(1, "我知道了", 0xFFFE6057);
        dialog.setListener((dialog1, which) -> dialog1.dismiss());
        dialog.show();
    }

    @Override
    protected void IntialComponent(Bundle bundle) {
        super.IntialComponent(bundle);
        // The layout must be set before ButterKnife.bind, because binding looks up every field's
        // view in it.
        super.setContentView(R.layout.v2_mybank_list);
        if (getIntent() != null){
            jumpUrl = getIntent().getStringExtra("auto_jump_url");
        }
        ButterKnife.bind(this);

        addOrEditDialog = new MyBankAddOrEditDialog(this);

        viewModel = BizViewModel.of(MyBankCardListActivity.this, BankCardViewModel.class);
        viewModel.observeUITask(MyBankCardListActivity.this);
        viewModel.observeProgress(MyBankCardListActivity.this, mUIHelper);

        adapter.setEmptyView(new ListEmptyView(getContext()));
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Convert registers child clicks only on placeholder rows, so in practice this is
                // the ADD_CARD marker, compared by identity.
                BankCard.Item item = (BankCard.Item) adapter.getItem(position);
                addOrEditDialog.showItem(item);
                if (item == BankCard.ADD_CARD){
                    showBankTipDialog();
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ItemDividerDecoration(this, 1, 0, 10));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The whole list comes from one request, so there is nothing to page in.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh passes false, while the first load at the end of setup passes
                // true.
                viewModel.loadBankCardList(false);
            }
        });

        viewModel.bankCardList.observe(this, new Observer<List<BankCard.Item>>() {
            @Override
            public void onChanged(List<BankCard.Item> list) {
                // Ends the refresh spinner on every emission, including a null list.
                refreshLayout.finishRefresh();
                // Null becomes an empty list, which setNewData then turns into the one-item
                // placeholder list.
                adapter.setNewData(list == null ? new ArrayList<BankCard.Item>() : list);
                // Once a card is bound, continue to the page that was requested on launch
                if (list != null && !list.isEmpty() && !TextUtils.isEmpty(jumpUrl)){
                    // This also fires on the first load, so a user who already has a card is
                    // forwarded at once.
                    WebActivityV2.start(MyBankCardListActivity.this,jumpUrl,true);
                    finish();
                }
            }
        });

        viewModel.bankCardResult.observe(this, new Observer<BankCardViewModel.Result2<Object>>() {
            @Override
            public void onChanged(BankCardViewModel.Result2<Object> result) {
                // String concatenation turns a null message into the text "null" instead of
                // passing null.
                ToastUtils.showToast(getContext(), result.message + "");
                // Code 0 counts as success; the list is reloaded so a bound or unbound card shows
                // up.
                if (result.code == 0) {
                    viewModel.loadBankCardList(false);
                }
            }
        });

        // Runs after both observers are registered, so the first result reaches them.
        viewModel.loadBankCardList(true);

        setStatusBarColor(R.color.white);

        card_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is visible only when real cards are listed, so item 0 is a real card,
                // and only the first card is edited.
                addOrEditDialog.showItem(adapter.getItem(0));
            }
        });

        tv_untying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CancelConfirmDialog confirmDialog = new CancelConfirmDialog("解绑银行卡", "请确认是否解除此银行卡的绑定", "保持绑定", "仍要解绑", MyBankCardListActivity.this);
                confirmDialog.setConfirmClickListener(() -> {
                    // The outcome comes back through the bankCardResult observer above, which
                    // reloads on success.
                    viewModel.unbindBankCard(adapter.getItem(0).name,adapter.getItem(0).cardNumber);
                    return null;
                });
                confirmDialog.setCancelClickListener(() -> null);
                confirmDialog.show();
            }
        });
    }

    /**
     * Wired by the binding class through a debouncing listener rather than set here.
     */
    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    public class BankListAdapter extends BaseQuickAdapter<BankCard.Item, BaseViewHolder> {
        public BankListAdapter() {
            super(R.layout.v2_mybank_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, BankCard.Item item) {
            // The two sections are toggled opposite each other, so each row shows either the add
            // entry or a card.
            helper.setGone(R.id.ll_card_add, item == BankCard.ADD_CARD);
            helper.setGone(R.id.ll_card_show, item != BankCard.ADD_CARD);

            if (item == BankCard.ADD_CARD) {
                // Only placeholder rows get a child click, which is what drives the item-child
                // listener set in IntialComponent.
                helper.addOnClickListener(R.id.ll_card_add);
            } else {
                bindCardText(helper, item);
            }
        }

        protected void bindCardText(BaseViewHolder helper, BankCard.Item item) {
            // Null fields become empty strings, so bank "X" with a null cardType gives " X " and
            // never the text "null".
            helper.setText(R.id.card_type, new StringBuffer().append(" ").append(item.bank == null ? "" : item.bank).append(" ").append(item.cardType == null ? "" : item.cardType).toString());
            // Shows cardNumberEncrypt; cardNumber is sent only when unbinding.
            helper.setText(R.id.card_des, item.cardNumberEncrypt);
        }

        @Override
        public void setNewData(@Nullable List<BankCard.Item> data) {
            // Hiding the menu in the else branch happens inside the anonymous list's initializer,
            // before super.setNewData runs.
            if (data != null && !data.isEmpty()) {
                super.setNewData(data);
                ll_menu.setVisibility(View.VISIBLE);
            }else{
                // No cards yet: show only the "add card" entry and hide the menu
                super.setNewData(new ArrayList<BankCard.Item>() {{
                    add(BankCard.ADD_CARD);
                    ll_menu.setVisibility(View.GONE);
                }});
            }
        }
    }
}
