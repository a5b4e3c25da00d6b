/*
 * Shows a patient search screen that filters as the user types and opens a patient's details when
 * a row is tapped. Typed text goes through the text watcher. Non-blank input starts a coroutine on
 * the main dispatcher that asks the shared patient view model to search by name. The result
 * replaces the adapter's data. The list adapter is built once in initView and reused for every
 * search, so results always flow through the same adapter that owns the empty view and click
 * listener.
 */
package com.torrenix.doctor2.module.patient

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager

import divider.ItemDividerDecoration as ListDividerDecoration

import com.torrenix.annotation.GJDelegate
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.patient.adapter.PatientAdapter
import com.torrenix.employ.helper.delegate.impl.EmptyDelegateImpl
import com.torrenix.library.views.ClearEditText
import com.torrenix.ludekang.patient.delegate.LutekangSearchPatientFragment

import debug.DebugUtils as DelegateInjector

import com.torrenix.employ.helper.delegate.impl.ActivityDelegate

import app.common.StatusBarUtils

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_search_patient.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@GJDelegate(lutekang = LutekangSearchPatientFragment::class, community = EmptyDelegateImpl::class, employ = EmptyDelegateImpl::class)
class SearchPatientActivity : BaseActivity() {
    /**
     * Left null by this class and only called through a null-safe call, so view setup works
     * whether or not something assigns it.
     */
    @JvmField
    var presenter: ActivityDelegate? = null
    private var layoutManager: LinearLayoutManager? = null
    var patientAdapter: PatientAdapter? = null

    fun goback(view: View) {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_patient
    }

    override fun initData(bundle: Bundle?) {}
    override fun initView(bundle: Bundle?) {
        val editText: ClearEditText = findViewById(R.id.ed_search)
        requestEditFocus(this, editText)
        layoutManager = LinearLayoutManager(context)
        // The vertical orientation is set before the manager is attached to the recycler view.
        layoutManager!!.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        patientAdapter = PatientAdapter(ArrayList<Patient>())
        // The hex literal exceeds Int.MAX_VALUE, so Kotlin types it as Long, and toInt() keeps the
        // same 32 bits as an Int argument.
        recyclerView.addItemDecoration(ListDividerDecoration(context, 1, 0xfff5f5f5.toInt(), 1))
        recyclerView.adapter = patientAdapter
        patientAdapter?.run {
            // The empty view is shown whenever a search returns nothing or the query is cleared.
            setEmptyView(ListEmptyView(context, R.mipmap.icon_empty_search, "暂无搜索结果哦"))
        }
        // The watcher is a property initialized at construction, so it already exists when
        // registered here.
        ed_search.addTextChangedListener(textWatcher)

        // The patient is sent twice, as its id string and as the serialized object, plus a source
        // label, so the details screen can read either.
        patientAdapter?.setOnItemClickListener { adapter, view, position ->
            val patient = patientAdapter!!.data[position] as Patient?
            if (patient != null) {
                val bundle = Bundle()
                bundle.putString("patientId", patient.patientId)
                bundle.putSerializable("patient", patient)
                bundle.putString("from", "搜索患者页")
                val intent = Intent(this@SearchPatientActivity, PatientDetailsActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        presenter?.onViewInit()
    }

    override fun onInitialization(bundle: Bundle?) {
        // Pads the top of rootStatusBar by the status bar height so its content starts below the
        // system bar.
        rootStatusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(context), 0, 0)
        DelegateInjector.inject(this)
    }

    /**
     * The view is made focusable in both modes before requestFocus, since a view that cannot take
     * focus ignores the request. The soft input mode then asks for the keyboard to be shown with
     * the window.
     */
    fun requestEditFocus(activity: Activity, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            // Only trimmed, non-empty text triggers a search. For example, "  Li " searches for
            // "Li", while "   " falls to the clearing branch.
            if (editable?.toString()?.trim()?.length!! > 0) {
                GlobalScope.launch(Dispatchers.Main) {
                    val list = PatientListViewModel.getPatientListViewModelInstance()
                        .searchPatientByName(editable.toString().trim())
                    patientAdapter?.setNewData(list)
                }
            } else {
                // Clearing with an empty list shows the empty view instead of stale results from
                // the previous query.
                patientAdapter?.setNewData(ArrayList<Patient?>())
                patientAdapter?.notifyDataSetChanged()
            }
        }
    }
}
