/*
 * Fetches and records item logs for the current doctor against the AI center API. loadItemLogs
 * posts the module code, span type and doctor id, then publishes the returned list through
 * userActionItemsLiveData or shows a toast. saveItemLog wraps a single ItemList in an itemList
 * array and posts it without reading any response. Both read the doctor id from UserManager each
 * time they are called.
 */
package com.torrenix.doctor2.module.comm.vm

import androidx.lifecycle.MutableLiveData

import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.http.callback.GCallback
import com.torrenix.basics.http.model.GResponse
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainer
import com.torrenix.doctor2.module.comm.bean.ItemList
import com.torrenix.doctor2.module.mine.bean.UserActionItems
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import http.HttpClient
import utils.JsonUtils

import org.json.JSONObject

class UserActionViewModel : BizViewModel() {

    fun loadItemLogs(moduleCode : String?,spanType : Int){
        val map = JSONObject()
        map.put("moduleCode", moduleCode)
        map.put("spanType", spanType)
        // The identifier is read at call time, so a doctor switch between calls changes which
        // user's logs are queried.
        map.put("identifier",UserManager.instance.doctorInfo.doctorId)

        HttpClient.post(ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/user/item/log/getItems"))
            .upJson(map.toString())
            .execute(object : GCallback<BizContainer<List<UserActionItems>>>() {
                override fun onGSuccess(response: GResponse<BizContainer<List<UserActionItems>>>?) {

                    // A null response or null data leaves container null, which falls through to
                    // the message toast below.
                    val container = response?.data as BizContainer<List<UserActionItems>>?
                    if(container != null && container.isSuccess){
                        // Only an empty list is reported; a missing list is still posted
                        if(container?.data?.isEmpty() != true) {
                            userActionItemsLiveData.value = container?.data
                        }else{
                            showToast("暂无数据")
                        }
                    }else{
                        showToast(""+container?.message)
                    }
                }

            })
    }

    /**
     * Created on first access and written with value rather than postValue, so the success
     * callback has to run on the main thread.
     */
    val userActionItemsLiveData by lazy {
        MutableLiveData<List<UserActionItems>>()
    }

    companion object {
        /**
         * Java callers reach this shared instance through getInstanceLazy(); it is separate from
         * any instance a ViewModelProvider creates.
         */
        @get:JvmName("getInstanceLazy")
        val instance : UserActionViewModel by lazy {
            UserActionViewModel()
        }
    }

    fun saveItemLog(itemCode : String,moduleCode : String , content : String){

        val params = JsonObject()
        val list = ItemList()
        list.itemCode = itemCode
        list.moduleCode = moduleCode
        list.content = content
        list.identifier = UserManager.instance.doctorInfo.doctorId

        // Serializing the bean and parsing it back yields a Gson JsonObject that can go into the
        // JsonArray.
        val json = JsonUtils.toJson<ItemList?>(list)
        val array = JsonArray()
        array.add(JsonUtils.fromJson<JsonObject?, ItemList?>(json, JsonObject::class.java))
        // The batch endpoint receives a one-element array on every call.
        params.add("itemList",array)

        // No callback is passed, so nothing here reacts to success or failure.
        HttpClient.post(ApiHosts.getMAiCenterUrl("/api/noauth/aiadmin/aicenter/user/item/log/batchSave"))
            .upJson(params.toString())
            .execute()


    }
}
