/*
 * Shows the patients added online. It observes two LiveData streams on the shared
 * PatientListViewModel singleton: the list of patients added online and today's new-patient count.
 * The first list emission of any kind builds the adapter, its empty view, the date-group headers,
 * a line divider and the click handlers. Each later emission only swaps the data and rebuilds the
 * headers. onResume asks the view model for today's count, which the count observer writes into
 * the tv_num header. Row clicks open the detail or remark-edit page with the clicked Patient
 * serialized into a Bundle.
 */
package com.torrenix.doctor2.module.patient

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import divider.ItemDividerDecoration as LineDividerDecoration
import app.tracking.DateUtils
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.patient.adapter.PatientAdapter
import com.torrenix.doctor2.widget.GroupHeaderDecoration
import com.torrenix.library.adapter.base.BaseQuickAdapter
import analytics.AnalyticsTracker

/**
 * 网上患者
 */
class PatientFromNetActivity : BaseActivity() {

    private var layoutManager: LinearLayoutManager? = null
    private var adapter: PatientAdapter? = null
    /**
     * Kept so the previous header decoration can be removed before a rebuilt one is added, which
     * keeps only one set of date headers on the list; getItemDecoration and setItemDecoration
     * expose it.
     */
    private var itemDecoration: GroupHeaderDecoration? = null
    /**
     * Value of the "from" extra, reported as "source" when trackEndPage runs.
     */
    private var source: String? = null

    override fun getLayoutId(): Int = R.layout.activity_net_patient


    override fun initEventName(): String = "onlinePatient_HY_Doc"


    override fun initPageName(): String = "网上患者页"

    override fun onInitialization(bundle: Bundle?) {
        // Falls back to an empty string when the key is absent; stays null when no bundle is
        // given.
        source = bundle?.getString("from", "");
    }


    override fun initView(bundle: Bundle?) {

        findViewById<TextView>(R.id.tv_title).text = "网上患者"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            onBackClick(it)
        }
        layoutManager = LinearLayoutManager(getContext())
        layoutManager!!.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        // The observer is bound to this activity's lifecycle, so updates stop once it is
        // destroyed; the instance is a process-wide singleton shared with other pages.
        PatientListViewModel.getPatientListViewModelInstance().netAddedPatientLiveData
            .observe(
                this,
                object : Observer<List<Patient>?> {
                    override fun onChanged(list: List<Patient>?) {
                        // The count header tv_num is shown only when at least one patient exists;
                        // both null and empty lists hide it.
                        if (list == null || list.isEmpty()) {  //隐藏header
                            findViewById<TextView>(R.id.tv_num).visibility = (View.GONE)
                        } else {
                            findViewById<TextView>(R.id.tv_num).visibility = (View.VISIBLE)
                        }
                        // Whether the adapter exists tells the first emission apart from later
                        // ones; only the first one wires up views and listeners.
                        if (adapter != null) {
                            adapter?.setNewData(list)
                            if (list != null) {
                                if (itemDecoration != null) {
                                    // Without this removal, headers for the old grouping would
                                    // still be drawn under the new ones.
                                    findViewById<RecyclerView>(R.id.recyclerView).removeItemDecoration(
                                        itemDecoration!!
                                    )
                                }
                                // groups runs parallel to list, so groups[i] is the date string
                                // for list[i]; for example, three patients created on the same day
                                // give three equal entries in a row.
                                val groups: MutableList<String> = ArrayList()
                                for (patient in list) {
                                    val date = patient.createdAt
                                    val group = DateUtils.getDateToString(date)
                                    groups.add(group)
                                }
                                itemDecoration = GroupHeaderDecoration(getContext(), groups)
                                findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(itemDecoration!!)
                            }
                        } else {
                            adapter = PatientAdapter(list, 1)
                            adapter?.setEmptyView(
                                ListEmptyView(
                                    getContext(),
                                    R.mipmap.icon_empty_patient,
                                    "暂无患者"
                                )
                            )
                            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
                            if (list != null) {
                                val groups: MutableList<String> = ArrayList()
                                for (patient in list) {
                                    val date = patient.createdAt
                                    val group = DateUtils.getDateToString(date)
                                    groups.add(group)
                                }
                                itemDecoration = GroupHeaderDecoration(getContext(), groups)
                                findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                                    itemDecoration!!
                                )
                                // Added only in the first-emission branch, so later list updates
                                // do not stack extra dividers.
                                findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                                    LineDividerDecoration(
                                        getContext(), LinearLayout.VERTICAL,
                                        -0xa0a0b, 1
                                    )
                                )
                            }
                            // Installed once; the handlers read activity.adapter's current data by
                            // position, so lists replaced later through setNewData are still
                            // resolved correctly.
                            adapter?.setOnItemClickListener { quickAdapter, itemView, position ->
                                openPatientDetail(this@PatientFromNetActivity, quickAdapter, itemView, position)
                            }
                            adapter?.setOnItemChildClickListener { quickAdapter, itemView, position ->
                                openEditRemark(this@PatientFromNetActivity, quickAdapter, itemView, position)
                            }
                        }
                    }
                }
            )


        PatientListViewModel.getPatientListViewModelInstance().patientNetCountLiveData
            .observe(this, object : Observer<Int?> {
                override fun onChanged(integer: Int?) {

                    // The count is joined into an HTML string with a colored font tag; a null
                    // value is written out as the text "null".
                    findViewById<TextView>(R.id.tv_num).text = Html.fromHtml(
                        "今日新增:<font color='#FE6057'>" + integer + "</font>人"
                    )
                }

            })
    }

    private fun onBackClick(it: View) {
        finish()
    }

    private fun openPatientDetail(
        activity: PatientFromNetActivity,
        adapter: BaseQuickAdapter<*, *>?,
        view: View,
        i: Int
    ) {
        // The position indexes the adapter's current data list, and the cast expects every entry
        // to be a Patient.
        val patient = activity.adapter!!.data[i] as Patient
        val bundle = Bundle()
        bundle.putString("patientId", patient.patientId)
        // Tells the detail page which screen opened it.
        bundle.putString("from", "网上患者页")
        bundle.putSerializable("patient", patient)
        val intent = Intent(activity, PatientDetailsActivity::class.java)
        intent.putExtras(bundle)

        activity.startActivity(intent)
    }


    private fun openEditRemark(
        activity: PatientFromNetActivity,
        adapter: BaseQuickAdapter<*, *>?,
        view: View,
        i: Int
    ) {
        val patient = activity.adapter!!.data[i] as Patient
        val bundle = Bundle()
        bundle.putInt("type", 2)
        bundle.putSerializable("patient", patient)
        // The remark page receives this activity's page-name field as its origin.
        bundle.putString("from", activity.mPageName)
        activity.gStartActivity(EditRemarkActivity::class.java, bundle)
    }

    override fun initData(bundle: Bundle?) {
    }


    /**
     * Runs on every return to the foreground, so the count is refreshed each time; the result
     * arrives through the patientNetCountLiveData observer in initView.
     */
    override fun onResume() {
        super.onResume()
        PatientListViewModel.getPatientListViewModelInstance().queryTodayNewCount(0)

    }


    fun getItemDecoration(): GroupHeaderDecoration? {
        return itemDecoration
    }

    /**
     * Sends the screen-view event with the page name and the source taken from the launching
     * bundle.
     */
    override fun trackEndPage() {
        AnalyticsTracker.track(
            this,
            mScreenViewEventName,
            "page_name",
            mPageName,
            "source",
            source
        );
    }

    fun setItemDecoration(itemDecoration: GroupHeaderDecoration?) {
        this.itemDecoration = itemDecoration
    }
}
