package com.torrenix.doctor2.module.work.bean

import java.io.Serializable

/**
 * One drug line of a prescription template.
 */
data class Rp(var drugUniversalName: String? = null) : Serializable
