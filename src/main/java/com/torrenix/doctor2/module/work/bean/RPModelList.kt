/*
 * Wraps a mutable list of RPModelBean, with code defaulting to 0 and message defaulting to "成功".
 */
package com.torrenix.doctor2.module.work.bean

import java.io.Serializable

class RPModelList   : Serializable{
    var code:Int=0;
    var listData:MutableList<RPModelBean>?=null ;
    var message:String="成功"
}
