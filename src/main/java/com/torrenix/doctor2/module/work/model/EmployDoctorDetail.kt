/*
 * Holds a mutable detail record whose only behaviour flips acceptStatus between 0 and 1.
 */
package com.torrenix.doctor2.module.work.model

/**
 * Every property has a default, so the class can be built with no arguments.
 */
data class EmployDoctorDetail(
        var acceptStatus: Int = 0,
        var appId: String? = "",
        var createBy: Any? = Any(),
        var idCard: String? = "",
        var name: String? = "",
        var orgId: Any? = Any(),
        var peoAttr: PeoAttr? = PeoAttr(),
        var peoId: Long? = 0,
        var providerId: String? = "",
        var peoNo: String? = "",
        var phone: String? = "",
        var roleAttr: RoleAttr? = RoleAttr(),
        var roleId: Any? = Any(),
        var sex: Int? = 0,
        var updateBy: String? = ""
) {
    /**
     * 切换接单状态， 1|0
     */
    fun changeAcceptStatus(): Int {
        // Only 0 maps to 1; any other value, such as 2, becomes 0.
        acceptStatus = if (acceptStatus == 0) 1 else 0
        return acceptStatus
    }
}
