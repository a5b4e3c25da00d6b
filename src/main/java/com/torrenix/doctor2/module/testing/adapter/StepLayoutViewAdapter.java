/*
 * Renders a form of template fields, one row per TemplateBean, and writes what the user enters
 * back into that bean's value. Each bind restores the stored value, then switches on the field
 * type to show a free-text box, a two-option radio pair, a typed keyboard, a dropdown picker or a
 * date picker. Pickers set the text box, whose text watcher copies the text into the bean; radios
 * set the value directly. The isEdit flag is applied last and can lock the whole row.
 */
package com.torrenix.doctor2.module.testing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.annotation.Nullable;

import app.tracking.DateUtils;

import com.torrenix.doctor.R;
import com.torrenix.doctor.module.prescription.EmojiExcludeFilter;
import com.torrenix.doctor.module.prescription.MyLengthFilter;
import com.torrenix.doctor2.module.testing.bean.TargetValueBean;
import com.torrenix.doctor2.module.testing.bean.TemplateBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil;

import json.JsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;

/**
 * 输入类型 0文本输入  1二选一单选 2按键盘类型输入 3下拉单选 4日期选择
 */

public class StepLayoutViewAdapter extends BaseQuickAdapter<TemplateBean, BaseViewHolder> {
    /**
     * Used to build pickers and load drawables, and passed to the length filter.
     */
    private Context context;
    /**
     * Created on the first date tap and reused for every later one.
     */
    private TimePickerView datePicker;
    /**
     * The box the shared date picker writes into; reset on each date tap so a pick lands in the
     * row that opened it.
     */
    private EditText dateTarget;

    public StepLayoutViewAdapter(@Nullable List<TemplateBean> data, Context context) {
        super(R.layout.item_input_style, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, TemplateBean item) {
        helper.setText(R.id.tv_celltitle, item.getTargetName());
        // Shows the required star only when isRequired is "1".
        helper.setVisible(R.id.tv_skip_star, "1".equals(item.getIsRequired()) ? true : false);
        EditText editText = (EditText) helper.getView(R.id.et_cellcontent);
        RadioButton radio0 = (RadioButton) helper.getView(R.id.radio0);
        RadioButton radio1 = (RadioButton) helper.getView(R.id.radio1);
        // maxNum must parse as an integer; TextView runs its filters on setText, so with this
        // filter in place the value restored below is cut to maxNum characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(item.getMaxNum()))});
        // A recycled view still carries the watcher of the bean it showed before; removing it
        // before setText keeps this item's value from being written into that earlier bean.
        Object oldWatcher = editText.getTag(R.id.et_cellcontent);
        if (oldWatcher instanceof TextWatcher) editText.removeTextChangedListener((TextWatcher) oldWatcher);
        editText.setText(item.getValue());
        editText.setHint("请输入");
        // Types outside "0" to "4" match no case and leave visibility, focus and listeners as an
        // earlier bind set them.
        switch (item.getType()) {
            case "0"://是文本输入
                helper.setVisible(R.id.et_cellcontent, true);
                helper.setVisible(R.id.radioGroup, false);
                editText.setOnClickListener(null);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                break;
            case "1"://是二选一单选
                helper.setVisible(R.id.et_cellcontent, false);
                helper.setVisible(R.id.radioGroup, true);
                if (!TextUtils.isEmpty(item.getTargetValue())) {
                    // targetValue holds a JSON list; the radios are set up only when it has
                    // exactly two entries, each with a name and a selected flag.
                    List<TargetValueBean> targetValues = JsonUtils.fromJsonList(item.getTargetValue(), TargetValueBean.class);
                    if (targetValues != null && targetValues.size() == 2) {
                        // Earlier listeners are removed and checked state is applied before these
                        // listeners are attached, so restoring it does not run them.
                        radio0.setOnCheckedChangeListener(null);
                        radio1.setOnCheckedChangeListener(null);
                        radio0.setChecked(targetValues.get(0).isselectd);
                        radio1.setChecked(targetValues.get(1).isselectd);
                        radio0.setText(targetValues.get(0).name);
                        radio1.setText(targetValues.get(1).name);
                        radio0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                // Checking stores the option's name as the bean's value; the
                                // selected flags live only in the list parsed for this bind.
                                if (b) {
                                    targetValues.get(0).isselectd = true;
                                    item.setValue(targetValues.get(0).name);
                                } else {
                                    targetValues.get(0).isselectd = false;
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
                            }
                        });
                        // Same handling for the second option.
                        radio1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                if (b) {
                                    targetValues.get(1).isselectd = true;
                                    item.setValue(targetValues.get(1).name);
                                } else {
                                    targetValues.get(1).isselectd = false;
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
                            }
                        });
                    }
                } else {
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                }
                break;
            case "2"://按键盘类型输入
                helper.setVisible(R.id.et_cellcontent, true);
                helper.setVisible(R.id.radioGroup, false);
                editText.setOnClickListener(null);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                // Keyboard type "0" is plain text, "1" digits, "2" digits with a decimal point;
                // other values keep the input type already on the view.
                if ("0".equals(item.getKeyboardType()))
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                else if ("1".equals(item.getKeyboardType())) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if ("2".equals(item.getKeyboardType())) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
                break;
            case "3"://是下拉单选
                helper.setVisible(R.id.et_cellcontent, true);
                if (!TextUtils.isEmpty(item.getTargetValue())) {
                    // Not focusable, so a tap runs the click listener that opens the picker
                    // instead of the keyboard.
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(false);
                    editText.setHint("请选择");
                    editText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.context.getResources().getDrawable(R.drawable.ic_arr_right_grey), null);
                    List<TargetValueBean> targetValues = JsonUtils.fromJsonList(item.getTargetValue(), TargetValueBean.class);
                    List<String> optionStrings = new ArrayList<>();
                    // Labels keep the JSON order, so the picker's index maps straight back to a
                    // name.
                    for (int i = 0; i < targetValues.size(); i++) {
                        optionStrings.add(targetValues.get(i).name);
                    }
                    editText.setOnClickListener(v -> showOptionPicker(editText, optionStrings,item,v));
                } else {
                    // Without a targetValue the dropdown falls back to plain typing.
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                }
                break;
            case "4"://是日期选择
                helper.setVisible(R.id.et_cellcontent, true);
                // Not focusable, so a tap opens the date picker instead of the keyboard.
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setHint("请选择日期");
                editText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.context.getResources().getDrawable(R.drawable.ic_arr_right_grey), null);
                editText.setOnClickListener((v) -> showDatePicker(editText,v));
                break;
        }
        // These filters replace the one set above for all later input; both are built from maxNum.
        editText.setFilters(new InputFilter[]{new EmojiExcludeFilter(), new MyLengthFilter(Integer.parseInt(item.getMaxNum()), context)});
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Copies the whole text into the bean after every change, including text set by
                // the option and date pickers.
                item.setValue(editText.getText().toString());
            }
        };
        editText.addTextChangedListener(textWatcher);
        // Kept on the view so the next bind of this view can remove it.
        editText.setTag(R.id.et_cellcontent, textWatcher);
        // Only isEdit "1" leaves the row editable; any other value disables the box and both
        // radios, and a disabled box does not deliver the click that opens a picker.
        if ("1".equals(item.getIsEdit())) {
            editText.setEnabled(true);
            editText.setClickable(true);
            radio0.setClickable(true);
            radio0.setEnabled(true);
            radio1.setClickable(true);
            radio1.setEnabled(true);
        }else {
            editText.setEnabled(false);
            editText.setClickable(false);
            radio0.setClickable(false);
            radio0.setEnabled(false);
            radio1.setClickable(false);
            radio1.setEnabled(false);
        }
    }

    /**
     * Hides the keyboard and builds a new picker on every tap, titled with the field name; the
     * chosen label is set as the box's text so the watcher stores it, and the click is then
     * reported to the analytics tracker.
     */
    @SensorsDataInstrumented
    private void showOptionPicker(EditText editText, List optionStrings, TemplateBean item,View v) {
        SoftKeyBoardUtil.hideKeyBoard(editText);
        //弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String str = (String) optionStrings.get(options1);
                editText.setText(str);
            }
        })
                .setTitleText("请选择" + item.getTargetName())
                .setCancelColor(Color.parseColor("#FF333333"))//取消按钮文字颜色
                .setSubmitColor(Color.parseColor("#FF333333"))//确定按钮文字颜色
                .setTextColorCenter(Color.parseColor("#000000"))//选项选择器
                .build();
        // A single-level list, so only options1 is used.
        pvOptions.setPicker(optionStrings);
        pvOptions.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Hides the keyboard, points dateTarget at this box, shows the one shared date picker and
     * reports the click to the analytics tracker.
     */
    @SensorsDataInstrumented
    private void showDatePicker(EditText editText, View v) {
        SoftKeyBoardUtil.hideKeyBoard(editText);
        dateTarget = editText;
        if (datePicker == null) {
            //时间选择器
            Calendar startDate = Calendar.getInstance();
            // The range runs from 1 January 1900 to the moment the picker is first built; as it is
            // built once, that end stays fixed for the adapter's life.
            startDate.set(1900, Calendar.JANUARY, 1);
            Calendar endDate = Calendar.getInstance();
            datePicker = new TimePickerBuilder(context, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Writes the formatted date into the box that opened the picker last, and the
                    // watcher copies it into that row's bean.
                    dateTarget.setText(DateUtils.formatDate(date));
                }
            }).setDateRange(startDate, endDate).setDate(endDate).build();
            datePicker.show();
        } else {
            datePicker.show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
