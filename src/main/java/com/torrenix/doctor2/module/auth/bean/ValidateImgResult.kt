/*
 * Serializable holder pairing a text value with a success flag.
 */
package com.torrenix.doctor2.module.auth.bean

import java.io.Serializable

data class ValidateImgResult(
    val resultContant : String,
    val success: Boolean
) : Serializable{
}
