/*
 * Publishes load-more and refresh results as integer codes. Each setter posts the refresh code
 * when toHead is true and the load-more code otherwise, using postValue so callers may be off the
 * main thread.
 */
package com.torrenix.basics.base

import androidx.lifecycle.MutableLiveData

class LoadStatusLiveData: MutableLiveData<Int>() {

    //加载完成
    fun setComplete(toHead:Boolean){
        postValue(if (toHead) STATUS_REFRESH_COMPLETE else STATUS_LOAD_COMPLETE)
    }

    //全部加载完成
    fun setNoData(toHead:Boolean){
        postValue(if (toHead) STATUS_REFRESH_NO_DATA else STATUS_LOAD_COMPLETE_NO_MORE)
    }

    //加载失败
    fun setFailed(toHead:Boolean){
        postValue(if (toHead) STATUS_REFRESH_FAILED else STATUS_LOAD_FAILED)
    }

    /**
     * Codes 0–2 are load-more results and 3–5 are refresh results, so observers can tell the two
     * apart.
     */
    companion object{
        //加载更多状态
        const val STATUS_LOAD_COMPLETE = 0
        const val STATUS_LOAD_COMPLETE_NO_MORE = 1
        const val STATUS_LOAD_FAILED = 2

        //刷新状态
        const val STATUS_REFRESH_COMPLETE = 3
        const val STATUS_REFRESH_NO_DATA = 4
        const val STATUS_REFRESH_FAILED = 5
    }

}
