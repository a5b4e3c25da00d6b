/*
 * Opens a DoctorQRCodeWidget for each new QR code value that has an invUrl, passing the URL
 * through ApiHosts.getMAiCenterUrl first.
 */
package com.torrenix.employ.helper.delegate

import androidx.lifecycle.Observer
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.comm.bean.DoctorQrCodeInfo
import com.torrenix.doctor2.module.work.ui.DoctorQRCodeWidget

class QrCodeObserver(
        private val fragment: WorkFragment
) : Observer<DoctorQrCodeInfo.V2> {
    override fun onChanged(v2: DoctorQrCodeInfo.V2) {
        if (v2.invUrl == null) return
        // The fragment must be attached here, because activity!! throws when there is no activity.
        DoctorQRCodeWidget(fragment.activity!!).loadQrCode(ApiHosts.getMAiCenterUrl(v2.invUrl), "工作台")
    }
}
