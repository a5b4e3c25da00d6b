/*
 * Adapts the shared mine screen for this variant by handling menu clicks and filling the profile
 * header. onViewClick returns true for the six ids it handles and false for any other id. Three of
 * those ids only show a no-permission tip, while the others open the interview-record web page,
 * the prescription route or the signature list. onUserInfoLoaded runs the base handling first and
 * then writes the doctor's header views.
 */
package com.torrenix.employ.helper.delegate

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.imageloader.ImageLoaderHolder
import com.torrenix.basics.view.widget.CircleImageView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.module.uc.SignatureListActivity
import com.torrenix.doctor2.module.MineFragment
import com.torrenix.employ.helper.delegate.base.BaseMineDelegate
import per.wsj.library.AndRatingBar

class EmployMeFragmentDelegate(fr: MineFragment): BaseMineDelegate(fr) {

    private val fragment: MineFragment = fr

    override fun onViewClick(v: View): Boolean {
        when (v.id) {
            R.id.ll_doctory_vip_mine_view -> {
                PermissionToast.showNoPermissionTip(v.context)
            }
            R.id.mine_find_assistant -> {
                PermissionToast.showNoPermissionTip(v.context)
            }
            R.id.mine_inquiry_record -> {
                // The %1$s slot receives the doctorId as text, so doctorId 42 gives
                // "…/index?doctorId=42".
                Router.getInstance().openUrl(String.format("/hospital-app/modules/hospital/interview-record/index?doctorId=%1\$s", UserManager.getInstance().doctorInfo.doctorId.toString()))
            }
            R.id.mine_mybank_card -> {
                PermissionToast.showNoPermissionTip(v.context)
            }
            R.id.mine_prescription -> {
                Router.getInstance().navigate("/prescription/index")
            }
            R.id.mine_sign_setting -> {
                fragment.gStartActivity(SignatureListActivity::class.java)
            }
            else -> return false
        }
        return true
    }

    override fun onResume() {
    }

    override fun onShow() {
    }

    override fun onUserInfoLoaded() {
        super.onUserInfoLoaded()
        // Without doctor info the header is left as the base handling set it.
        val doctorInfo = UserManager.getInstance().getDoctorInfo() ?: return
        // The auth label is hidden, and the rating bar below is shown with its rating fixed at
        // zero stars.
        fragment.requireView().findViewById<TextView>(R.id.doctor_auth)?.visibility = View.GONE

        fragment.requireView().findViewById<AndRatingBar>(R.id.doctor_level_star)?.visibility = View.VISIBLE
        fragment.requireView().findViewById<AndRatingBar>(R.id.doctor_level_star)?.rating = 0F

        // An empty name or team is written as an empty string, which clears any earlier text.
        fragment.requireView().findViewById<TextView>(R.id.doctor_name).text = if (!TextUtils.isEmpty(doctorInfo.realName)) doctorInfo.realName else ""
        fragment.requireView().findViewById<TextView>(R.id.doctor_team).text = if (!TextUtils.isEmpty(doctorInfo.laboratoryName)) doctorInfo.laboratoryName else ""

        // The default head drawable is passed to the image loader along with the photo URL.
        ImageLoaderHolder.getInstance().loadImage(fragment.requireView().findViewById<CircleImageView>(R.id.doctor_photo), doctorInfo.headUrl, R.drawable.icon_default_head)

    }
}
