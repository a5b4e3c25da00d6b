/*
 * Edits one free-text field for a prescription, either the present illness history (type 1) or the
 * doctor's advice (any other type), and returns it by posting an event. initView reads the type,
 * the view id and any earlier text from the intent, sets up input filters and a live counter, then
 * loads the earlier text. The back button asks before discarding changes. Save posts an Event that
 * pairs the view id with the trimmed text, then closes the screen.
 */
package com.torrenix.doctor.module.prescription;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.basics.base.BaseActivity;
import com.torrenix.basics.view.widget.SweetAlertDialog;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.app.bean.Event;

import app.common.EventPoster;

/**
 * 现病史/医嘱 编辑界面
 */
@Route(path = InfoEditActivity.TAG)
public class InfoEditActivity extends BaseActivity {
    public static final String TAG = "/drug/infoedit";

    @BindView(com.torrenix.doctor.R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.tv_right)
    TextView tv_right;
    /**
     * Type 1 means present illness history; any other value shows the doctor's advice title and
     * hint, but only 1 and 2 are handled on save.
     */
    private int type;
    /**
     * The text the screen opened with, never null, which the back button compares against to
     * detect unsaved edits.
     */
    private String content="";
    /**
     * Opaque id from the intent's "viewId" extra, sent back unchanged in the Event so the receiver
     * knows which field the text belongs to.
     */
    String id="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_edit;
    }
    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if(getIntent()!=null){
            type=getIntent().getIntExtra("type",1);
            id=getIntent().getStringExtra("viewId");
            if (1==type){
                tv_title.setText("现病史");
                et_content.setHint("请输入患者现病史");
            }else {
                tv_title.setText("医嘱");
                et_content.setHint("请输入医嘱");
            }
            content=getIntent().getStringExtra("content");
            // A missing "content" extra becomes "" so the equals() check in onViewClicked cannot
            // fail on null.
            if (content==null){
                content="";
            }
        }
        tv_right.setTextColor(Color.parseColor("#449EFE"));
        tv_right.setText("保存");
          tv_right.setVisibility(View.VISIBLE);
        // The counter's "/500" matches the 500 passed to the length filter.
        et_content.setFilters(new InputFilter[]{new EmojiExcludeFilter(),new MyLengthFilter(500,this)});
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A leading or trailing space is stripped at once, so typing "abc " leaves "abc".
                // The setText call fires this watcher again, but the new text no longer starts or
                // ends with a space, so the second pass only updates the counter.
                if (et_content.getText().toString().endsWith(" ")||et_content.getText().toString().startsWith(" ")){
                    et_content.setText(et_content.getText().toString().trim());
                    // setText puts the cursor back at position 0, so it is moved to the end of the
                    // trimmed text, 3 for "abc". The check skips this when the text is empty.
                    if (!TextUtils.isEmpty(et_content.getText().toString().trim())){
                        et_content.setSelection(et_content.getText().toString().trim().length());
                    }
                }
                // Shows the current length against the limit, e.g. "12/500".
                tv_num.setText(et_content.getText().toString().length()+"/500");
            }
        });
        // This runs after the watcher is attached, so the earlier text is trimmed and the counter
        // shows its length on first display.
        et_content.setText(content);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.ll_back, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                // Leaves at once only when the trimmed text still equals the original; otherwise a
                // dialog lets the user confirm leaving or stay.
                if (content.equals(et_content.getText().toString().trim())){
                    finish();
                    return;
                }
                new SweetAlertDialog.Builder(getContext())
                        .setTitleHide(true)
                        .setMessage("编辑内容尚未保存，是否确认退出当前页面？")
                        .setPositiveButton("确认", (dialog, whichBtn, text) -> finish())
                        .setNegativeButton("取消", (dialog, whichBtn, text) -> dialog.dismiss()).show();
                break;
            case R.id.tv_right:
                // Doctor's advice may be saved empty: the trimmed text, even "", is posted.
                if (2==type){
                    //医嘱
                    EventPoster.postEventObject(new Event<String>(id,et_content.getText().toString().trim()));
                  finish();
                    return;
                }
                // Present illness history must be non-empty after trimming, otherwise a toast is
                // shown and the screen stays open.
                if (1==type){
                   //现病史
                    if (!TextUtils.isEmpty(et_content.getText().toString().trim())){
                        EventPoster.postEventObject(new Event<String>(id,et_content.getText().toString().trim()));
                        finish();
                    }else {
                        showToast("请输入患者现病史");
                        return;
                    }

                }
                break;
        }
    }
}
