/*
 * Defines status and error codes and turns any request failure into an ApiException.
 * handleException checks the throwable's type in a fixed order and maps HTTP statuses to Chinese
 * user messages. Parse, connection and TLS failures get their own codes, and anything else falls
 * back to ERROR.UNKNOWN.
 */
package com.torrenix.doctor.net.api.exception

import android.net.ParseException
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException
import retrofit2.HttpException

object CustomException {
    /**请求成功 */
    const val RESULT_SUCESS: Int = 1

    /**请求失败 */
    const val RESULT_FAIL: Int = 2
    const val NULL_DATA_ERROR = -1

    /**token过期 */
    const val TOKEN_EXPIRED = 3

    /**
     * formatCode returns this value for the server code "SCM90002".
     */
    const val LOGIN_OUT_CODE = -40001

    const val UNAUTHORIZED: Int = 401 //未授权的请求
    const val UNAUTHORIZED2: Int = 402 //未授权的请求
    const val FORBIDDEN: Int = 403 //被禁止访问

    const val NOT_FOUND: Int = 404 //未找到文件(404,找不到请求的页面(服务器找不到请求的网页))
    const val REQUEST_TIMEOUT: Int = 408 //请求超时

    const val INTERNAL_SERVER_ERROR: Int = 500 //服务器内部错误
    const val SERVICE_UNAVAILABLE: Int = 503 //服务不可用

    /**
     * 错误码定义
     *
     */
    object ERROR {
        /**未知错误 */
        const val UNKNOWN: Int = 1000

        /**解析错误 */
        const val PARSE_ERROR: Int = 1001

        /**网络错误 */
        const val NETWORD_ERROR: Int = 1002

        /**http 错误 */
        const val HTTP_ERROR: Int = 1003

        /**ssl 错误 */
        const val SSL_ERROR: Int = 1005

        /**链接超时 */
        const val TIMEOUT_ERROR: Int = 1006
    }

    /**
     * formatCode returns this value when a result code is not a number.
     */
    const val ERROR_CODE_DEFAULT = -400

    /**
     * 对异常进行处理
     */
    fun handleException(e: Throwable?): ApiException {
        val ex: ApiException
        // A null throwable yields UNKNOWN with the generic failure message and does not throw.
        if (e == null) {
            return ApiException(ERROR.UNKNOWN,"请求失败")
        }

        // The stack trace of every non-null throwable is printed before it is mapped.
        e.printStackTrace()
        if (e is ResultException) {
            // Server result errors keep their formatted code. With an empty message, a known
            // status supplies the text: code "404" gives the resource-not-found text, and an
            // unlisted code leaves the message empty. A non-empty message is kept as it is, except
            // that code 3 is replaced by the token-expired text.
            ex = ApiException(e.formatCode(),
                if (e.message.isNullOrEmpty()){
                    when (e.formatCode()) {
                        UNAUTHORIZED -> "操作未授权,请稍后重试"
                        REQUEST_TIMEOUT -> "服务器执行超时"
                        INTERNAL_SERVER_ERROR -> "服务器内部错误"
                        SERVICE_UNAVAILABLE -> "服务器不可用"
                        FORBIDDEN -> "请求被拒绝,请稍后重试"
                        NOT_FOUND -> "资源不存在"
                        else -> e.message ?: ""
                    }
                }else{
                    when (e.formatCode()) {
                        TOKEN_EXPIRED -> "Token已过期"
                        else -> e.message!!
                    }
                }
                )
        } else if (e is HttpException) {
            //HTTP错误
            ex = ApiException(e.code(), "")
            // Any status outside the six listed ones gets the generic network-error text.
            ex.message = when (e.code()) {
                UNAUTHORIZED -> "操作未授权,请稍后重试"
                REQUEST_TIMEOUT -> "服务器执行超时"
                INTERNAL_SERVER_ERROR -> "服务器内部错误"
                SERVICE_UNAVAILABLE -> "服务器不可用"
                FORBIDDEN -> "请求被拒绝,请稍后重试"
                NOT_FOUND -> "资源不存在"
                else -> "网络错误"
            }
        } else if (e is JsonParseException ||
            e is JSONException ||
            e is ParseException ||
            e is MalformedJsonException
        ) {
            // All four JSON and parse exception types share PARSE_ERROR.
            ex = ApiException(ERROR.PARSE_ERROR, "解析错误")
        } else if (e is ConnectException) {
            ex = ApiException(ERROR.NETWORD_ERROR, "连接失败")
        } else if (e is SSLException) {
            ex = ApiException(ERROR.SSL_ERROR, "证书验证失败")
        } else if (e is ConnectTimeoutException) {
            ex = ApiException(ERROR.SSL_ERROR, "连接超时")
        } else if (e is SocketTimeoutException) {
            ex = ApiException(ERROR.SSL_ERROR, "连接超时")
        } else if (e is UnknownHostException) {
            ex = ApiException(ERROR.SSL_ERROR, "主机地址未知")
        } else if (e is ApiException) {
            ex = e
        } else {
            ex = ApiException(ERROR.UNKNOWN, "请求失败")
        }
        return ex
    }
}
