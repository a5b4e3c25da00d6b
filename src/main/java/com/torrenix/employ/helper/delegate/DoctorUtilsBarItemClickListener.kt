/*
 * Routes clicks on the doctor utility bar by the clicked item's label string. One label opens a
 * uni mini program page and keeps the result on the delegate, one logs and opens the drug
 * prescription, and one starts the diagnosis offer flow.
 */
package com.torrenix.employ.helper.delegate

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.torrenix.doctor.app.UniSdkHelper
import com.torrenix.doctor2.module.work.ui.V2ChatFragment
import app.util.adapter.DoctorUtilAdapter
import com.torrenix.doctor2.utils.ext.logPostInfo

class DoctorUtilsBarItemClickListener internal constructor(
    private val barAdapter: DoctorUtilAdapter,
    private val delegate: V2ChatFragmentDelegate,
    private val fragment: V2ChatFragment,
) : OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        // A position whose item is not a String ends the click here, and a label matching none of
        // the branches below does nothing.
        val item = barAdapter.getItem(position) as? String ?: return
        when (item) {
            "快捷语" -> delegate.uniMiniProgram = UniSdkHelper.openUniApp(fragment.requireContext(), "pages/quickLanguage/index")
            "开具处方" -> {
                logPostInfo("医生进入聊天室:点击开方")
                delegate.openDrugPrescription()
            }
            "开用药建议单" -> delegate.checkStoreIdExist(OpenDiagnosisOfferAction(delegate, fragment))
        }
    }
}
