/*
 * Builds the doctor app's "Mine" screen, a grid of entries that each log a tracking event and then
 * open a web page, an activity or a router route. ButterKnife binds the entries to onClick once
 * the root view exists. An optional delegate sees every click first and can consume it, and it
 * also receives view creation, resume and activity results. Opening the profile requires
 * checkDoctorStatus to pass. Two helper dialogs, one for an agent and one for when there is no
 * assistant, share the same window setup and open the phone dialer.
 */
package com.torrenix.doctor2.module

import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import butterknife.ButterKnife
import butterknife.OnClick
import com.torrenix.annotation.GJDelegate
import com.torrenix.dalsavex.ui.CALocalActivity
import com.torrenix.dalsavex.ui.CASettingActivity
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.comm.bean.DoctorAgentInfo
import com.torrenix.doctor2.module.comm.vm.UserViewModel
import com.torrenix.doctor2.module.mine.ConsultationRoomActivity
import com.torrenix.doctor2.module.mine.MyBankCardListActivity
import com.torrenix.doctor2.module.mine.SettingV2Activity
import com.torrenix.doctor2.module.mine.delegate.CommunityMineFragmentDelegate
import com.torrenix.doctor2.module.testing.TestingBillRecordActivity
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.doctor2.utils.DialogUtils2
import com.torrenix.employ.helper.delegate.EmployMeFragmentDelegate
import com.torrenix.employ.helper.delegate.PermissionToast
import com.torrenix.library.utils.KvStore
import com.torrenix.ludekang.patient.delegate.LutekangMineDelegate
import config.AppConfig
import debug.DebugUtils
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import app.common.ToastUtils

@GJDelegate(community = CommunityMineFragmentDelegate::class,
    employ = EmployMeFragmentDelegate::class,
    lutekang = LutekangMineDelegate::class)
/**
 * The annotation maps build variants to delegate classes, and this fragment only ever talks to the
 * delegate through the nullable field below.
 */
class MineFragment : MultiFragment() {


    /**
     * Optional hook exposed as a plain Java field. Every use goes through ?., so when it is null
     * the fragment runs only its own behaviour.
     */
    @JvmField
    var delegate: ActivityDelegate? = null

    /**
     * Gatekeeper for the profile entry, returning true only when the cached doctor status allows
     * it. Status 1, 8, 9 or 10 passes. Status 0 shows the auditing dialog. Any other value shows
     * the auth dialog and returns false, with the flag false only for 6: status 6 gives
     * showAuthDialog(activity, false), while status 3 gives true.
     */
    private fun checkDoctorStatus(): Boolean {
        var doctorInfoBean = UserManager.getInstance().doctorInfo
        // Doctor info is read from the UserManager singleton. When it has not been loaded yet, the
        // user gets a toast and nothing opens.
        if (doctorInfoBean == null) {
            ToastUtils.showToast(context, "未获取到医生状态")
            return false
        }
        if (doctorInfoBean.status == 1 || doctorInfoBean.status == 8
            || doctorInfoBean.status == 9
            || doctorInfoBean.status == 10
        ) {
            return true
        } else if (doctorInfoBean.status == 0) {
            DialogUtils2.showAuditingDialog(activity)
            return false
        } else {
            DialogUtils2.showAuthDialog(activity, doctorInfoBean.status != 6)
            return false
        }
    }

    /**
     * The view model is scoped to this fragment, so the getter below hands back the same instance
     * for as long as the fragment lives.
     */
    private val viewModelLazy by viewModels<UserViewModel>()

    private val viewModel: UserViewModel get() = viewModelLazy


    override fun initData2(savedInstanceState: Bundle) {
        super.initData2(savedInstanceState)
        // Binding has to wait until rootView exists, otherwise the @OnClick handler would not be
        // attached to the entry views.
        ButterKnife.bind(this, rootView)
        DebugUtils.register(this)
    }

    /**
     * Inflating with a null parent means layout params on the XML root are not resolved against
     * any container.
     */
    override fun createView(inflater: LayoutInflater): View = inflater.inflate(R.layout.v2_fragment_mine, null)

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded after the base class has handled them. This includes the profile
        // page started with request code 0 further down.
        delegate?.onActivityResult(requestCode, resultCode, data)
    }


    @OnClick(R.id.mine_my_income,
        R.id.mine_my_assistant,
        R.id.mine_my_testingrecord,
        R.id.mine_find_assistant,
        R.id.v2_mine_find_agent,
        R.id.mine_settings,
        R.id.mine_mybank_card,
        R.id.doctor_header,
        R.id.doctor_name,
        R.id.tv_doctor_vip_entry,
        R.id.ll_doctory_vip_mine_view,
        R.id.mine_online_activities,
        R.id.mine_inquiry_record,
        R.id.mine_prescription,
        R.id.mine_sign_setting,
        R.id.mine_new_sign_setting,
        R.id.mine_local_sign_setting)
    /**
     * Single handler for every bound entry. If the delegate returns true the click stops here; a
     * false or null result falls through to the when below. Ids bound above with no branch, such
     * as mine_prescription, do nothing here.
     */
    fun onClick(v: View) {
        if (delegate?.onViewClick(v) == true) {
            return
        }
        when (v.id) {
            R.id.mine_my_income -> {
                if (v.id == R.id.mine_my_income) {
                    trackEvent(
                        "iconClick_HY_Doc",
                        "page_name",
                        "我",
                        "icon_name",
                        "我的收入",
                        "icon_id",
                        "108"
                    )
                }
                // The income page only opens while the fragment is attached and its host activity
                // is neither finishing nor destroyed. In any other state the click is silently
                // dropped.
                if (activity != null && requireActivity().isFinishing.not() && requireActivity().isDestroyed.not()) {
                    WebActivityV2.start(
                        activity,
                        ApiHosts.getMAiCenterUrl("/doctorIncome"),
                        true);
                } else {
                    return
                };
            }
            R.id.mine_my_assistant -> {
                trackEvent(
                    "iconClick_HY_Doc",
                    "page_name",
                    "我",
                    "icon_name",
                    "指导记录",
                    "icon_id",
                    "106"
                )
                WebActivityV2.start(activity, ApiHosts.getMAiCenterUrl("/medRecord"), true);
            }
            R.id.mine_mybank_card -> {
                trackEvent(
                    "iconClick_HY_Doc",
                    "page_name",
                    "我",
                    "icon_name",
                    "我的银行卡",
                    "icon_id",
                    "112"
                )
                gStartActivity(MyBankCardListActivity::class.java);
            }
            R.id.mine_find_assistant -> {
                trackEvent(
                    "iconClick_HY_Doc", "page_name", "我",
                    "icon_name", "找医助"
                    , "icon_id", "109"
                );
                // The URL is built by concatenation onto assistantUrl. Name and phone are
                // percent-encoded with Uri.encode, but userId is appended as it is.
                WebActivityV2.start(
                    activity,
                    AppConfig.assistantUrl + UserManager.getInstance().user.userId + "&realname=" + Uri.encode(UserManager.getInstance().user.name) + "&tel=" + Uri.encode(UserManager.getInstance().user.phone),
                    "专属医助"
                )
            }
            //开单记录
            R.id.mine_my_testingrecord -> {
                trackEvent(
                    "iconClick_HY_Doc",
                    "page_name",
                    "我",
                    "icon_name",
                    "开单记录",
                    "icon_id",
                    "200"
                )
                gStartActivity(TestingBillRecordActivity::class.java)
            }
            R.id.v2_mine_find_agent -> {
                trackEvent(
                    "iconClick_HY_Doc",
                    "page_name",
                    "我",
                    "icon_name",
                    "找经纪人",
                    "icon_id",
                    "110"
                )
                // This only asks the view model for agent info. Nothing in this method shows a
                // dialog directly.
                viewModel.fetchAgentInfo(false)
            }
            R.id.ll_doctory_vip_mine_view -> {
                trackEvent(
                    "doctorMembershipMyPageRightButtonClick_HY_Doc",
                    "page_name",
                    "个人中心",
                    "icon_name",
                    "星级诊室区域点击",
                )
                // Opens the consultation room directly, with a source extra that the target
                // activity can read.
                val intent = Intent(requireContext(), ConsultationRoomActivity::class.java)
                intent.putExtra("source", "个人中心")
                startActivity(intent)
            }
            R.id.doctor_header, R.id.doctor_name -> {
                if (checkDoctorStatus()) {
                    // Reads a persisted flag that defaults to true, passes it in the query and
                    // then stores false. The first tap opens "/doctorMsg?isFirst=true" and every
                    // later tap sends false, for as long as the store keeps the value.
                    val isFirst: Boolean =
                        KvStore.obtain(activity).getBooleanWithDefault("isFirst", true)
                    // Started for a result with request code 0 through this fragment, so the
                    // result arrives in onActivityResult above and reaches the delegate.
                    WebActivityV2.startActivityForResult(
                        this,
                        ApiHosts.getMAiCenterUrl("/doctorMsg?isFirst=$isFirst"),
                        0
                    )
                    KvStore.obtain(activity).putBoolean("isFirst", false)
                }
            }
            R.id.mine_new_sign_setting -> {
                CASettingActivity.start(this)
            }
            R.id.mine_local_sign_setting -> {
                CALocalActivity.start(this)
            }
            R.id.mine_online_activities -> {
                trackEvent(
                    "doctorActivityMButtonClick_HY_Doc",
                    "page_name",
                    "我的",
                    "icon_name",
                    "活动中心",
                    "icon_id",
                    "活动中心"
                )
                WebActivityV2.start(activity, ApiHosts.getMAiCenterUrl("/activitiesProgress?source=01"), false)
            }
            R.id.tv_doctor_vip_entry -> {
                // The route is only followed when DebugUtils grants permission. Otherwise a
                // no-permission tip is shown and no event is tracked.
                if (DebugUtils.hasPermission()) {
                    trackEvent(
                        "doctorMember3MyPageRightButtonClick_HY_Doc",
                        "page_name",
                        "个人中心",
                        "icon_name",
                        "星级诊室区域点击",
                        "icon_id",
                        "1， 2"
                    )
                    Router.getInstance().navigate("/level/room", bundleOf("source" to "个人中心"))
                } else {
                    PermissionToast.showNoPermissionTip(requireContext())
                }
            }
            R.id.mine_settings -> {
                trackEvent(
                    "iconClick_HY_Doc",
                    "page_name",
                    "我",
                    "icon_name",
                    "设置",
                    "icon_id",
                    "111"
                )
                gStartActivity(SettingV2Activity::class.java)
            }
        }
    }

    /**
     * The delegate is notified after the base fragment has finished its own view setup.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        delegate?.onViewCreated()
    }

    /**
     * Runs on each fragment resume, letting the delegate refresh whatever it shows.
     */
    override fun onFragmentResume() {
        super.onFragmentResume()
        delegate?.onShow()
    }

    /**
     * Shows a centred card with the agent's name and phone number. The close icon only dismisses
     * it, while the button dismisses it and opens the dialer.
     */
    fun showAgentDialog(agent: DoctorAgentInfo) {
        val dialog = android.app.Dialog(requireContext())
        dialog.window?.let {
            // Window features must be requested before content is set, which is why requestFeature
            // comes first inside this block.
            it.requestFeature(Window.FEATURE_NO_TITLE)

            it.setBackgroundDrawable(ColorDrawable(0xFFFFFF))
            it.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setWindowAnimations(android.R.style.Animation_Dialog)
            dialog.setContentView(R.layout.v2_dialog_find_doctor_agent)
            val attributes: WindowManager.LayoutParams = it.attributes
            attributes.dimAmount = 0.6f
            // The width is 80% of the screen, so a 1080px-wide display gives (1080 * 0.8).toInt()
            // = 864px. The height wraps the content.
            attributes.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // The modified attributes are assigned back so that the window applies the dim amount
            // and size.
            it.attributes = attributes
        }
        dialog.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_close).setOnClickListener {
            dialog.dismiss()
            // Spaces and hyphens are stripped before dialing, so "138 0013-8000" becomes
            // tel:13800138000.
            val mobile = agent.mobile.replace("[ -]+".toRegex(), "")

            // ACTION_DIAL only opens the dialer with the number filled in, so the user still has
            // to place the call.
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:$mobile")
            startActivity(intent)
        }
        (dialog.findViewById<View>(R.id.agent_name) as TextView).text = agent.name
        (dialog.findViewById<View>(R.id.agent_phone) as TextView).text = "电话：${agent.mobile}"
        dialog.show()
    }

    /**
     * Same window setup as the agent dialog, but the content is set after the window block and the
     * number to dial comes from a string resource.
     */
    fun showNoAssistantDialog() {
        val dialog = android.app.Dialog(requireContext())
        dialog.window?.let {
            it.requestFeature(Window.FEATURE_NO_TITLE)

            it.setBackgroundDrawable(ColorDrawable(0xFFFFFF))
            it.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            it.setWindowAnimations(android.R.style.Animation_Dialog)


            val attributes: WindowManager.LayoutParams = it.attributes
            attributes.dimAmount = 0.6f
            attributes.width = (resources.displayMetrics.widthPixels * 0.8).toInt()
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.attributes = attributes
        }

        dialog.setContentView(R.layout.v2_dialog_no_doctor_assistant)
        dialog.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_close).setOnClickListener {

            // The resource number goes through the same space and hyphen stripping as the agent's
            // mobile number before it becomes a tel: URI.
            var mobile = requireContext().getString(R.string.string_number_doctor_assistant).replace("[ -]+".toRegex(), "")

            var intent = Intent(Intent.ACTION_DIAL)
            intent.setData(Uri.parse("tel:$mobile"))
            startActivity(intent)

        }

        dialog.show()
    }

    companion object {
    }


}
