/*
 * Holds one channel; title labels its tab, and title and id are logged when it is selected.
 */
package com.torrenix.doctor2.module.moments

import java.io.Serializable

data class MomentChannelBean(
    val id: String,
    val title: String,
    val name: String,
    val resourceId: String
) : Serializable
