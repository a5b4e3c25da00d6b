/*
 * ExtendMap is an empty class with no members; DoctorProviderInfo uses it as the type of
 * extendMap.
 */
package com.tencent.qcloud.tim.uikit.gjimmanage.message

class ExtendMap {

}
