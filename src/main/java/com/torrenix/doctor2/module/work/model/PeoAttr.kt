/*
 * Holds a person's profile attributes as a mutable data class, with each field nullable and
 * defaulting to an empty string.
 */
package com.torrenix.doctor2.module.work.model

/**
 * The no-argument constructor yields every field as an empty string, never null, until a caller or
 * deserializer sets null.
 */
data class PeoAttr(
    /** 用户详细地址 */
    var address: String? = "",
    /** 出生日期 */
    var birthdate: String? = "",
    /** 默认角色 */
    var defRole: String? = "",
    /** 教育经历 */
    var education: String? = "",
    /** 员工编码 */
    var empCode: String? = "",
    var guidKey: String? = "",
    /** 用户头像地址 */
    var headUrl: String? = "",
    /** 用户证件照地址 */
    var idCardUrl: String? = "",
    /** 个人简介 */
    var intro: String? = "",
    /** 民族 */
    var nation: String? = ""
)
