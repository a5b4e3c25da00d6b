/*
 * Pairs a raw originalStatus string with a nested QuickPrescriptionStatusBean, and both start out
 * null.
 */
package com.torrenix.doctor2.module.work.bean

import java.io.Serializable

class QuickPrescriptionOriginalStatusBean: Serializable {
    var originalStatus: String? = null
    var quickPrescriptionStatusBean: QuickPrescriptionStatusBean? = null
}
