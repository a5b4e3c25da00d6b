/*
 * Shows a bottom sheet where the user ticks one or more refusal reasons and may type free text for
 * an "other" entry, then publishes the choice as JSON through a LiveData. onCreate copies
 * refuseReasons into the working list and binds ReasonAdapter to it. Checkbox and text-watcher
 * callbacks change the shared beans and call updateConfirmState, which rebuilds selectedReasons
 * and dims or lights the confirm button. onConfirmClick treats that button's alpha as its enabled
 * flag, checks the input, posts the JSON and dismisses.
 */
package com.torrenix.doctor2.module.work.ui.consultation.componet

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ToastUtils
import json.JsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor.module.main.bean.RefuseReasonBean
import com.torrenix.doctor.module.main.bean.RefuseReasonSelectBean
import com.torrenix.library.utils.CollectionUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ruffian.library.widget.RTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class RefuseReasonDialog(
    private val activity: AppCompatActivity,
    private val refuseReasons: List<RefuseReasonBean>,
    private var refuseType : Int,//0 拒诊 1拒方
) : BottomSheetDialog(activity) {

    /**
     * Set only by a successful confirm, to a JSON array of RefuseReasonSelectBean. resultLiveData
     * returns this same mutable instance.
     */
    private val confirmResult = MutableLiveData<String>()
    val resultLiveData: MutableLiveData<String> get() = confirmResult
    private val reasons: MutableList<RefuseReasonBean> = mutableListOf()
    /**
     * Rebuilt from scratch on every updateConfirmState call and never edited in place.
     */
    private val selectedReasons: MutableList<RefuseReasonSelectBean> = mutableListOf()

    init {
        // Runs on every show: it wires the confirm click again and refills reasons, because
        // dismiss empties that list.
        setOnShowListener { _ ->
            findViewById<RTextView>(R.id.tv_confirm)!!.setOnClickListener(this@RefuseReasonDialog::onConfirmClick)
            reasons.clear()
            reasons.addAll(refuseReasons)
        }
    }
    lateinit var adapter: ReasonAdapter

    override fun dismiss() {
        super.dismiss()
        // The show listener refills this working list from refuseReasons.
        reasons.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.reject_inquiry_dialog_layout)
        reasons.clear()
        reasons.addAll(refuseReasons)
        setupViews()
        // State 3 is BottomSheetBehavior's expanded state, so the sheet opens at full height.
        behavior.state = 3
    }

    private fun setupViews() {
        // The adapter copies the list, but the copy holds the same bean objects, so isCheck and
        // customInput edits made in the rows show up in reasons.
        adapter = ReasonAdapter(reasons, refuseType)
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        findViewById<ImageView>(R.id.iv_close_dialog)!!.setOnClickListener(this::onCloseClick)
        // Half alpha marks "nothing selected". onConfirmClick ignores taps until
        // updateConfirmState raises it to 1.
        findViewById<RTextView>(R.id.tv_confirm)!!.alpha = 0.5f
        when (refuseType) {
            0 -> findViewById<TextView>(R.id.reject_dialog_title)!!.text = "请选择您的拒诊理由"
            1 -> findViewById<TextView>(R.id.reject_dialog_title)!!.text = "请选择您的拒方理由"
            else -> findViewById<TextView>(R.id.reject_dialog_title)!!.text = "请选择您的转诊理由"
        }
    }

    @SensorsDataInstrumented
    private fun onCloseClick(view: View) {
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onConfirmClick(view: View) {
        // the confirm button is only active once something is selected
        if (findViewById<RTextView>(R.id.tv_confirm)!!.alpha != 1f) return
        // Rebuilds the selection from the beans so it reflects the latest checkbox and text edits.
        updateConfirmState()
        // With nothing selected, the dialog closes without posting a result.
        if (selectedReasons.isEmpty()) {
            dismiss()
            return
        }

        // A ticked "other" entry with blank text blocks the confirm. The dialog stays open with a
        // toast whose wording follows refuseType.
        reasons.firstOrNull {
            it.isOther && it.customInput.isNullOrEmpty() && it.isCheck
        }?.let {
            var msg = when(refuseType) {
                0 -> "请输入拒诊原因"
                1 -> "请输入拒方原因"
                else -> "请输入转诊原因"
            }
            ToastUtils.showToast(activity, msg)
            return
        }

        // Each selection is matched back to its bean by code. For an "other" bean with text, the
        // typed text replaces the name. Example: "其他" ticked with input "no stock" and enValue
        // "10" gives RefuseReasonSelectBean("no stock", "10").
        selectedReasons.map { finalReason ->
            reasons.firstOrNull { it.enValue == finalReason.code }?.let { inputInfo ->
                if (inputInfo.isOther && !inputInfo.customInput.isNullOrEmpty()) {
                    RefuseReasonSelectBean(inputInfo.customInput, finalReason.code)
                } else finalReason
            } ?: finalReason
        }.let {
            // Posts before dismissing, and dismiss then clears the working list.
            confirmResult.value = JsonUtils.toJson(it)
            dismiss()
        }
    }

    /**
     * Called by checkbox changes and by every text edit. For a ticked "other" row, its non-empty
     * custom text is used as the name instead of cnName.
     */
    fun updateConfirmState() {
        selectedReasons.clear()
        reasons.forEach {
            if (it.isCheck) {
                val cnName = if (it.isOther && it.customInput.isNullOrEmpty().not()) it.customInput else it.cnName
                selectedReasons.add(RefuseReasonSelectBean(cnName, it.enValue))
            }
        }

        if (CollectionUtils.isEmpty(selectedReasons).not()) {
            findViewById<RTextView>(R.id.tv_confirm)!!.alpha = 1f
        } else {
            findViewById<RTextView>(R.id.tv_confirm)!!.alpha = 0.5f
        }
    }

    /**
     * singleSelect receives refuseType. Only the value 2 switches rows to single choice.
     */
    inner class ReasonAdapter(data: List<RefuseReasonBean>, private val singleSelect: Int) : BaseQuickAdapter<RefuseReasonBean?, BaseViewHolder>(R.layout.item_refuse_reason, data.toMutableList()) {
        override fun convert(holder: BaseViewHolder, bean: RefuseReasonBean?) {
            if (bean != null) {
                holder.setText(R.id.tv_name, bean.cnName)
                val checkbox = holder.getView<CheckBox>(R.id.cbCheck)
                val editText = holder.getView<EditText>(R.id.flexibleEdit)
                val textCount = holder.getView<TextView>(R.id.tv_current_count)
                val deep = holder.getView<View>(R.id.viewDeep)
                // Detaches the listener before setting isChecked, so binding a recycled row
                // doesn't fire the previous bean's callback.
                checkbox.setOnCheckedChangeListener(null)
                checkbox.isChecked = bean.isCheck
                // A row counts as "other" if its flag is set, its enValue is "10" or its name
                // contains "其他".
                val hasOther = bean.isOther || "10" == bean.enValue || bean.cnName?.contains("其他") == true
                (editText.tag as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
                editText.tag = null
                if (hasOther) {
                    if (bean.customInput.isNullOrEmpty().not()) editText.setText(bean.customInput)
                    textCount.text = "${bean.customInput?.length ?: 0}/100"
                    deep.visibility = if (bean.isCheck) View.VISIBLE else View.GONE
                    // Attached after setText, so filling the field during binding doesn't write
                    // back into the bean.
                    editText.tag = CustomInputWatcher(bean, textCount, this@RefuseReasonDialog).also { editText.addTextChangedListener(it) }
                } else {
                    deep.visibility = View.GONE
                }
                checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (singleSelect == 2) {
                        if (isChecked) {
                            // Single-choice mode unticks every bean, then ticks this one and
                            // redraws all rows so their boxes match.
                            reasons.forEach { it.isCheck = false }
                            bean.isCheck = true
                            notifyDataSetChanged()
                        } else {
                            bean.isCheck = false
                        }
                    } else {
                        bean.isCheck = isChecked
                    }

                    if (hasOther) {
                        // Marks name-matched rows as isOther, so the blank-input check and the
                        // name swap in onConfirmClick apply to them.
                        bean.isOther = true
                        deep.visibility = if (isChecked) View.VISIBLE else View.GONE
                        if (isChecked) {
                            // Ticking an "other" row starts with empty input. Unticking only hides
                            // the field.
                            bean.customInput = ""
                            editText.text?.clear()
                        }
                    }
                    updateConfirmState()
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
                }
            }
        }

        inner class CustomInputWatcher(
            private val bean: RefuseReasonBean,
            private val view: TextView,
            private val dialog: RefuseReasonDialog
        ) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Stores trimmed text, and the counter counts it. Example: "  ab " stores "ab" and
                // shows "2/100".
                val text = "$s".trim()
                bean.customInput = text
                view.text = "${text.length}/100"
                dialog.updateConfirmState()
            }
        }
    }
}
