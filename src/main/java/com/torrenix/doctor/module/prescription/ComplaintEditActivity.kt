/*
 * Edits one text item of a prescription and hands the edited item back to the screen that opened
 * it. The caller starts the screen through open with a parcelable Edit; the router injects it,
 * onInitialization rejects a missing one, initView sets up the toolbar, the history list and a
 * delayed keyboard, and initData fills the input and the history from the view model. Tapping a
 * history row copies its text into the input. Save asks for confirmation, writes the text into the
 * same Edit and returns it with RESULT_OK. Back asks before closing and returns no data.
 */
package com.torrenix.doctor.module.prescription

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.display.DimensionUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.module.prescription.vm.ComplaintEditVM
import com.torrenix.doctor.module.prescription.vm.MyViewModelFactory
import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.activity_complaint_edit.*

@Route(path = ComplaintEditActivity.TAG)
class ComplaintEditActivity : BaseActivity() {

    companion object {

        const val EDIT_TYPE_KEY = "editType"
        /**
         * The caller's onActivityResult must check this code to pick up the returned Edit.
         */
        const val REQUEST_CODE = 1000
        const val TAG = "/diagnosis/edit"

        // 启动页面
        fun open(context: Activity, editType: Edit) {
            // Passing an Activity and a request code starts this screen for a result, so the save
            // branch's setResult reaches the caller.
            Router.getInstance()
                .buildPostcard(TAG)
                .withParcelable(EDIT_TYPE_KEY, editType)
                .navigation(context, REQUEST_CODE)
        }
    }

    // The descriptor passed by open under EDIT_TYPE_KEY; the save handler changes this same object
    // and returns it.
    @Autowired(name = EDIT_TYPE_KEY)
    @JvmField
    var editType: Edit? = null

    override fun getLayoutId(): Int = R.layout.activity_complaint_edit

    // The factory runs lazily on first access to vm, in initData, so editType must be set by then;
    // its type picks which history the model supplies.
    val vm by viewModels<ComplaintEditVM>() {
        MyViewModelFactory(editType!!.type)
    }

    // Rows are built in code: onCreateDefViewHolder overrides the base class's default view
    // creation from the layout id.
    private val quickAdapter =
        object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.component_count_down) {
            override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                val textView = TextView(context)
                textView.textSize = 16f
                textView.gravity = Gravity.CENTER
                textView.setTextColor(ContextCompat.getColor(textView.context, R.color.color_333333))
                textView.layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
                textView.maxLines = 3
                textView.ellipsize = TextUtils.TruncateAt.END

                // The params set just above are RecyclerView.LayoutParams, a subclass of
                // MarginLayoutParams, so this cast succeeds; margins are 15dp top and bottom and
                // 12dp left and right.
                val marginLayoutParams = (textView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = DimensionUtils.dpToPixels(15)
                    bottomMargin = DimensionUtils.dpToPixels(15)
                    leftMargin = DimensionUtils.dpToPixels(12)
                    rightMargin = DimensionUtils.dpToPixels(12)
                }
                textView.layoutParams = marginLayoutParams
                // The listener reads the row's current text when tapped, so a recycled row copies
                // the item it is bound to at that moment.
                textView.setOnClickListener {
                    etEditContent.setText(textView.text)
                }

                return createBaseViewHolder(textView)
            }

            override fun convert(holder: BaseViewHolder, item: String) {
                (holder.itemView as TextView).text = item
            }

        }

    override fun onInitialization(savedInstanceState: Bundle?) {
        // Fails fast here, so the later editType!! calls do not hit a null.
        if (editType == null) throw IllegalStateException("please user the ComplaintEditActivity.open router")
    }

    override fun initView(savedInstanceState: Bundle?) {
        val editTypeNonNull = editType!!

        ll_back.setOnClickListener {
            finishActivity()
        }

        tv_title.text = editTypeNonNull.title

        tv_right.text = "保存"

        tv_right.visibility = View.VISIBLE

        tv_right.setTextColor(resources.getColor(R.color.color_449EFE))

        tv_right.setOnClickListener {
            // 点击保存按钮
            SweetAlertDialog.Builder(this@ComplaintEditActivity)
                .setTitle("保存并退出")
                .setMessage("确定要保存当前数据并退出？")
                .setNegativeButton("取消") { _, _, _ -> }
                .setPositiveButton("确定") { _, _, _ ->
                    editType?.content = etEditContent.text.toString()
                    // The line above wrote the input text into this Edit, so the caller gets the
                    // new content together with the unchanged type, title, viewId and subTitle.
                    val intent = Intent()
                    intent.putExtra(EDIT_TYPE_KEY, editType)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }.show()
        }

        tvEditTitle.text = "${editTypeNonNull.title}:"

        // reverseLayout lays the list out from the end, placing item 0 at the bottom with later
        // items above it.
        rlHistory.layoutManager = LinearLayoutManager(context).apply {
            stackFromEnd = true
            reverseLayout = true
        }

        rlHistory.addItemDecoration(
            DividerItemDecoration(
                context, LinearLayoutManager.VERTICAL
            )
        )

        rlHistory.adapter = quickAdapter

        // Waits 200 ms before focusing and opening the keyboard, giving the screen time to be laid
        // out.
        rlHistory.postDelayed({
            showKeyboard()
        }, 200)

    }

    override fun initData(savedInstanceState: Bundle?) {
        etEditContent.setText(editType!!.content)
        // A null or empty history hides the whole history section.
        val historyList = vm.getHistoryList(editType!!.content)
        flHistory.visibility = if (historyList.isNullOrEmpty()) View.GONE else View.VISIBLE
        quickAdapter.setList(historyList)
    }

    private fun showKeyboard() {
        etEditContent?.run {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()

            // Flags of 0 request the keyboard with no SHOW_IMPLICIT or SHOW_FORCED option.
            val imm: InputMethodManager = etEditContent.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(this, 0)

            // Puts the cursor after the prefilled text; empty or null text gives position 0.
            setSelection(text?.length ?: 0)
        }
    }

    // Used by both the toolbar back button and the system back key. Confirming only calls finish,
    // so the result stays RESULT_CANCELED and the edits are dropped.
    private fun finishActivity() {
        SweetAlertDialog.Builder(this@ComplaintEditActivity)
            .setTitle("退出编辑")
            .setMessage("确定退出当前页面？")
            .setTitleHide(true)
            .setNegativeButton("取消") { _, _, _ -> }
            .setPositiveButton("确定") { _, _, _ ->
                finish()
            }.show()
    }

    override fun onBackPressed() {
        finishActivity()
    }

    // @JvmOverloads lets Java callers leave out viewId and subTitle, which then default to "".
    @Parcelize
    class Edit @JvmOverloads constructor(
        var type: Int, // 编辑项
        var content: String, // 当前内容
        var title: String,// 编辑项标题
        var viewId: String? = "",
        var subTitle: String? = ""
    ) : Parcelable {

        companion object {

            /**
             * These type codes are what open passes in and what MyViewModelFactory receives.
             */
            const val TYPE_COMPLAINT = 0

            //既往史
            const val TYPE_DISEASE_HISTORY = 1
        }
    }
}
