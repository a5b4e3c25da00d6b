/*
 * Serializable template record holding identifiers, a name, diagnosis fields and a nullable list
 * whose entries may also be null, with cloudStore defaulting to false.
 */
package com.torrenix.doctor2.module.work.bean

import java.io.Serializable

class  RPModelBean: Serializable {
     var id:String?=null
     var tempNo:String?=null
     var tempName:String?=null
     var diagnosis:String?=null
     var diagnosisName:String?=null
     var rp:List<Rp?>?=null
//    云店铺属性
    var cloudStore:Boolean = false
    //是否是快捷模板
    var isQuick:String?=null
}
