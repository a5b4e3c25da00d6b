/*
 * Holds one role's profile attributes as a mutable data class, with every field nullable and
 * defaulted, so callers may set any subset.
 */
package com.torrenix.doctor2.module.work.model

/**
 * Each property defaults to an empty string, or zero for sorz, so an instance can be built with no
 * arguments.
 */
data class RoleAttr(
    var awards: String? = "",
    var department: String? = "",
    var departmentId: String? = "",
    var mail: String? = "",
    var openId: String? = "",
    var operatorId: String? = "",
    var positionalTitle: String? = "",
    var pracStatus: String? = "",
    var professionalTitle: String? = "",
    var scientificPayOffs: String? = "",//科研成果
    var skills: String? = "",//特长
    var socialOffice: String? = "",//社会任职
    var sorz: Int? = 0,
    var workInstCode: String? = "",
    var workInstName: String? = "",

    )
