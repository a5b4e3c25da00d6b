/*
 * Immutable, Serializable record of an image-validation reply with its Base64 image and success
 * flag.
 */
package com.torrenix.doctor2.module.auth.bean

import java.io.Serializable

data class ValidateImageBean(
        val smallImgUrl: String,
        val success: Boolean,
        val validateImgBase64: String,
        val resultContant: String): Serializable
