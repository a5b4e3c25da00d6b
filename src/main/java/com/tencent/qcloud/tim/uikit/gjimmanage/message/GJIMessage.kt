/*
 * Generic class over T whose constructor takes one value of type T; it declares no members.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

class GJIMessage<T>(data: T) {



}
