package com.torrenix.doctor2.module.work.bean

import java.io.Serializable

/**
 * Holds a status string and a template count, where the count defaults to 0.
 */
class QuickPrescriptionStatusBean: Serializable {
    //开启状态
    var inquiryStatus: String? = null
    //模板数目
    var templatesNum = 0
}
