/*
 * Sets up the work fragment's screen for this variant. initView hides the status bar, card link
 * and notice row, shows and initialises the conversation list, then observes the doctor-info
 * actuator of userViewModel. When that observer's onSuccessNull block runs, showDoctorAuth fills
 * the header from the DoctorInfoBean cached in UserManager.
 */
package com.torrenix.ludekang.patient.delegate

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.uc.bean.DoctorInfoBean
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.employ.helper.delegate.base.BaseWorkDelegate
import com.torrenix.ludekang.view.ConversationListView
import app.imageloader.ImageLoaderHolder

class LutekangWorkDelegate(private val workFragment: WorkFragment) : BaseWorkDelegate(workFragment) {

    override fun onResume() {

    }

    override fun initView() {
        workFragment.rootStatusBar.visibility = View.GONE
        // The !! throws if the fragment has no view yet or the id is missing, so initView must run
        // after the fragment view exists.
        workFragment.view?.findViewById<ConversationListView>(R.id.conversationView)!!.apply {
            visibility = View.VISIBLE
        }
        workFragment.tv_my_card.visibility = View.GONE
        workFragment.view?.findViewById<ConversationListView>(R.id.conversationView)!!.initDeferred()
        workFragment.view?.findViewById<RelativeLayout>(R.id.rl_notice)!!.apply {
            visibility = View.GONE
        }
        initObserver()
    }

    /**
     * Returns true for every view, so this delegate accepts whatever view it is offered.
     */
    override fun canHandleView(view: View): Boolean {
        return true
    }

    private fun initObserver() {
        userViewModel.getDoctorInfoActuator().also { action ->
            action.observe(workFragment) {
                onSuccessNull {
                    showDoctorAuth()
                }
            }
        }
    }

    fun showDoctorAuth() {
        // The authenticated badge and VIP area are shown unconditionally; only name, team and
        // photo depend on cached info being present.
        val doctorInfo: DoctorInfoBean? = UserManager.getInstance().getDoctorInfo()

        workFragment.tv_doctor_auth.visibility = View.VISIBLE
        workFragment.tv_doctor_auth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_auth_status_1, 0, 0, 0)
        workFragment.tv_doctor_auth.text = "已认证"
        workFragment.rl_authentication.visibility = View.GONE
        workFragment.doctorVIPArea.visibility = View.VISIBLE

        if (doctorInfo != null) {
            // A null or empty realName becomes "" rather than the text "null"; laboratoryName
            // below is handled the same way.
            workFragment.tv_doctor_name.text = if (!TextUtils.isEmpty(doctorInfo.realName)) doctorInfo.realName else ""
            workFragment.tv_doctor_team.text = if (!TextUtils.isEmpty(doctorInfo.laboratoryName)) doctorInfo.laboratoryName else ""
            ImageLoaderHolder.getInstance().loadImage(workFragment.doctor_photo, doctorInfo.headUrl, R.drawable.icon_default_head)
        }
    }

}
