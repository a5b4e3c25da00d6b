/*
 * Serves as a menu of privacy-related entries in which each clickable view leads to a different
 * destination. Some open another activity through gStartActivity, one loads a remote page in
 * WebActivityV2, and two hand a PrivacyKeys constant to Router. Back simply finishes the activity,
 * and each handler carries the @SensorsDataInstrumented annotation.
 */
package com.torrenix.doctor2.permission

import android.os.Bundle

import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.module.mine.PersonalInfoCollectionListActivity
import com.torrenix.doctor2.module.web.WebActivityV2
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.android.synthetic.main.activity_personal_manager.*

import keys.PrivacyKeys

class PersonalManagerActivity : MultiActivity() {

    override fun IntialComponent(savedInstanceState: Bundle?) {
        super.IntialComponent(savedInstanceState)
        setContentView(R.layout.activity_personal_manager)
        setStatusBarColor(R.color.white)
        // Listeners are attached only after setContentView, because the synthetic view references
        // resolve against the inflated layout.
        ll_back.setOnClickListener { onBackClick() }
        settings_management.setOnClickListener { onPermissionManagerClick() }
        thirdInfoRecord.setOnClickListener { onThirdPartyShareClick() }
        personalInfoRecord.setOnClickListener { onPersonalInfoClick() }
        settings_privacy.setOnClickListener { onPrivacyClick() }
        settings_privacy_digest.setOnClickListener { onPrivacyDigestClick() }
    }

    @SensorsDataInstrumented
    private fun onBackClick() {
        finish()
    }

    @SensorsDataInstrumented
    private fun onPermissionManagerClick() {
        gStartActivity(PermissionManagerActivity::class.java)
    }

    @SensorsDataInstrumented
    private fun onThirdPartyShareClick(){
        // Loads a fixed remote page, unlike the permission description screen, which reads a
        // bundled asset.
        WebActivityV2.start(this,"https://m-aicenter.example/android_third.html","第三方信息共享清单")
    }

    @SensorsDataInstrumented
    private fun onPersonalInfoClick() {
        gStartActivity(PersonalInfoCollectionListActivity::class.java)
    }


    @SensorsDataInstrumented
    private fun onPrivacyClick() {
        // The two privacy entries differ only in the PrivacyKeys constant passed to Router.
        Router.getInstance().openUrl(PrivacyKeys.PRIVACY_POLICY)
    }

    @SensorsDataInstrumented
    private fun onPrivacyDigestClick() {
        Router.getInstance().openUrl(PrivacyKeys.PRIVACY_DIGEST)
    }
}
