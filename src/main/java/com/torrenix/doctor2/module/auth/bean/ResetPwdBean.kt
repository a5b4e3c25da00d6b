package com.torrenix.doctor2.module.auth.bean

/**
 * Answer of smsPwdReset; code "0" means the password was set.
 */
data class ResetPwdBean(val code: String? = null)
