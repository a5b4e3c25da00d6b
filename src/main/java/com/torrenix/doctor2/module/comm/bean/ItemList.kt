/*
 * Holds one entry that UserActionViewModel.saveItemLog serializes into the itemList array.
 */
package com.torrenix.doctor2.module.comm.bean

data class ItemList(
    //输入的内容
    var content: String = "",
    //具体项目标识符
    var itemCode: String = "",
    //业务模块标识符
    var moduleCode: String = "",
    //用户身份标识
    var identifier: Long = 0
)
