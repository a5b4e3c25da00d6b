/*
 * Builds GResponse values around a BizContainer and checks the error text checkError returns for
 * each kind of answer. The cases are an HTTP failure, a missing body, a business code with and
 * without a message, and the success code with and without data. The boolean argument decides
 * whether missing data counts as an error.
 */
package com.torrenix.doctor2.core.http

import com.torrenix.basics.http.model.GResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How a wrapped answer {"code","message","data"} becomes the error text the screens show. */
@RunWith(RobolectricTestRunner::class)
class BizContainerTest {
    /**
     * http sets the transport status; wrapped false leaves data null, which is the unparsed-body
     * case.
     */
    private fun answer(http: Int, code: String? = null, message: String = "", data: String? = null, wrapped: Boolean = true) =
        GResponse<BizContainer<String>>().apply {
            this.code = http
            msg = null
            if (wrapped) this.data = BizContainer<String>().also { it.code = code; it.message = message; it.data = data }
        }

    @Test
    fun errorTextByKindOfFailure() {
        assertEquals("HTTP请求异常：500", BizContainer.checkError(answer(500), false))
        assertEquals("数据解析异常", BizContainer.checkError(answer(200, wrapped = false), false))
        assertEquals("验证码错误", BizContainer.checkError(answer(200, "10002", "验证码错误"), false))
        // When the failure code comes with an empty message, the text falls back to 请求异常 followed
        // by the code in brackets.
        assertEquals("请求异常[10002]", BizContainer.checkError(answer(200, "10002"), false))
        // With the success code 0000000 and null data, the result is an error text only when the
        // flag is true; with the flag false, or with data present, checkError returns null.
        assertEquals("业务数据为空", BizContainer.checkError(answer(200, "0000000"), true))
        assertNull(BizContainer.checkError(answer(200, "0000000"), false))
        assertNull(BizContainer.checkError(answer(200, "0000000", "成功", "x"), true))
    }
}
