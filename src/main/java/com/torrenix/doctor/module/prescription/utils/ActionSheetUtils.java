/*
 * Builds and shows bottom sheets for picking items, on top of the pickerview library's
 * OptionsPickerView. Each static show method inflates a custom layout, hides the library's own
 * wheel, and puts the items in a RecyclerView whose row taps and buttons drive the selection.
 * Selection state lives either on the items' isCheck flags or, in the diagnosis search sheet, in a
 * local list mirrored by a row of tags. Results go back through the callback interfaces declared
 * at the end. Every show method stores its sheet in the shared static pickerView before showing
 * it, and then sizes the dialog window to the screen width and a fraction of the height, pinned to
 * the bottom.
 */
package com.torrenix.doctor.module.prescription.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import app.common.EditTextUtil;
import app.common.ToastUtils;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.chat.bean.DiagnosisBean;
import com.torrenix.doctor.module.main.bean.EvaluationBean;
import com.torrenix.doctor.module.prescription.adapter.ActionSheetAdapter;
import com.torrenix.doctor.module.prescription.adapter.ActionSheetResultAdapter;
import com.torrenix.doctor.module.prescription.adapter.ActionSheetTagAdapter;
import com.torrenix.doctor.module.prescription.adapter.DrugAdapter;
import com.torrenix.doctor.module.prescription.bean.BasePickerBean;
import com.torrenix.doctor.module.prescription.bean.DrugBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.utils.CollectionUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Holds no per-instance state: every show method is static and works only through its arguments
 * and the static pickerView.
 */
public class ActionSheetUtils {

    /**
     * The sheet most recently built by any show method. It is reassigned before each sheet is
     * shown, so a handler that calls pickerView.dismiss() closes whichever sheet the field points
     * at when the click happens. That is the sheet just opened unless another show method has run
     * since.
     */
    private static OptionsPickerView pickerView;
    /**
     * Created lazily by getInstance and null until the first call.
     */
    private static ActionSheetUtils instance = null;

    /**
     * Private, so instances come only from getInstance.
     */
    private ActionSheetUtils() {
    }

    /**
     * The outer null check skips the lock once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static ActionSheetUtils getInstance() {
        if (instance == null) {
            synchronized (ActionSheetUtils.class) {
                if (instance == null) {
                    instance = new ActionSheetUtils();
                }
            }
        }
        return instance;
    }


    /**
     * Shows a multi-select sheet over list, with optional pull-to-refresh and load-more. Tapping a
     * row flips that item's isCheck. Submit gathers every checked item currently in the adapter,
     * including rows added by refreshCallBack, passes them to confirmCallBack and closes the
     * sheet. Because isCheck is written on the caller's own beans, checks made here stay set on
     * those objects after the sheet closes.
     */
    public static <T extends BasePickerBean> void showMultiActionSheetPage(final Context context,
                                                                           final String title,
                                                                           final List<T> list,
                                                                           final boolean isRefresh,
                                                                           final boolean isLoadMore,
                                                                           final ActionSheetUtils.RefreshCallBack refreshCallBack,
                                                                           final ActionSheetUtils.MultiCallBack confirmCallBack) {


        (pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {

            // Left empty because choices come from the RecyclerView rows, not from the wheel,
            // which customLayout hides.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
            }
        }).setLayout(R.layout.view_actionsheet_single_page_layout, new CustomListener() {

            @Override
            public void customLayout(View v) {
                // The library's wheel view is hidden so only this layout's list is visible.
                View optionspicker = v.findViewById(R.id.optionspicker);
                optionspicker.setVisibility(View.GONE);
                final SmartRefreshLayout srRefresh = v.findViewById(R.id.sr_refresh);
                final RecyclerView recyclerView = v.findViewById(R.id.rv_single);

                final Button btnSubmit = v.findViewById(R.id.btnSubmit);
                Button btnCancel = v.findViewById(R.id.btnCancel);

                TextView tvTitle = v.findViewById(R.id.tvTitle);
                tvTitle.setText(title);

                // The adapter gets the caller's list as given, so its rows are the same bean
                // objects whose isCheck flags the handlers below change.
                final ActionSheetAdapter actionSheetAdapter = new ActionSheetAdapter(list);

                // Rows are separated by a light grey divider drawn from a plain ColorDrawable.
                DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                ColorDrawable colorDrawable = new ColorDrawable();
                colorDrawable.setColor(Color.parseColor("#eeeeee"));
                itemDecoration.setDrawable(colorDrawable);

                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(actionSheetAdapter);


                // Pull-down and load-more are enabled only as the caller asked. When both flags
                // are false, the listener below never fires.
                srRefresh.setEnableRefresh(isRefresh);
                srRefresh.setEnableLoadMore(isLoadMore);
                // Both gestures hand the adapter and the refresh layout to refreshCallBack. This
                // file never ends the refreshing or loading state itself, so the callback is left
                // to do that once its data is in.
                srRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        refreshCallBack.onLoadMore(actionSheetAdapter, srRefresh);
                    }

                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        refreshCallBack.onRefresh(actionSheetAdapter, srRefresh);

                    }
                });
                actionSheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The item is read from the adapter's current data rather than the
                        // original list, so rows appended by load-more toggle too.
                        BasePickerBean bean = (BasePickerBean) adapter.getData().get(position);
                        if (bean != null) {
                            bean.isCheck = !bean.isCheck;
                            // The whole list is redrawn so the tapped row shows its flipped flag.
                            actionSheetAdapter.notifyDataSetChanged();
                        }
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This local list shadows the method parameter and collects only the
                        // checked items, in adapter order. Example: rows A, B and C with B and C
                        // checked give [B, C].
                        List<T> list = new ArrayList<>();

                        List<BasePickerBean> data = actionSheetAdapter.getData();

                        if (!CollectionUtils.isEmpty(data)) {
                            for (BasePickerBean bean : data) {
                                if (bean.isCheck) {
                                    // Unchecked cast: the adapter hands back BasePickerBean, and
                                    // the items are taken to be the caller's T.
                                    list.add((T) bean);
                                }
                            }
                        }
                        // With nothing checked, the sheet stays open and a toast asks the user to
                        // choose. Otherwise the callback runs first and the sheet is dismissed
                        // after it returns.
                        if (CollectionUtils.isEmpty(list)) {
                            ToastUtils.showToast(context,"您还没有选择,请选择！");
                        } else {
                            confirmCallBack.onCallBack(list);
                            pickerView.dismiss();

                        }
                    }
                });
                // Cancel only closes the sheet; checks already toggled stay on the beans.
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.dismiss();
                    }
                });

            }
        })
            .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#449EFE"))
                .setCancelable(true)
                .setOutsideCancelable(true)
                .setBgColor(Color.parseColor("#449EFE"))
                .setTitleSize(18)
                .setTitleText(title)
                .setTitleColor(Color.parseColor("#333333"))
                .setContentSize(18)
                .build())
                .setPickerData(list == null ? new ArrayList<>() : list);
        // When the library supplies a dialog, its window is restyled into a bottom sheet. Without
        // one, the sheet is shown with the library's defaults.
        Dialog dialog = pickerView.getDialog();

        if (dialog != null) {

            // The container fills the width, wraps its height and sits at the bottom of its
            // parent, with no side margins.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;

            pickerView.getDialogContainer().setLayoutParams(params);
            // The window is sized from the default display: full width and two fifths of the
            // height.
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

            Display defaultDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
            attributes.width = defaultDisplay.getWidth();
            // Multiplying before dividing keeps the integer math from collapsing 2/5 to 0.
            // Example: a 2000-pixel-tall display gives 2000 * 2 = 4000, then 4000 / 5 = 800
            // pixels. A 1999-pixel display gives 3998 / 5 = 799, with the remainder dropped.
            attributes.height = defaultDisplay.getHeight() * 2 / 5;
            dialog.getWindow().setAttributes(attributes);
            // The window uses the dialog_anim animation style and bottom gravity, matching the
            // container's bottom placement.
            dialog.getWindow().setWindowAnimations(R.style.dialog_anim);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        // pickerView was just assigned from build(), so this shows the sheet built above.
        if (pickerView != null) {
            pickerView.show();
        }
    }

    /**
     * Same sheet as showMultiActionSheetPage, with one extra rule on Submit: at most maxSize items
     * may be checked. Checking more than that is not blocked while tapping. It is only rejected
     * when Submit is pressed, and the sheet then stays open.
     */
    public static <T extends BasePickerBean> void showMultiActionSheetPageLimit(final Context context,
                                                                                final String title,
                                                                                final List<T> list,
                                                                                final boolean isRefresh,
                                                                                final boolean isLoadMore,
                                                                                final int maxSize,
                                                                                final ActionSheetUtils.RefreshCallBack refreshCallBack,
                                                                                final ActionSheetUtils.MultiCallBack confirmCallBack) {

        (pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

            }
        }).setLayout(R.layout.view_actionsheet_single_page_layout, new CustomListener() {

            @Override
            public void customLayout(View v) {
                View optionspicker = v.findViewById(R.id.optionspicker);
                optionspicker.setVisibility(View.GONE);
                final SmartRefreshLayout srRefresh = v.findViewById(R.id.sr_refresh);
                final RecyclerView recyclerView = v.findViewById(R.id.rv_single);

                final Button btnSubmit = v.findViewById(R.id.btnSubmit);
                Button btnCancel = v.findViewById(R.id.btnCancel);

                TextView tvTitle = v.findViewById(R.id.tvTitle);
                tvTitle.setText(title);

                final ActionSheetAdapter actionSheetAdapter = new ActionSheetAdapter(list);

                DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                ColorDrawable colorDrawable = new ColorDrawable();
                colorDrawable.setColor(Color.parseColor("#eeeeee"));
                itemDecoration.setDrawable(colorDrawable);

                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(actionSheetAdapter);


                srRefresh.setEnableRefresh(isRefresh);
                srRefresh.setEnableLoadMore(isLoadMore);
                srRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        refreshCallBack.onLoadMore(actionSheetAdapter, srRefresh);

                    }

                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        refreshCallBack.onRefresh(actionSheetAdapter, srRefresh);

                    }
                });
                actionSheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        BasePickerBean bean = (BasePickerBean) adapter.getData().get(position);
                        if (bean != null) {
                            bean.isCheck = !bean.isCheck;
                            actionSheetAdapter.notifyDataSetChanged();
                        }
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked items are gathered in adapter order, including any rows loaded
                        // by refresh or load-more.
                        List<BasePickerBean> data = actionSheetAdapter.getData();
                        List<T> list = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(data)) {
                            for (BasePickerBean bean : data) {
                                if (bean.isCheck) {
                                    list.add((T) bean);
                                }
                            }
                        }
                        // The checks run in order: empty first, then the limit. Example: with
                        // maxSize 3, four checked rows give a toast naming 3 and the sheet stays
                        // open, while three checked rows all go to the callback. A maxSize of 0
                        // rejects every non-empty choice, so Submit can then never succeed.
                        if (CollectionUtils.isEmpty(list)) {
                            ToastUtils.showToast(context,"您还没有选择,请选择！");
                        } else if (list.size() > maxSize) {
                            ToastUtils.showToast(context,"你最多只能选择" + maxSize + "个！");
                        } else {
                            confirmCallBack.onCallBack(list);
                            // Dismissed only after the callback returns, so the callback runs
                            // while the sheet is still showing.
                            pickerView.dismiss();

                        }
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.dismiss();
                    }
                });

            }
        })
            .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#449EFE"))
                .setCancelable(true)
                .setOutsideCancelable(true)
                .setBgColor(Color.parseColor("#449EFE"))
                .setTitleSize(18)
                .setTitleText(title)
                .setTitleColor(Color.parseColor("#333333"))
                .setContentSize(18)
                .build())
                .setPickerData(list == null ? new ArrayList<>() : list);
        // Same bottom-sheet sizing as the other multi-select sheet: full display width and two
        // fifths of its height.
        Dialog dialog = pickerView.getDialog();

        if (dialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;

            pickerView.getDialogContainer().setLayoutParams(params);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

            Display defaultDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
            attributes.width = defaultDisplay.getWidth();
            attributes.height = defaultDisplay.getHeight() * 2 / 5;
            dialog.getWindow().setAttributes(attributes);
            dialog.getWindow().setWindowAnimations(R.style.dialog_anim);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        if (pickerView != null) {
            pickerView.show();
        }
    }

    /**
     * Shows a searchable multi-select sheet for diagnoses. The selection lives in selectList,
     * which is seeded from originResultList, shown as a horizontal tag row and mirrored into the
     * result adapter through updateSelect. Search box edits and refresh gestures go to the
     * callbacks together with the result adapter, which they fill. Submit passes selectList to
     * multiCallBack. Its elements are DiagnosisBean objects at runtime whatever T is, since they
     * come from originResultList and from the result adapter's rows.
     */
    public static <T extends BasePickerBean> void showMultiSearchActionSheetPage(final Context context,
                                                                                 final String title,
                                                                                 final List<DiagnosisBean> originList,
                                                                                 final List<DiagnosisBean> originResultList,
                                                                                 final boolean isRefresh,
                                                                                 final boolean isLoadMore,
                                                                                 final ActionSheetUtils.SearchCallBack searchCallBack,
                                                                                 final ActionSheetUtils.SearchRefreshCallBack refreshCallBack,
                                                                                 final ActionSheetUtils.MultiCallBack multiCallBack) {


        (pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

            }
        }).setLayout(R.layout.view_actionsheet_select_search_layout, new CustomListener() {

            @Override
            public void customLayout(View v) {
                View optionspicker = v.findViewById(R.id.optionspicker);
                optionspicker.setVisibility(View.GONE);
                final SmartRefreshLayout srRefresh = v.findViewById(R.id.sr_refresh);
                final RecyclerView recyclerView = v.findViewById(R.id.rv_single);
                // rv_select holds the chosen items as tags, separate from the search results in
                // rv_single.
                final RecyclerView rvResult = v.findViewById(R.id.rv_select);

                final Button btnSubmit = v.findViewById(R.id.btnSubmit);
                Button btnCancel = v.findViewById(R.id.btnCancel);

                final EditText etSearch = v.findViewById(R.id.et_search);
                TextView tvTitle = v.findViewById(R.id.tvTitle);
                tvTitle.setText(title);


                // The selection is a new list, so adding or removing tags never changes
                // originResultList itself, though the beans inside are shared.
                final List<T> selectList = new ArrayList<>();
                if (!CollectionUtils.isEmpty(originResultList)) {
                    selectList.addAll((List<? extends T>) originResultList);
                }
                // The tag row scrolls horizontally and starts hidden when nothing is preselected.
                final ActionSheetTagAdapter tagAdapter = new ActionSheetTagAdapter();
                rvResult.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                rvResult.setAdapter(tagAdapter);
                tagAdapter.setNewData(selectList);
                if (CollectionUtils.isEmpty(selectList)) {
                    rvResult.setVisibility(View.GONE);

                }
                // The result adapter gets both the full list and the preselected items.
                // updateSelect is called on it after every change to selectList to keep its marks
                // in step.
                final ActionSheetResultAdapter actionSheetAdapter = new ActionSheetResultAdapter(originList, originResultList);

                DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                ColorDrawable colorDrawable = new ColorDrawable();
                colorDrawable.setColor(Color.parseColor("#eeeeee"));
                itemDecoration.setDrawable(colorDrawable);

                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(actionSheetAdapter);
                // Each of the three TextWatcher phases is forwarded with the text as a string.
                // beforeTextChanged passes the text as it was before the edit, and the other two
                // pass the text after it.
                etSearch.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        searchCallBack.onBeforeTextChange(s.toString(), actionSheetAdapter, srRefresh);
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        searchCallBack.onTextChange(s.toString(), actionSheetAdapter, srRefresh);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        searchCallBack.onAfterTextChange(s.toString(), actionSheetAdapter, srRefresh);
                    }
                });

                srRefresh.setEnableRefresh(isRefresh);
                srRefresh.setEnableLoadMore(isLoadMore);
                // Refresh and load-more pass the query currently in the search box, so a page can
                // be fetched for the same search the user is looking at.
                srRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        refreshCallBack.onLoadMore(etSearch.getText().toString(), actionSheetAdapter, srRefresh);

                    }

                    @Override
                    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                        refreshCallBack.onRefresh(etSearch.getText().toString(), actionSheetAdapter, srRefresh);

                    }
                });
                tagAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The tag position is used as an index into selectList, which relies on
                        // the tag row listing selectList in the same order. An out-of-range
                        // position is caught and printed, leaving the selection unchanged.
                        try {
                            if (!CollectionUtils.isEmpty(selectList)) {
                                selectList.remove(position);
                            }
                            // After a removal, the tag row is redrawn and hidden if it is now
                            // empty, and the result adapter's marks are updated from the smaller
                            // list.
                            adapter.notifyDataSetChanged();
                            if (CollectionUtils.isEmpty(selectList)) {
                                rvResult.setVisibility(View.GONE);

                            }
                            if (actionSheetAdapter != null) {
                                actionSheetAdapter.updateSelect(selectList);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                });
                actionSheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Tapping a row toggles it in or out of the selection. Membership is
                        // decided by getItemTag, not by object identity, so a fresh result bean
                        // matches a preselected one with the same tag. TextUtils.equals treats two
                        // null tags as equal.
                        DiagnosisBean bean = (DiagnosisBean) adapter.getItem(position);

                        boolean isContain = false;
                        DiagnosisBean tempBean = null;
                        if (!CollectionUtils.isEmpty(selectList)) {
                            Iterator<T> iterator = selectList.iterator();

                            while (iterator.hasNext()) {
                                tempBean = (DiagnosisBean) iterator.next();
                                if (TextUtils.equals(tempBean.getItemTag(), bean.getItemTag())) {
                                    isContain = true;
                                    break;
                                }

                            }
                        }
                        // isContain alone decides the branch. When no tag matched, tempBean still
                        // holds the last element scanned and is not used. Example: with selection
                        // [A, B], tapping B's row removes B and leaves [A]; tapping C's row then
                        // gives [A, C].
                        if (!isContain) {
                            selectList.add((T) bean);
                        } else {
                            selectList.remove(tempBean);

                        }
                        if (tagAdapter != null) {
                            tagAdapter.notifyDataSetChanged();
                        }
                        if (!CollectionUtils.isEmpty(selectList)) {
                            // Scrolls the tag row to index selectList.size() - 1, which is the
                            // item just appended when one was added.
                            rvResult.smoothScrollToPosition(selectList.size() - 1);
                        }
                        if (actionSheetAdapter != null) {
                            actionSheetAdapter.updateSelect(selectList);
                        }
                        // The tag row is shown only while something is selected.
                        if (!CollectionUtils.isEmpty(selectList)) {
                            rvResult.setVisibility(View.VISIBLE);
                        } else {
                            rvResult.setVisibility(View.GONE);
                        }
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty selection keeps the sheet open with a toast. Otherwise the
                        // keyboard is hidden and the callback receives selectList itself, the same
                        // list object this sheet works on, before the sheet is dismissed.
                        if (CollectionUtils.isEmpty(selectList)) {
                            ToastUtils.showToast(context,"您还没有选择,请选择！");
                        } else {
                            SoftKeyBoardUtil.hideKeyBoard(etSearch);
                            multiCallBack.onCallBack(selectList);
                            pickerView.dismiss();
                        }

                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is hidden before closing so it does not stay up over the
                        // screen beneath.
                        SoftKeyBoardUtil.hideKeyBoard(etSearch);
                        pickerView.dismiss();
                    }
                });

                // setText fires the text watchers attached above, so searchCallBack is called with
                // an empty query while the sheet is being built.
                etSearch.setText("");
                // The keyboard request is posted 50 ms later on the calling thread's Handler. It
                // therefore runs after customLayout, build() and show() have returned and the
                // search box is on screen. new Handler() needs a Looper on the calling thread,
                // such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EditTextUtil.showKeyboard(etSearch);
                    }
                }, 50);


            }
        })
            .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#449EFE"))
                .setCancelable(true)
                .setOutsideCancelable(true)
                .setBgColor(Color.parseColor("#449EFE"))
                .setTitleSize(18)
                .setTitleText(title)
                .setTitleColor(Color.parseColor("#333333"))
                .setContentSize(18)
                .build())
                .setPickerData(originList == null ? new ArrayList<>() : originList);
        // This sheet is taller, at half the display height. Example: a 1921-pixel display gives
        // 1921 * 1 / 2 = 960 after integer truncation.
        Dialog dialog = pickerView.getDialog();

        if (dialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;

            pickerView.getDialogContainer().setLayoutParams(params);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

            Display defaultDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
            attributes.width = defaultDisplay.getWidth();
            attributes.height = defaultDisplay.getHeight() * 1 / 2;

            dialog.getWindow().setAttributes(attributes);
            dialog.getWindow().setWindowAnimations(R.style.dialog_anim);
            dialog.getWindow().setGravity(Gravity.BOTTOM);

        }

        if (pickerView != null) {
            pickerView.show();
        }
    }


    /**
     * Shows a single-choice sheet where tapping a row both selects and confirms it. The tapped
     * item becomes the only one with isCheck set, confirmCallBack receives its index and item, and
     * the sheet closes. The Submit button is wired but made invisible. Any exception while
     * building or showing the sheet is caught and ignored; in that case no sheet appears and the
     * caller is not told.
     */
    public static <T extends BasePickerBean> void showSingleActionSheet(final Context context,
                                                                        final String title,
                                                                        final List<T> list,
                                                                        final ActionSheetUtils.CallBack confirmCallBack) {

        try {
            (pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    //返回的分别是三个级别的选中位置
                }
            }).setLayout(R.layout.view_actionsheet_single_layout, new CustomListener() {

                @Override
                public void customLayout(View v) {
                    View optionspicker = v.findViewById(R.id.optionspicker);
                    optionspicker.setVisibility(View.GONE);
                    final RecyclerView recyclerView = v.findViewById(R.id.rv_single);

                    final Button btnSubmit = v.findViewById(R.id.btnSubmit);
                    Button btnCancel = v.findViewById(R.id.btnCancel);

                    TextView tvTitle = v.findViewById(R.id.tvTitle);
                    // INVISIBLE rather than GONE keeps the button's space in the layout, so the
                    // surrounding views hold their positions.
                    btnSubmit.setVisibility(View.INVISIBLE);
                    tvTitle.setText(title);

                    final ActionSheetAdapter actionSheetAdapter = new ActionSheetAdapter(list);

                    DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                    ColorDrawable colorDrawable = new ColorDrawable();
                    colorDrawable.setColor(Color.parseColor("#eeeeee"));
                    itemDecoration.setDrawable(colorDrawable);

                    recyclerView.addItemDecoration(itemDecoration);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.setAdapter(actionSheetAdapter);
                    actionSheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Positions are used as indexes into the caller's list, which the
                            // adapter was built from. An empty or null list makes the tap do
                            // nothing.
                            if (CollectionUtils.isEmpty(list)) {
                                return;
                            }
                            // Clearing every flag first keeps the choice single. Example: with
                            // item 0 checked, tapping row 2 clears item 0 and checks item 2, and
                            // the callback gets (2, item 2).
                            for (BasePickerBean bean : list) {
                                bean.isCheck = false;
                            }
                            list.get(position).isCheck = true;
                            actionSheetAdapter.notifyDataSetChanged();
                            // The sheet is captured before the callback runs. If the callback
                            // opens another sheet through this class, pickerView then points at
                            // the new one, and dismissing the captured reference still closes this
                            // sheet.
                            OptionsPickerView currentSheet = pickerView;
                            confirmCallBack.onCallBack(position, (T) list.get(position));
                            currentSheet.dismiss();
                        }
                    });
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Submit reports the first checked item. Its index comes from indexOf,
                            // which matches by equals, so with equal items it is the position of
                            // the first equal one. With no checked item, the sheet stays open with
                            // a toast.
                            if (!CollectionUtils.isEmpty(list)) {
                                for (BasePickerBean bean : list) {
                                    if (bean.isCheck) {
                                        int index = list.indexOf(bean);
                                        confirmCallBack.onCallBack(index, (T) bean);
                                        pickerView.dismiss();
                                        return;
                                    }
                                }
                            }
                            ToastUtils.showToast(context,"您还没有选择,请选择！");

                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerView.dismiss();
                        }
                    });

                }
            })
                .setCancelText("取消")
                    .setSubmitText("确定")
                    .setCancelColor(Color.parseColor("#999999"))
                    .setSubmitColor(Color.parseColor("#449EFE"))
                    .setCancelable(true)
                    .setOutsideCancelable(true)
                    .setBgColor(Color.parseColor("#449EFE"))
                    .setTitleSize(18)
                    .setTitleText(title)
                    .setTitleColor(Color.parseColor("#333333"))
                    .setContentSize(18)
                    .build())
                    .setPickerData(list == null ? new ArrayList<>() : list);
            // Sized and placed like the multi-select sheets: full width, two fifths of the height,
            // at the bottom.
            Dialog dialog = pickerView.getDialog();

            if (dialog != null) {

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);

                params.leftMargin = 0;
                params.rightMargin = 0;

                pickerView.getDialogContainer().setLayoutParams(params);
                WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

                Display defaultDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
                attributes.width = defaultDisplay.getWidth();
                attributes.height = defaultDisplay.getHeight() * 2 / 5;
                dialog.getWindow().setAttributes(attributes);
                dialog.getWindow().setWindowAnimations(R.style.dialog_anim);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }

            pickerView.show();
        } catch (Exception e) {

        }


    }

    /**
     * Same row-tap single-choice sheet as showSingleActionSheet, but without the try/catch, and
     * with cancelCallBack run when the Cancel button is pressed. Only that button calls
     * cancelCallBack; closing by back press or outside touch, both enabled on the builder, does
     * not reach it from this code. The library's own title is turned off with setShowTitle(false),
     * while the layout's tvTitle still shows title.
     */
    public static <T extends BasePickerBean> void showSingleActionWithCancelCallback(final Context context,
                                                                                     final String title,
                                                                                     final List<T> list,
                                                                                     final ActionSheetUtils.CallBack confirmCallBack,
                                                                                     final ActionSheetUtils.CancelCallBack cancelCallBack) {


        (pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
            }
        }).setLayout(R.layout.view_actionsheet_single_layout, new CustomListener() {

            @Override
            public void customLayout(View v) {
                View optionspicker = v.findViewById(R.id.optionspicker);
                optionspicker.setVisibility(View.GONE);
                final RecyclerView recyclerView = v.findViewById(R.id.rv_single);

                final Button btnSubmit = v.findViewById(R.id.btnSubmit);
                Button btnCancel = v.findViewById(R.id.btnCancel);

                TextView tvTitle = v.findViewById(R.id.tvTitle);
                btnSubmit.setVisibility(View.INVISIBLE);
                tvTitle.setText(title);

                final ActionSheetAdapter actionSheetAdapter = new ActionSheetAdapter(list);

                DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                ColorDrawable colorDrawable = new ColorDrawable();
                colorDrawable.setColor(Color.parseColor("#eeeeee"));
                itemDecoration.setDrawable(colorDrawable);

                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(actionSheetAdapter);
                actionSheetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        if (CollectionUtils.isEmpty(list)) {
                            return;
                        }
                        for (BasePickerBean bean : list) {
                            bean.isCheck = false;
                        }
                        list.get(position).isCheck = true;
                        actionSheetAdapter.notifyDataSetChanged();
                        // Unlike showSingleActionSheet, dismiss reads pickerView after the
                        // callback returns, so it closes whichever sheet the field points at by
                        // then.
                        confirmCallBack.onCallBack(position, (T) list.get(position));
                        pickerView.dismiss();
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CollectionUtils.isEmpty(list)) {
                            for (BasePickerBean bean : list) {
                                if (bean.isCheck) {
                                    int index = list.indexOf(bean);
                                    confirmCallBack.onCallBack(index, (T) bean);
                                    pickerView.dismiss();
                                    return;
                                }
                            }
                        }
                        ToastUtils.showToast(context,"您还没有选择,请选择！");

                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cancelCallBack runs before the sheet is dismissed.
                        cancelCallBack.onCancelCallBack();
                        pickerView.dismiss();
                    }
                });

            }
        })
            .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#449EFE"))
                .setCancelable(true)
                .setOutsideCancelable(true)
                .setBgColor(Color.parseColor("#449EFE"))
                .setTitleSize(18)
                .setTitleText(title)
                .setTitleColor(Color.parseColor("#333333"))
                .setContentSize(18)
                .setShowTitle(false)
                .build())
                .setPickerData(list == null ? new ArrayList<>() : list);
        Dialog dialog = pickerView.getDialog();

        if (dialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;

            pickerView.getDialogContainer().setLayoutParams(params);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

            Display defaultDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
            attributes.width = defaultDisplay.getWidth();
            attributes.height = defaultDisplay.getHeight() * 2 / 5;
            dialog.getWindow().setAttributes(attributes);
            dialog.getWindow().setWindowAnimations(R.style.dialog_anim);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        if (pickerView != null) {
            pickerView.show();
        }
    }


    /**
     * Shows a drug search sheet whose search box is prefilled from drug.drugName. Text changes go
     * to searchCallBack with the DrugAdapter to fill. Tapping a result copies drug.totalDosageUnit
     * onto the chosen item, hides the keyboard, hands the item to drugItemCallBack and closes the
     * sheet. The list parameter only feeds setPickerData, whose wheel is hidden; the rows are
     * whatever searchCallBack puts into the adapter.
     */
    public static <T extends BasePickerBean> void showSingleSearchActionSheetPage(final EvaluationBean.DrugListBean drug, final Context context, final List<T> list, final ActionSheetUtils.SearchDrugCallBack searchCallBack, final ActionSheetUtils.DrugItemCallBack drugItemCallBack) {

        (pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置

            }
        }).setLayout(R.layout.view_actionsheet_drug_search_layout, new CustomListener() {

            @Override
            public void customLayout(View v) {
                View optionspicker = v.findViewById(R.id.optionspicker);
                optionspicker.setVisibility(View.GONE);
                final RecyclerView recyclerView = v.findViewById(R.id.rv_single);

                final EditText etSearch = v.findViewById(R.id.et_search);
                // This layout has a text Cancel control instead of the Submit and Cancel buttons,
                // so there is no confirm step.
                TextView tvCancel = v.findViewById(R.id.tv_cancel);

                // Created without a list; searchCallBack is handed this adapter to load results
                // into.
                final DrugAdapter drugAdapter = new DrugAdapter();

                DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
                ColorDrawable colorDrawable = new ColorDrawable();
                colorDrawable.setColor(Color.parseColor("#eeeeee"));
                itemDecoration.setDrawable(colorDrawable);

                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setAdapter(drugAdapter);

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoftKeyBoardUtil.hideKeyBoard(etSearch);
                        pickerView.dismiss();
                    }
                });

                etSearch.addTextChangedListener(new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        searchCallBack.onBeforeTextChange(s.toString(), drugAdapter);
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        searchCallBack.onTextChange(s.toString(), drugAdapter);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        searchCallBack.onAfterTextChange(s.toString(), drugAdapter);
                    }
                });

                drugAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The chosen result takes the dosage unit of the drug passed in before it
                        // is handed on, so the caller receives that unit rather than the result's
                        // own.
                        DrugBean.DrugListBean drugListBean = (DrugBean.DrugListBean) adapter.getItem(position);
                        drugListBean.totalDosageUnit = drug.totalDosageUnit;
                        SoftKeyBoardUtil.hideKeyBoard(etSearch);
                        drugItemCallBack.onItemClick(drugListBean);

                        pickerView.dismiss();
                    }
                });

                // drug and drug.drugName must be non-null here. Setting the text fires the
                // watchers, so searchCallBack receives the drug name as its first input; the
                // cursor is then placed at the end of the name.
                etSearch.setText(drug.drugName);
                etSearch.setSelection(drug.drugName.length());
                // Deferred by 50 ms, as in the diagnosis search sheet, so the keyboard request
                // comes after the sheet is shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EditTextUtil.showKeyboard(etSearch);
                    }
                }, 50);


            }
        })
            .setCancelText("取消")
                .setSubmitText("确定")
                .setCancelColor(Color.parseColor("#999999"))
                .setSubmitColor(Color.parseColor("#449EFE"))
                .setCancelable(true)
                .setOutsideCancelable(true)
                .setBgColor(Color.parseColor("#449EFE"))
                .setTitleSize(18)
                .setTitleColor(Color.parseColor("#333333"))
                .setContentSize(18)
                .build())
                .setPickerData(list == null ? new ArrayList<>() : list);
        // Half-height bottom sheet, the same size as the diagnosis search sheet.
        Dialog dialog = pickerView.getDialog();

        if (dialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;

            pickerView.getDialogContainer().setLayoutParams(params);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

            Display defaultDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
            attributes.width = defaultDisplay.getWidth();
            attributes.height = defaultDisplay.getHeight() * 1 / 2;
            dialog.getWindow().setAttributes(attributes);
            dialog.getWindow().setWindowAnimations(R.style.dialog_anim);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        if (pickerView != null) {
            pickerView.show();
        }
    }

    /**
     * Receives the drug picked in the drug search sheet, after its totalDosageUnit has been
     * overwritten from the drug passed in.
     */
    public interface DrugItemCallBack<T extends BasePickerBean> {
        public void onItemClick(DrugBean.DrugListBean drug);
    }

    /**
     * Gets every phase of each text change in the drug search box, with the DrugAdapter that shows
     * results. The first calls come from the prefilled drug name.
     */
    public interface SearchDrugCallBack<T extends BasePickerBean> {
        public void onBeforeTextChange(String input, DrugAdapter actionSheetAdapter);

        public void onTextChange(String input, DrugAdapter actionSheetAdapter);

        public void onAfterTextChange(String input, DrugAdapter actionSheetAdapter);
    }

    //单选
    public interface CallBack<T extends BasePickerBean> {
        /**
         * index is the tapped row's position, or the first indexOf match when Submit confirms.
         */
        public void onCallBack(int index, T bean);
    }

    //单选,取消回调
    public interface CancelCallBack<T extends BasePickerBean> {
        /**
         * Takes no arguments and is called only from the Cancel button of
         * showSingleActionWithCancelCallback.
         */
        public void onCancelCallBack();
    }

    //多选,多页展示
    public interface MultiCallBack<T extends BasePickerBean> {
        /**
         * When called from this class, the list is never empty, and for the limited sheet its size
         * is at most maxSize. From the diagnosis search sheet, it is that sheet's own selection
         * list.
         */
        public void onCallBack(List<T> list);
    }


    //多页展示,触发下一页
    public interface RefreshCallBack<T extends BasePickerBean> {
        /**
         * Called on a pull-down refresh with the sheet's adapter and refresh layout.
         */
        public void onRefresh(ActionSheetAdapter adapter, SmartRefreshLayout refresh);

        /**
         * Called on the load-more gesture. Rows the callback adds to the adapter can be checked
         * and are included on Submit.
         */
        public void onLoadMore(ActionSheetAdapter adapter, SmartRefreshLayout refresh);
    }

    //搜索,多页展示,触发下一页
    public interface SearchRefreshCallBack<T extends BasePickerBean> {
        /**
         * input is the search box's text at the moment of the gesture.
         */
        public void onRefresh(String input, ActionSheetResultAdapter adapter, SmartRefreshLayout refresh);

        public void onLoadMore(String input, ActionSheetResultAdapter adapter, SmartRefreshLayout refresh);
    }

    public interface SearchCallBack<T extends BasePickerBean> {
        /**
         * Receives each phase of a search box edit with the result adapter and refresh layout. The
         * first calls carry an empty query while the sheet is being built.
         */
        public void onBeforeTextChange(String input, ActionSheetResultAdapter actionSheetAdapter, SmartRefreshLayout srRefresh);

        public void onTextChange(String input, ActionSheetResultAdapter actionSheetAdapter, SmartRefreshLayout srRefresh);

        public void onAfterTextChange(String input, ActionSheetResultAdapter actionSheetAdapter, SmartRefreshLayout srRefresh);
    }


}
