/*
 * Converts a ResultException string code to an Int. "SCM90002" becomes LOGIN_OUT_CODE, and a
 * non-number becomes ERROR_CODE_DEFAULT.
 */
@file:JvmName("CustomExceptionKt")

package com.torrenix.doctor.net.api.exception

fun ResultException.formatCode() = if ("SCM90002" == code) {
    CustomException.LOGIN_OUT_CODE
} else {
    code.toIntOrNull() ?: CustomException.ERROR_CODE_DEFAULT
}
