/*
 * Builds JSON request bodies from method arguments and sends them through BaijiService, with each
 * result exposed through its own holder created by viewModelRequest. Each public method fills a
 * JsonObject, turns it into a request body and starts the call on the matching holder. The one
 * exception is deletion, which passes its id directly. Only the paged video list keeps state
 * between calls: pageIndex, which getMineVideoList resets, sends and advances.
 */
package com.torrenix.baiji.mine.vm

import com.torrenix.baiji.api.BaijiService
import com.torrenix.baiji.model.BaijiPersonalModel
import com.torrenix.baiji.model.BaijiTagModel
import com.torrenix.baiji.model.MineVideoDetail
import com.torrenix.baiji.model.MineVideoModel
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor2.utils.ext.toRequestBody
import com.torrenix.doctor2.utils.ext.viewModelRequest
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class BaijiMineViewModel : BizViewModel() {
    // 接口服务
    private val service: BaijiService by RetrofitApi(BaijiService::class.java)

    // 获取个人详情
    val personalActuator by viewModelRequest<BaijiPersonalModel>()

    // 删除个人主页视频
    val deleteActuator by viewModelRequest<Any>()

    // 标签列表
    val tagListActuator by viewModelRequest<List<BaijiTagModel>>()

    // 视频列表
    private var pageIndex = 1
    /**
     * This holder's tag decides whether getMineVideoList restarts paging from page 1.
     */
    val mineVideoActuator by viewModelRequest<MineVideoModel>()

    // 查询视频列表
    val videoListActuator by viewModelRequest<List<MineVideoDetail>>()

    // weight修改
    val weightActuator by viewModelRequest<Any>()

    /**
     * 个人详情
     */
    fun getPersonalDetail(userId: String) {
        personalActuator.request {
            service.getPersonalDetail(JsonObject().apply {
                addProperty("userId", userId)
            }.toString().toRequestBody())
        }
    }

    /**
     * 标签列表
     */
    fun getTagList(name: String, status: String) {
        tagListActuator.request {
            service.getTagList(JsonObject().apply {
                addProperty("name", name)
                addProperty("status", status)
            }.toString().toRequestBody())
        }
    }

    /**
     * 视频列表
     */
    fun getMineVideoList(userId: String, status: String) {
        // tag 为 true 时从第一页重新加载
        when (mineVideoActuator.tag) {
            is Boolean -> {
                // Only a Boolean tag of true resets paging. A null, non-Boolean or false tag keeps
                // the current page: after two successful loads, pageIndex is 3.
                if (mineVideoActuator.tag as Boolean){
                    pageIndex = 1
                }
            }
        }
        mineVideoActuator.request {
            service.getMineVideoList(JsonObject().apply {
                addProperty("userId", userId)
                addProperty("status", status)
                addProperty("pageIndex", pageIndex)
            }.toString().toRequestBody())
        }
        // Each call sets this success handler. It advances pageIndex before handing the result to
        // defaultSuccess, so the next call asks for the following page. A failed load leaves
        // pageIndex unchanged.
        mineVideoActuator.onSuccess { result ->
            ++pageIndex
            mineVideoActuator.defaultSuccess(result)
        }
    }

    /**
     * 删除视频
     */
    fun deleteMineVideo(id: String) {
        deleteActuator.request {
            // The id goes directly as an argument, not inside a JSON body.
            service.deleteHomePageVideo(id)
        }
    }

    /**
     * weight修改
     */
    fun weightUpdate(videos: List<MineVideoDetail>) {
        weightActuator.request {
            // Only the ids are sent, in list order: videos a and b give
            // {"homepageMaterialList":[{"id":a},{"id":b}]}. An empty list sends an empty array.
            service.weightUpdate(JsonObject().also { jsonObject ->
                jsonObject.add("homepageMaterialList", JsonArray().also { jsonArray ->
                    videos.forEach {
                        jsonArray.add(JsonObject().also { json ->
                            json.addProperty("id", it.id)
                        })
                    }
                })
            }.toString().toRequestBody())
        }
    }

    /**
     * 视频列表
     */
    fun queryMineVideo(userId: String) {
        // This query has no paging and sends only userId.
        videoListActuator.request {
            service.queryMineVideo(JsonObject().apply {
                addProperty("userId", userId)
            }.toString().toRequestBody())
        }
    }
}
