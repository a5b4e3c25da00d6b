/*
 * Shows one of two patient lists, chosen by the "type" argument. In type 0 mode it pages the
 * unregistered patient list from a POST endpoint, one request at a time: each non-empty page is
 * appended to the adapter, the date group headers are rebuilt from every row, and the next page is
 * requested. A separate request shows today's new count, worked out as the server's scan count
 * minus the shared view model's scan count. In any other mode it observes the view model's
 * scan-added patient LiveData, swaps in a fresh adapter on each emission, and shows the view
 * model's count directly. Both modes open EditRemarkActivity on a child click.
 */
package com.torrenix.doctor2.module.patient

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import divider.ItemDividerDecoration as DividerDecoration

import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.basics.json.JsonObject
import com.torrenix.basics.roomDB.Patient
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.patient.adapter.PatientRegisterAdapter
import com.torrenix.doctor2.module.patient.bean.PatientUnRegisterBean
import com.torrenix.doctor2.widget.GroupHeaderDecoration

import app.tracking.DateUtils
import app.common.EventPoster

import json.JsonObjectBuilder

import http.HttpClient

import org.greenrobot.eventbus.Subscribe

/**
 * mType 为 0 时展示未注册患者，否则展示扫码添加的已注册患者
 */
class PatientListRegisterFragment() : MultiFragment() {
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Read from the arguments on every access, so it gives 0 when no arguments were set, just as
     * the no-argument constructor leaves them.
     */
    private val type: Int get() = arguments?.getInt("type") ?: 0
    private var adapter: PatientRegisterAdapter? = null
    /**
     * Index of the last tapped unregistered row. It starts at 0, so a refresh event that arrives
     * before any tap updates row 0.
     */
    private var clickedPosition = 0
    /**
     * Set only by loadUnRegisteredPatients, and cleared in onGFinish by both request callbacks in
     * this class.
     */
    var isLoading = false
    /**
     * One-based page number sent with the next request. It advances only after a page that
     * returned rows.
     */
    var pageNo = 1
    private var pageSize = 20
    /**
     * Holds the one group-header decoration that is attached, so it can be removed before a
     * rebuilt one is added. Without that, header decorations would stack on the same RecyclerView.
     */
    var itemDecoration: GroupHeaderDecoration? =
        null //用户头部显示的部分（ 用户按日期分组头部部分展示 ）
    constructor(mType: Int) : this() {
        // A type of 0 selects the unregistered list. Any other value selects the scan-added
        // registered list. It is kept in the arguments, so a recreated fragment gets it back.
        arguments = Bundle().apply { putInt("type", mType) }
    }

    /**
     * 查询今日新增人数
     */
    fun loadTodayNewCount() {
        // The request body carries only the doctor's operator id, with no paging fields.
        val builder1 = JsonObjectBuilder()
        builder1.addString("doctorOperatorId", UserManager.getInstance().user.userId)
        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorPatientRelInfo/countSufferer"))
            .upJson(builder1.toString())
            .tag(this)
            .execute(object :
                GCallback<BizContainer<JsonObject>>(null, true) {
                override fun onGError(code: Int, message: String) {
                    super.onGError(code, message)

                }

                override fun onGFinish() {
                    super.onGFinish()
                    isLoading = false

                }

                override fun onGSuccess(response: GResponse<BizContainer<JsonObject>>?) {
                    // The callback can arrive after the view is gone, so it stops here unless the
                    // view still has tv_num.
                    if (this@PatientListRegisterFragment.view?.findViewById<TextView>(R.id.tv_num) == null) {
                        return
                    }
                    if (response == null || !response.isOk) {
                        return
                    }
                    if (response.data.data.isNullOrEmpty()) {
                        return
                    }
                    // The cast expects an Int, and any other runtime type of scanCodeCount throws
                    // ClassCastException.
                    val total = response.data.data!!.get("scanCodeCount") as Int
                    val count =
                        PatientListViewModel.getPatientListViewModelInstance().patientScanCountLiveData.value
                    // Nothing changes while the view model has no count yet. Example: total 12
                    // with count 9 shows 3, while total 5 with count 7 gives -2 and hides the
                    // label.
                    when {
                        count != null -> {
                            val value = total - count
                            if (value >= 0) {
                                requireView().findViewById<TextView>(R.id.tv_num).visibility =
                                    View.VISIBLE
                                requireView().findViewById<TextView>(R.id.tv_num)
                                    .text = Html.fromHtml("今日新增:<font color='#FE6057'</font>" + value + "人")
                            } else {
                                requireView().findViewById<TextView>(R.id.tv_num).visibility =
                                    View.GONE

                            }
                        }
                    }
                }

            })

    }

    /**
     * 加载未注册患者列表
     */
    fun loadUnRegisteredPatients() {
        // A call made while a page request is in flight is ignored, which keeps the paging chain
        // to one request at a time.
        if (isLoading) {
            return
        }
        isLoading = true
        val builder1 = JsonObjectBuilder()
        builder1.addString("doctorOperatorId", UserManager.getInstance().user.userId)
        builder1.addNumber("pageNo", pageNo)
        builder1.addNumber("pageSize", pageSize)
        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorSuffererRelInfo/queryUnRegisterSuffererListByDoctorId"))
            .upJson(builder1.toString())
            .tag(this)
            .execute(object :
                GCallback<BizContainer<ArrayList<PatientUnRegisterBean>>>(null, true) {
                override fun onGError(code: Int, message: String) {
                    super.onGError(code, message)

                }

                override fun onGFinish() {
                    super.onGFinish()
                    isLoading = false
                }

                override fun onGSuccess(response: GResponse<BizContainer<ArrayList<PatientUnRegisterBean>>>?) {
                    if (response == null) {
                        return
                    }
                    if (!response.isOk) {
                        return
                    }
                    // An empty page ends paging and leaves pageNo unchanged, so a later call asks
                    // for the same page again.
                    if (response.data.data.isNullOrEmpty()) {
                        return
                    }
                    // For example, after page 1 returns 20 rows, the adapter holds those rows and
                    // pageNo becomes 2 for the next call.
                    adapter?.addData(response.data.data!!)
                    pageNo++
                    if (itemDecoration != null) {
                        // The previous decoration was built from the shorter list, so it is
                        // detached before the header list is rebuilt.
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            .removeItemDecoration(itemDecoration!!)
                    }
                    val list = ArrayList<String>()
                    // Headers are built from the creation dates of all rows held by the adapter,
                    // earlier pages included, formatted by DateUtils.
                    for (bean in adapter!!.data as List<PatientUnRegisterBean>) {
                        list.add(DateUtils.getDateToString(bean.createdAt))
                    }
                    // The date list follows adapter positions, one entry per row, and
                    // GroupHeaderDecoration receives it in that order.
                    itemDecoration = GroupHeaderDecoration(context, list)
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)
                        .addItemDecoration(itemDecoration!!)
                    // Requests the next page once this callback's onGFinish has cleared isLoading,
                    // so pages keep loading one after another. Paging stops at the first null,
                    // failed or empty response, because those paths return before reaching this call.
                    requireView().post { loadUnRegisteredPatients() }

                }

            })
    }

    override fun initData2(bundle: Bundle?) {
        super.initData2(bundle)
    }

    override fun createView(inflater: LayoutInflater): View? {
        // Inflated with no parent, so the fragment base class attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_register_patient, null)

    }

    /**
     * destroy
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Runs once for each view lifetime, in the same way that onViewCreated calls
        // EventPoster.postSticky once for each view.
        EventPoster.postObject(this)
    }

    /**
     * Only REFRESH_UNREGISTER_PATIENT is handled, and only in type 0 mode, where the row at
     * clickedPosition is replaced with the event's data. Every other event code is ignored.
     */
    @Subscribe
    fun onEventBus(event: Event<*>) {
        when (event.code) {
            EventConstant.REFRESH_UNREGISTER_PATIENT -> {
                if (type == 0) {
                    adapter?.setData(clickedPosition, event.data)
                }
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Called before the list is set up, so events can reach onEventBus for the whole life of
        // this view.
        EventPoster.postSticky(this)

        layoutManager = LinearLayoutManager(context)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            layoutManager
        // The adapter starts empty. Type 0 binds it here, while the other mode replaces it with a
        // new adapter on each LiveData emission.
        adapter = PatientRegisterAdapter(ArrayList(), 1)
        if (type == 0) {
            requireView().findViewById<LinearLayout>(R.id.ll_un_register).visibility = View.VISIBLE
            adapter?.setEmptyView(ListEmptyView(context, R.mipmap.icon_empty_patient, "暂无患者"))
            adapter!!.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
            // Only child views of a row react in this mode. A tap on one opens the remark editor
            // for that patient, passing the type and the source page.
            adapter?.setOnItemChildClickListener { _, _, position ->
                val bundle = Bundle()
                // Remember the tapped row so that event REFRESH_UNREGISTER_PATIENT can later replace that row's data
                // through setData.
                clickedPosition = position
                val bean = adapter!!.data[position] as PatientUnRegisterBean
                bundle.putSerializable("patient", bean)
                this.trackEvent(
                    "unregisteredPatientClickNote_HY_Doc",
                    "page_name",
                    "扫码患者-未注册患者",
                    "master_user_id",
                    bean.userId,
                    "user_nickname",
                    bean.name,
                    "user_note",
                    bean.remark
                )
                bundle.putInt("type", type)
                bundle.putString("from", "扫码注册患者页")
                gStartActivity(EditRemarkActivity::class.java, bundle)
            }
            // Both requests start together. The page request then keeps requesting later pages by
            // itself until a page comes back empty or fails.
            loadUnRegisteredPatients()
            loadTodayNewCount()
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_un_register).visibility = View.GONE
            // Each emission builds a new adapter over the emitted list. The empty view and both
            // click listeners are then set again on that new adapter, since the old one is
            // dropped.
            PatientListViewModel.getPatientListViewModelInstance().scanAddedPatientLiveData.observe(
                viewLifecycleOwner, Observer {
                    // The adapter already exists from onViewCreated when this runs, so this path
                    // removes the old group-header decoration before adding one built from the new
                    // list.
                    if (adapter != null) {
                        adapter = PatientRegisterAdapter(it, 2)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                            adapter

                        if(it != null) {
                            if (itemDecoration != null) {
                                requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                    .removeItemDecoration(itemDecoration!!)
                            }
                            val list = ArrayList<String>()
                            for (bean in it) {
                                list.add(DateUtils.getDateToString(bean.createdAt))
                            }
                            itemDecoration = GroupHeaderDecoration(context, list)
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                .addItemDecoration(itemDecoration!!)
                        }
                    } else {
                        adapter = PatientRegisterAdapter(it, 2)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                            adapter
                        if(it != null) {
                            val list = ArrayList<String>()
                            for (bean in it) {
                                list.add(DateUtils.getDateToString(bean.createdAt))
                            }
                            itemDecoration = GroupHeaderDecoration(context, list)
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                .addItemDecoration(itemDecoration!!)
                        }
                    }
                    // The empty view is set again on each emission because every emission brings a
                    // new adapter instance.
                    adapter?.setEmptyView(ListEmptyView(context, R.mipmap.icon_empty_patient, "暂无患者"))
                    // A whole-row tap opens the patient details screen with the patient id and the
                    // patient object.
                    adapter?.setOnItemClickListener { _, _, position ->
                        val bundle = Bundle()
                        val bean = adapter!!.data[position] as Patient
                        bundle.putString("patientId", bean.patientId)
                        bundle.putSerializable("patient", bean)
                        bundle.putString("from", "扫码注册患者页")
                        val intent = Intent(requireActivity(), PatientDetailsActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    adapter?.setOnItemChildClickListener { _, _, position ->
                        val bundle = Bundle()
                        val bean = adapter!!.data[position] as Patient
                        bundle.putSerializable("patient", bean)
                        // Only "1" maps to 男. Any other value, null included, is reported as 女.
                        val sex = if (bean.sex == "1") "男" else "女"
                        this.trackEvent(
                            "registeredPatientClickNote_HY_Doc",
                            "page_name",
                            "扫码患者-已注册患者",
                            "master_user_id",
                            bean.masterUserId,
                            "patient_id",
                            bean.patientId,
                            "patient_name",
                            bean.name,
                            "patient_gender",
                            sex,
                            "patient_age",
                            bean.age,
                            "user_note",
                            bean.remark
                        )
                        bundle.putInt("type", type)
                        bundle.putString("from", "扫码注册患者页")
                        gStartActivity(EditRemarkActivity::class.java, bundle)
                    }
                })
            // The count is shown as it arrives, with no subtraction. Null is ignored, zero or more
            // shows the label, and a negative value hides it.
            PatientListViewModel.getPatientListViewModelInstance().patientScanCountLiveData.observe(
                viewLifecycleOwner,
                object : Observer<Int> {
                    override fun onChanged(t: Int?) {
                        if (t == null) {
                            return
                        }
                        if (t >= 0) {
                            requireView().findViewById<TextView>(R.id.tv_num).visibility =
                                View.VISIBLE
                            requireView().findViewById<TextView>(R.id.tv_num)
                                .text = Html.fromHtml("今日新增:<font color='#FE6057'</font>" + t + "人")
                        } else {
                            requireView().findViewById<TextView>(R.id.tv_num).visibility =
                                View.GONE

                        }
                    }
                })
        }
        // Called in both modes once the branch-specific setup is done.
        PatientListViewModel.getPatientListViewModelInstance().queryTodayNewCount(1)
        // This divider is added alongside the group headers and is never removed, unlike
        // itemDecoration.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .addItemDecoration(DividerDecoration(context, 1, 0xfff5f5f5.toInt(), 1))
    }
}
