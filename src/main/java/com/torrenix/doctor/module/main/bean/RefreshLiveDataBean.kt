/*
 * Holds a status code and payload, and setLiveData replaces both together.
 */
package com.torrenix.doctor.module.main.bean

/**
 * 刷新数据的livedata实体
 */

class RefreshLiveDataBean<T>(code: Int, data: T) {
    var status: Int = code
    var data: T? = data
        /**
         * Outside code can change data only through setLiveData.
         */
        private set

    fun setLiveData(hasMoreData: Int, data: T){
        this.status = hasMoreData
        this.data = data
    }

}
