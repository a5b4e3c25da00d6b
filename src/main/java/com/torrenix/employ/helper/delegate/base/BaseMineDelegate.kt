/*
 * Sets up the mine fragment's views and observers. initView toggles the sign, record and agent
 * rows, pads the root scroll view below the status bar, and wires observers on four view models.
 * Two of these models are scoped to the host activity and two to the fragment, so
 * activityUserViewModel and userViewModel are separate instances of the same type. A successful
 * doctor-info load on the activity-scoped model calls the onUserInfoLoaded hook, and agent-info
 * emissions open one of two fragment dialogs.
 */
package com.torrenix.employ.helper.delegate.base

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.RelativeGuide
import com.torrenix.dalsavex.action.CheckCATypeAction
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.MainActivityV2
import com.torrenix.doctor2.module.MineFragment
import com.torrenix.doctor2.module.comm.bean.DoctorAgentInfo
import com.torrenix.doctor2.module.comm.vm.UserViewModel
import com.torrenix.doctor2.module.work.vm.NewWorkViewModel
import com.torrenix.doctor2.module.work.vm.WorkViewModel
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate
import com.app.hubert.guide.NewbieGuide as GuideBuilder
import per.wsj.library.AndRatingBar
import app.common.StatusBarUtils
import kotlinx.android.synthetic.main.v2_fragment_mine.*

open class BaseMineDelegate(private val mineFragment: MineFragment) : ActivityDelegate {

    // Activity-scoped, so this is the same instance the host activity and its other fragments get
    // for this type.
    protected val activityUserViewModel: UserViewModel by mineFragment.activityViewModels()

    // Fragment-scoped, and distinct from activityUserViewModel even though the type is shared.
    protected val userViewModel: UserViewModel by mineFragment.viewModels()

    protected val uiTaskViewModel: WorkViewModel by mineFragment.viewModels()

    protected val newWorkViewModel: NewWorkViewModel by mineFragment.activityViewModels()

    override fun initView() {
        val context = mineFragment.requireContext()
        // True shows the local and new sign entries and their divider and hides mine_sign_setting;
        // false does the reverse.
        val isScanSetting = CheckCATypeAction.needsCaCheck(context)
        (mineFragment.mine_local_sign_setting as TextView).visibility = if (isScanSetting) View.VISIBLE else View.GONE
        // The !! throws if the synthetic view lookup returns null.
        mineFragment.line_local_sign!!.visibility = if (isScanSetting) View.VISIBLE else View.GONE
        (mineFragment.mine_new_sign_setting as TextView).visibility = if (isScanSetting) View.VISIBLE else View.GONE

        (mineFragment.mine_sign_setting as TextView).visibility = if (isScanSetting) View.GONE else View.VISIBLE

        activityUserViewModel.loadDoctorInfo(false)
        (mineFragment.rootStatusBar as ScrollView?)
            ?.setPadding(0,
                StatusBarUtils.getStatusBarHeight(mineFragment.context),
                0,
                0)

        // Each agent-info emission opens a dialog; null emissions are ignored in bindAgentInfo.
        userViewModel.getAgentInfo().observe(mineFragment.viewLifecycleOwner) {
            bindAgentInfo(mineFragment, it)
        }
        uiTaskViewModel.observeUITask(mineFragment)
        // Owner here is the view lifecycle, as with agentInfo above.
        newWorkViewModel.vipActuator.observe(mineFragment.viewLifecycleOwner) {
            // A level of 4 becomes a 4.0 rating; a missing star view skips the update.
            onSuccess {
                // 设置等级
                (mineFragment.doctor_level_star as AndRatingBar?)
                    ?.rating = it.level.toFloat()
            }
        }

        (mineFragment.mine_inquiry_record as TextView).visibility = View.VISIBLE
        (mineFragment.mine_prescription as TextView).visibility = View.VISIBLE
        mineFragment.line_sign!!.visibility = View.VISIBLE
        mineFragment.line_prescription!!.visibility = View.VISIBLE
        mineFragment.line_inquiry!!.visibility = View.VISIBLE

        (mineFragment.mine_online_activities as TextView).visibility = View.VISIBLE

        (mineFragment.v2_mine_find_agent as TextView).visibility = View.GONE

        // Every successful doctor-info load on the activity-scoped model calls onUserInfoLoaded,
        // including the load started above.
        activityUserViewModel.getDoctorInfoActuator().observe(mineFragment.viewLifecycleOwner) {
            onSuccess {
                onUserInfoLoaded()
            }
        }
    }

    // Empty hook for subclasses, run after each successful doctor-info load.
    open fun onUserInfoLoaded() {

    }

    override fun onShow() {
        val activity = mineFragment.requireActivity() as MainActivityV2
        // The reload and the guide happen only while the selected tab index is 3; otherwise onShow
        // does nothing.
        if (activity.getNavigateTabBar().currentSelectedTab == 3) {
            activityUserViewModel.loadDoctorInfo(false)
            GuideBuilder.with(mineFragment.activity).setLabel("mine_find_assistant")
                .addGuidePage(
                    GuidePage.newInstance().addHighLight(
                        mineFragment.mine_find_assistant as TextView?,
                        HighLight.Shape.ROUND_RECTANGLE,
                        16, 0, RelativeGuide(R.layout.guide_find_assistant, Gravity.BOTTOM)
                    )
                )
                .show()
        }
    }

    // Reloads on every result, whatever requestCode or resultCode, through the fragment-scoped
    // userViewModel.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        userViewModel.loadDoctorInfo(false)
    }

    // Returns false for every view, so no click is claimed.
    override fun onViewClick(view: View): Boolean {
        return false
    }

    override fun onResume() {
    }

    private fun bindAgentInfo(mineFragment: MineFragment, doctorAgentInfo: DoctorAgentInfo?) {
        if (doctorAgentInfo == null) {
            return
        }
        // A blank name or a blank mobile counts as no assistant; only when both are present does
        // the agent dialog open.
        if (TextUtils.isEmpty(doctorAgentInfo.name) || TextUtils.isEmpty(doctorAgentInfo.mobile)) {
            mineFragment.showNoAssistantDialog()
        } else {
            mineFragment.showAgentDialog(doctorAgentInfo)
        }
    }

}
