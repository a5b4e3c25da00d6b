/*
 * Draws a DoctorInfoBean onto the WorkFragment and starts the follow-up loads that depend on the
 * doctor's status. The invoke path runs in this order: analytics registration and identification,
 * the privacy flag, avatar and name, a status switch that sets the auth label and panels, a status
 * 6 override, then a final branch. That branch either loads VIP and meeting data through the
 * delegate's view models or queries the introduce list. Later steps overwrite visibility set by
 * earlier ones, so the order matters.
 */
package com.torrenix.employ.helper.delegate

import android.view.View
import analytics.AnalyticsTracker
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor.module.uc.bean.DoctorInfoBean
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.library.utils.DeviceUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import app.imageloader.ImageLoaderHolder
import org.json.JSONObject
import privacy.PrivacyConfig

/** Renderiza DoctorInfoBean en la vista y registra las propiedades dinámicas de SensorsData. */
internal class DoctorInfoRenderer(
    private val view: WorkFragment,
    private val delegate: CommunityWrokFragmentDelegate
) : (DoctorInfoBean) -> Unit {

    override fun invoke(doctor: DoctorInfoBean) {
        // The callback captures this doctor. buildRegisterJson gives is_register true only for
        // status 1, 8, 9 or 10, the same set the final branch below uses.
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties { buildRegisterJson(doctor) }
        AnalyticsTracker.getInstance().identifyUser(doctor)
        PrivacyConfig.setAgreed(view.activity, true)

        view.doctor_photo.let { imageView ->
            ImageLoaderHolder.getInstance()
                .loadImage(
                    imageView,
                    doctor.headUrl,
                    R.drawable.v2_ic_doctor_default)
        }

        // A null name or title becomes an empty string rather than the text null.
        view.tv_doctor_name.setText(if (doctor.doctorName == null) "" else doctor.doctorName)
        view.tv_doctor_team.setText(if (doctor.doctorTitle == null) "" else "" + doctor.doctorTitle)

        // Statuses 1, 8, 9 and 10 show the VIP area and assistant, and 0 and 8 use the pending
        // icon. Any unlisted status, including 6, falls to else and shows the authentication
        // panel.
        when (doctor.status) {
            1, 9 -> {
                view.tv_doctor_auth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_auth_status_1, 0, 0, 0)
                view.tv_doctor_auth.setText("已认证")
                view.rl_authentication.setVisibility(View.GONE)
                view.doctorVIPArea.setVisibility(View.VISIBLE)
                view.doctorVIPAssistant.setVisibility(View.VISIBLE)
            }
            0 -> {
                view.tv_doctor_auth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_auth_status_0, 0, 0, 0)
                view.tv_doctor_auth.setText("待审核，请耐心等待")
                view.rl_authentication.setVisibility(View.GONE)
            }
            2 -> {
                view.tv_doctor_auth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_refused, 0, 0, 0)
                view.tv_doctor_auth.setText("认证未通过，重新提交")
                view.rl_authentication.setVisibility(View.VISIBLE)
            }
            8 -> {
                view.tv_doctor_auth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_auth_status_0, 0, 0, 0)
                view.tv_doctor_auth.setText("更新待审核")
                view.rl_authentication.setVisibility(View.GONE)
                view.doctorVIPArea.setVisibility(View.VISIBLE)
                view.doctorVIPAssistant.setVisibility(View.VISIBLE)
            }
            10 -> {
                view.tv_doctor_auth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_refused, 0, 0, 0)
                view.tv_doctor_auth.setText("更新审核不通过")
                view.rl_authentication.setVisibility(View.GONE)
                view.doctorVIPArea.setVisibility(View.VISIBLE)
                view.doctorVIPAssistant.setVisibility(View.VISIBLE)
            }
            else -> {
                view.tv_doctor_auth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_refused, 0, 0, 0)
                view.tv_doctor_auth.setText("未认证，请前往认证")
                view.rl_authentication.setVisibility(View.VISIBLE)
                view.tv_zhiye_info.setVisibility(View.GONE)
                view.ll_zhiye_info.setVisibility(View.GONE)
            }
        }

        // Status 6 first passes through the else branch above, then this block replaces the name,
        // clears the team, hides the auth label and puts dashes in the three counters.
        if (6 == doctor.status) {
            view.tv_doctor_name.setText("医生你好~")
            view.tv_doctor_team.setText("")
            view.tv_welcome_tips.setVisibility(View.VISIBLE)
            view.tv_doctor_auth.setVisibility(View.GONE)
            view.tv_scan_count.setText("—")
            view.tv_prescribing_count.setText("—")
            view.tv_patient_count.setText("—")
        } else {
            view.tv_welcome_tips.setVisibility(View.GONE)
            view.tv_doctor_auth.setVisibility(View.VISIBLE)
            // The isBannerLoaded flag makes initData on the patient list run on the first non-6
            // render only; later renders skip it while the flag stays true.
            if (!view.isBannerLoaded) {
                PatientListViewModel.patientListViewModelInstance.initData()
                view.isBannerLoaded = true
            }
        }

        // Example: status 2 shows the re-submit panel above, then lands in else here, which hides
        // the work room and zhiye info sections and queries the introduce list with the app
        // version name. Status 9 instead requests VIP info, shows those sections and reloads
        // meetings.
        if (1 == doctor.status || 8 == doctor.status || 9 == doctor.status || 10 == doctor.status) {
            delegate.sharedWorkViewModel.queryDoctorVipInfo(true, false, true)
            view.tv_work_room.setVisibility(View.VISIBLE)
            view.ll_work_room.setVisibility(View.VISIBLE)
            view.tv_zhiye_info.setVisibility(View.VISIBLE)
            view.ll_zhiye_info.setVisibility(View.VISIBLE)
            view.rv_introduce.setVisibility(View.GONE)
            delegate.meetingViewModel.reload()
        } else {
            view.tv_work_room.setVisibility(View.GONE)
            view.ll_work_room.setVisibility(View.GONE)
            view.tv_zhiye_info.setVisibility(View.GONE)
            view.ll_zhiye_info.setVisibility(View.GONE)
            delegate.newWorkViewModel.queryIntroduceList(DeviceUtils.getVersionName(view.context))
        }
    }

    /**
     * Returns null if building the JSON throws, after printing the stack trace.
     */
    private fun buildRegisterJson(doctor: DoctorInfoBean): JSONObject? {
        return try {
            JSONObject().put("is_register", doctor.status == 1 || doctor.status == 8 || doctor.status == 9 || doctor.status == 10)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
