/*
 * Runs one variant of the work screen through the hosting WorkFragment. It hides some of the
 * fragment's sections, fills fixed header values and builds a 4-column grid of entry icons.
 * initView does its steps in order: it sets up the views, registers the observers, builds the
 * entry adapter, then asks for service status, IM right away and VIDEO 200 ms later. Observers
 * refresh the header when doctor info loads and apply floor data, where floor "0" replaces
 * entryItems and floor "1" feeds the banner. onViewClick handles the clicks it knows and returns
 * false for any other id, leaving those to the caller.
 */
package com.torrenix.employ.helper.delegate

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.main.bean.DoctorServiceId
import com.torrenix.doctor.net.api.ext.quickObserver
import com.torrenix.doctor.net.api.ext.quickObserverNoLoading
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.DeepLinkRouter
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.comm.bean.EntryItem
import com.torrenix.doctor2.module.comm.vm.UserViewModel
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.module.work.ui.ConversationListActivity
import com.torrenix.doctor2.module.work.vm.NewWorkViewModel
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.employ.helper.delegate.base.BaseWorkDelegate
import analytics.AnalyticsTracker
import app.common.DensityUtils2
import app.imageloader.ImageLoaderHolder
import privacy.PrivacyConfig
import recycler.decoration.GridSpacingItemDecoration2
import java.util.ArrayList
import kotlinx.coroutines.delay

class EmployWorkFragmentDelegate(newWorkFragment: WorkFragment) : BaseWorkDelegate(newWorkFragment) {

    /**
     * Typed reference to the host, used for every view access and as the owner of the view models
     * below.
     */
    private val fragment: WorkFragment = newWorkFragment

    /**
     * Both view models come from the fragment's ViewModelStore, so the fragment owns them and they
     * live as long as it does.
     */
    override val userViewModel: UserViewModel by fragment.viewModels()
    val newWorkViewModel: NewWorkViewModel by fragment.viewModels()

    /**
     * Stays null until initEntryAdapter runs, hence the safe calls on it later.
     */
    private var adapter: BaseQuickAdapter<EntryItem, BaseViewHolder>? = null

    // 图标数据集合
    private var entryItems: List<EntryItem> = ArrayList()

    private fun initEntryAdapter() {
        // Span count 4 must match the span count given to the spacing decoration below, or the
        // spacing would be worked out for the wrong number of columns.
        fragment.rv_entry.layoutManager = GridLayoutManager(fragment.activity, 4)

        // Adds the decoration only once, so a second initView on the same RecyclerView does not
        // add spacing twice.
        if (fragment.rv_entry.itemDecorationCount == 0) {
            fragment.rv_entry.addItemDecoration(
                GridSpacingItemDecoration2(
                    4,
                    DensityUtils2.dp2px(20.0f, fragment.activity),
                    DensityUtils2.dp2px(5.0f, fragment.activity),
                    false
                )
            )
        }
        adapter = object :
            BaseQuickAdapter<EntryItem, BaseViewHolder>(R.layout.item_work_entry) {
            override fun convert(helper: BaseViewHolder, item: EntryItem) {
                helper.setText(R.id.tv_entry_item, item.title)
                val imgView = helper.getView<ImageView>(R.id.iv_entry_item)
                // A null or empty remote address falls back to the bundled resourceId, and the
                // default drawable covers loading and failure; tv_dot visibility is only set in
                // the remote branch.
                if (item.remotePicAddress.isNullOrEmpty()) {
                    Glide.with(fragment).load(item.resourceId).placeholder(R.drawable.v2_ic_doctor_default)
                        .error(R.drawable.v2_ic_doctor_default).into(imgView)
                } else {
                    ImageLoaderHolder.getInstance().loadImage(
                        imgView, item.remotePicAddress, R.drawable.v2_ic_doctor_default
                    )
                    helper.setVisible(R.id.tv_dot, item.isShowRedDot)
                }
            }
        }
        fragment.rv_entry.adapter = adapter
        fragment.disableItemAnimations(fragment.rv_entry)

        // Each click records the title and id as key/value pairs, then routes through openEntry.
        adapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as EntryItem
            trackEvent("iconClick_HY_Doc", "page_name", "工作台", "icon_name", item.title, "icon_id", "${item.id}")

            openEntry(item)
        }

        // Seeds the grid with two fixed entries, one with a remote picture and one with a bundled
        // mipmap.
        adapter?.setNewInstance(
            mutableListOf(
                EntryItem().apply {
                    authenticationType = 1
                    extend = null
                    remotePicAddress =
                        "https://static.example/common/1622601075772/编组 26@3x.png"
                    isShowRedDot = false
                    title = "服务设置"
                    url = "native://work/consulateset"
                },
                EntryItem().apply {
                    authenticationType = 2
                    extend = null
                    isShowRedDot = false
                    resourceId = R.mipmap.ic_quick_expression
                    title = "快捷语"
                    url = "uniapp://pages/quickLanguage/manage"
                }
            )
        )

    }

    /**
     * A null or empty url ends here with no navigation; otherwise the router gets a "from"
     * property in a Bundle.
     */
    private fun openEntry(item: EntryItem) {
        val url = item.url
        if (TextUtils.isEmpty(url)) {
            return
        }

        val trackProperties = Bundle().apply {
            putString("from", "工作台")
        }
        DeepLinkRouter.open(fragment.activity, url, trackProperties,true)
    }

    /**
     * Observers are registered before the adapter is built, and the service queries run last.
     */
    override fun initView() {
        super.initView()
        fragment.ll_hot_activity.visibility = View.GONE
        fragment.tv_zhiye_info.visibility = View.GONE
        fragment.ll_zhiye_info.visibility = View.GONE
        fragment.tv_my_card.visibility = View.VISIBLE
        // 权益信息
        fragment.doctorVIPStar.rating = 0F
        fragment.doctorVIPName.text = "0星诊室"
        updateDoctorAuthView()
        initObserver()

        initEntryAdapter()

        shareInquiryViewModel.queryServiceStatus(DoctorServiceId.IM)
        // 视频问诊服务稍后再查询
        fragment.lifecycleScope.launchUI {
            delay(200)
            shareInquiryViewModel.queryServiceStatus(
                DoctorServiceId.VIDEO
            )
        }
    }

    /**
     * Empty body: nothing runs on resume, and the base onResume is not called.
     */
    override fun onResume() {
    }

    @SuppressLint("SetTextI18n")
    fun initObserver() {
        // A null doctorInfo or doctorId counts as 0. A positive id means the info is already
        // there, so PrivacyConfig updates now; otherwise it waits for a successful doctor info
        // result.
        if ((UserManager.getInstance().doctorInfo?.doctorId ?: 0L) > 0) {
            PrivacyConfig.update(
                fragment.activity, true
            )
        } else {
            fragment.quickObserver(userViewModel.getDoctorInfoResult()) {
                onSuccess {
                    PrivacyConfig.update(
                        fragment.activity, true
                    )
                }
            }
        }
        // Redraws the auth header each time doctor info reports success.
        doctorViewModel.getDoctorInfoActuator().observe(
            fragment
        ) {
            onSuccess { updateDoctorAuthView() }
        }

        // Example: a map whose "0" holds one cell and whose "1" is empty sets entryItems to that
        // cell's items and hides the banner. If "1" has a cell, the banner shows and
        // return@onSuccess skips the GONE line. An empty list or map leaves the banner's
        // visibility as it was.
        fragment.quickObserverNoLoading(newWorkViewModel.floorListLiveData) {
            onSuccess { floorCells ->
                if (floorCells.isNotEmpty()) {
                    val floorEntryItemsMap = fragment.buildFloorEntryMap(floorCells)
                    if (floorEntryItemsMap.isNotEmpty()) {
                        if (floorEntryItemsMap["0"] != null) {
                            if (floorEntryItemsMap["0"]!!.isNotEmpty()) {
                                entryItems = floorEntryItemsMap["0"]!![0].entryItemList
                            }
                        }
                        if (floorEntryItemsMap["1"] != null) {
                            if (floorEntryItemsMap["1"]!!.isNotEmpty()) {
                                fragment.showBanner(floorEntryItemsMap["1"]!![0].entryItemList)
                                fragment.ll_hot_activity.visibility = View.VISIBLE
                                return@onSuccess
                            }
                        }
                        fragment.ll_hot_activity.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Returns true when a branch handled the click; else hands back false.
     */
    override fun onViewClick(view: View): Boolean {
        when (view.id) {
            // Every one of these ids only shows the no-permission tip.
            R.id.ll_doctor_vip_entry,
            R.id.ll_invate_patient,
            R.id.ll_medication_recommended,
            R.id.rl_contact_doctor,
            R.id.tv_doctor_auth,
            R.id.tv_my_card -> {
                val context = view.context
                PermissionToast.showNoPermissionTip(context)
            }
            // Opens the conversation list with filtering on and position 1 selected.
            R.id.ll_inhand -> {
                val bundle = Bundle()
                bundle.putBoolean("filter", true)
                bundle.putInt("currentPos", 1)
                fragment!!.gStartActivity(
                    ConversationListActivity::class.java,
                    bundle
                )
            }
            R.id.ll_patient_consultation -> {
                // Opens the web page with a fixed title instead of the page's own, started with
                // request code 0.
                val intent = Intent(fragment!!.requireActivity(), WebActivityV2::class.java)
                val url: String = ApiHosts.getMAiCenterUrl("/followupReviewIndex")
                intent.putExtra("url", url)
                intent.putExtra("useH5Title", false)
                intent.putExtra("title", "随访点评")
                fragment!!.startActivityForResult(intent, 0)
            }
            // The cast needs the host activity to be MainActivityV2, or it throws
            // ClassCastException.
            R.id.ll_patient_manage -> {
                val intent = Intent()
                intent.putExtra("from", "工作台")
                (fragment.requireActivity() as MainActivityV2).handleMainTab("/main/patient", intent)
            }
            else ->
                return false
        }
        return true
    }

    /**
     * Always shows the certified state, whatever doctorInfo holds. A null doctorInfo leaves name,
     * team and photo as they were.
     */
    fun updateDoctorAuthView() {
        val doctorInfo = UserManager.getInstance().doctorInfo
        fragment.tv_doctor_auth.visibility = View.VISIBLE
        fragment.tv_doctor_auth.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.v2_ic_auth_status_1,
            0,
            0,
            0
        )
        fragment.tv_doctor_auth.text = "已认证"
        fragment.rl_authentication.visibility = View.GONE
        fragment.doctorVIPArea.visibility = View.VISIBLE
        fragment.doctorVIPAssistant.visibility = View.VISIBLE

        doctorInfo?.let {
            // An empty or null value becomes "" so no stale text is left behind.
            fragment.tv_doctor_name.text =
                if (!TextUtils.isEmpty(it.realName)) it.realName else ""
            fragment.tv_doctor_team.text =
                if (!TextUtils.isEmpty(it.laboratoryName)) it.laboratoryName else ""
            ImageLoaderHolder.getInstance()
                .loadImage(fragment.doctor_photo, it.headUrl, R.drawable.icon_default_head)
        }

    }

    /**
     * Spreads the varargs into the tracker, so callers pass alternating keys and values, as the
     * icon click does.
     */
    fun trackEvent(viewScreen: String?, vararg eventParams: Any?) {
        AnalyticsTracker.getInstance().track(viewScreen, *eventParams)
    }
}
