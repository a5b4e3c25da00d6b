/*
 * Replaces the search screen's behaviour for one patient list: it puts its own adapter on the
 * activity's RecyclerView and swaps the activity's text watcher on the search field for its own.
 * Each edit re-posts one shared runnable on the field, so the search runs once typing pauses. That
 * runnable reads the field's current text and passes it to the view model. The view model's
 * patient-list result is observed with the activity as lifecycle owner, and it either replaces the
 * list or shows a toast. initView must run before any typing, since it installs the watcher.
 */
package com.torrenix.ludekang.patient.delegate

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.ToastUtils
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.patient.SearchPatientActivity
import com.torrenix.doctor2.utils.ext.viewModels
import com.torrenix.library.views.ClearEditText
import com.torrenix.ludekang.patient.vm.LtkPatientViewModel
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import adapter.PatientAdapter

class LutekangSearchPatientFragment(val searchPatientActivity: SearchPatientActivity) : ActivityDelegate {
    /**
     * Created on first access; initView touches it first, so the empty view and load-more settings
     * exist before any data arrives.
     */
    private val adapterLazy = lazy { PatientAdapter() }
    private val adapter get() = adapterLazy.value
    private val viewModelLazy = searchPatientActivity.viewModels<LtkPatientViewModel>()
    private val viewModel get() = viewModelLazy.value

    /**
     * Keep one shared instance: removeCallbacks matches by identity, so a new Runnable per
     * keystroke could not be cancelled. The text is read when the runnable runs, not when it is
     * posted.
     */
    private val searchRunnable = Runnable {
        viewModel.loadPatientList(
            true,
            searchPatientActivity.findViewById<ClearEditText>(R.id.ed_search).text.toString()
        )
    }

    override fun initView() {
        adapter.setEmptyView(ListEmptyView(searchPatientActivity.context).apply {
            setText("暂无患者信息")
            setImage(R.drawable.pic_no_data_remind)
        })
        // emptyLayout is only read after setEmptyView above, so the safe call should find the
        // layout that call created.
        adapter.emptyLayout?.setBackgroundColor(Color.parseColor("#F5F5F5"))
        // Load-more is off, so each result is the whole list for the current query.
        adapter.loadMoreModule.isEnableLoadMore = false
        searchPatientActivity.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Detach the activity's own watcher first; otherwise both watchers would react to every
        // edit.
        searchPatientActivity.findViewById<ClearEditText>(R.id.ed_search)
            .removeTextChangedListener(searchPatientActivity.textWatcher)
        searchPatientActivity.findViewById<ClearEditText>(R.id.ed_search)
            .addTextChangedListener(SearchTextWatcher(searchPatientActivity, this))


        viewModel.patientListRequest.observe(searchPatientActivity) {
            onSuccess {
                // Replaces the list instead of appending to it; an empty result leaves the empty
                // view from above showing.
                adapter.setNewInstance(it.toMutableList())
            }
            onException {
                ToastUtils.showToast(searchPatientActivity, it.message)
            }
        }
    }

    /** Debounces typing: the search runs 300 ms after the last change. */
    class SearchTextWatcher(
        private val activity: SearchPatientActivity,
        private val fragment: LutekangSearchPatientFragment
    ) : TextWatcher {
        override fun beforeTextChanged(
            sequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {

        }

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable?) {
            // For example, typing "a" at 0 ms posts a search for 300 ms, and typing "b" at 100 ms
            // cancels it and posts one for 400 ms. A single search for "ab" then runs.
            activity.findViewById<ClearEditText>(R.id.ed_search).removeCallbacks(fragment.searchRunnable)
            activity.findViewById<ClearEditText>(R.id.ed_search).postDelayed(fragment.searchRunnable, 300)
        }
    }

    override fun onViewClick(view: View) = false

    override fun onShow() {

    }

    override fun onResume() {

    }
}
