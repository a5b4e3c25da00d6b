/*
 * Takes batches of chat messages, reads each message's cloud custom JSON, and queues inquiry
 * updates in two sets: room messages in one, inquiry process notifications in the other. Both
 * queues are flushed into the ConversationListFragment instances found under tags "f0" to "f3" in
 * the hosting activity. A flush runs at once if the lifecycle is RESUMED, and otherwise waits for
 * the next ON_RESUME, which the observer registered at construction handles. Queued records that
 * no fragment received are handed to InactivityOfflineManager by status, and a ShareChatViewModel
 * callback can strip the "isSigned" tag from a queued record before it is flushed.
 */
package com.torrenix.doctor2.module.work.ui.conversation.message

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.chat.push.MessageDealer
import app.common.EventPoster
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.chat.bean.MessageCloudCustom
import com.torrenix.doctor.module.chat.bean.NewCustomModel
import com.torrenix.doctor2.module.sharevm.ShareChatViewModel
import com.torrenix.doctor2.module.work.InactivityOfflineManager
import com.torrenix.doctor2.module.work.fragment.ConversationListFragment
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.doctor2.utils.ext.findLifecycleOwner
import com.torrenix.ludekang.view.ConversationListView
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.jsonutils.GsonUtil
import json.fromJson

class ConversationViewMessageHolder(private val owner: ConversationListView) : MessageDealer,
    LifecycleEventObserver {
    /**
     * Holds room-message records until refreshMsg runs; refreshMsg clears it after delivery.
     */
    private val msgRefreshList = HashSet<InquiryRecord>() //消息刷新队列
    /**
     * Holds inquiry notification records until refreshList runs; refreshList clears it after
     * delivery.
     */
    private val inquiryRefreshList = HashSet<InquiryRecord>() // 列表刷新队列
    private val shareChatViewModel: ShareChatViewModel = ShareChatViewModel.of2(owner.findLifecycleOwner())

    init {
        // Registering here is what lets the ON_RESUME branch flush updates that arrived while the
        // view was not resumed.
        owner.findLifecycleOwner().lifecycle.addObserver(this)
        // This only acts on records still waiting in inquiryRefreshList with status above 5 and
        // not 10; records that were already flushed are not touched.
        shareChatViewModel.statusCallback = { inquiryId, shouldRemove ->
            val record = inquiryRefreshList.find { record ->
                (record.status ?: 0) > 5 && record.status != 10 && record.id == inquiryId
            }
            val signedTag = record?.tags?.find { it.tagKey == "isSigned" }
            if (signedTag != null && shouldRemove) {
                record?.tags?.remove(signedTag)
            }
        }
    }

    override fun dealMessage(msg: List<MessageInfo>, size: Int) {
        msg.forEach {
            //标签是否为空
            val cloudCustomData = it.timMessage.cloudCustomData

            // A message whose custom data does not parse to MessageCloudCustom is skipped, and the
            // rest of the batch still runs.
            val messageCloudCustom =
                cloudCustomData.fromJson(MessageCloudCustom::class.java) ?: return@forEach
            val customElem = it.timMessage.customElem
            val type = messageCloudCustom.type
            when (type) {
                "ROOM_MSG" -> {
                    val inquiryRecord =
                        InquiryRecord(id = messageCloudCustom.inquiry_id.toLong(), refreshMsg = it)

                    //如果是消息通知
                    if (msgRefreshList.contains(inquiryRecord)) {
                        // HashSet.add keeps an existing equal element, so removing it first makes
                        // the newest message the one that is stored.
                        msgRefreshList.remove(inquiryRecord)
                    }
                    msgRefreshList.add(inquiryRecord)
                    // If the lifecycle is not resumed, the record stays queued and onStateChanged
                    // delivers it later.
                    if (owner.findLifecycleOwner().lifecycle.currentState == Lifecycle.State.RESUMED) {
                        refreshMsg()
                    }
                }

                "INQUIRY_PROCESS_NOTIFY" -> {
                    //第一次进入 存入数组表示有新的消息
                    val model = customElem?.data ?: return@forEach
                    val jsonString = String(model)
                    if (GsonUtil.isGoodJson(jsonString)) {
                        if ("INQUIRY_PROCESS_NOTIFY" == messageCloudCustom.type) {
                            // The payload is split into a type string and a JSON object; the
                            // object is read as an InquiryRecord or checked for an RTC action.
                            val (type, data) = GsonUtil.getEntity(jsonString, NewCustomModel::class.java)
                            if (type == "INQUIRY") {
                                // The nested object is serialized again and parsed a second time
                                // to build the record.
                                val jsonObject = GsonUtil.getEntity(data.toString(), InquiryRecord::class.java)
                                if (inquiryRefreshList.contains(jsonObject)) {
                                    inquiryRefreshList.remove(jsonObject)
                                }
                                // A status 10 record is not queued, but the remove above still
                                // drops any pending copy, so status 10 cancels an earlier update
                                // for that inquiry.
                                if(jsonObject.status != 10){
                                    inquiryRefreshList.add(jsonObject)
                                }

                            } else if (type == "RTC") {
                                // only an RTC action of 2 posts the event
                                if (data != null && data.has("action")) {
                                    if (data.get("action")?.asInt == 2) {
                                        EventPoster.postCode(EventConstant.FINISH_VIDEO)
                                    }
                                }
                            }
                            // Runs after both INQUIRY and RTC payloads, so an RTC event can also
                            // flush inquiry updates that were already queued.
                            if (owner.findLifecycleOwner().lifecycle.currentState == Lifecycle.State.RESUMED) {
                                refreshList()
                            }
                        }
                    }
                }

                else -> {}
            }
        }
    }

    override fun getLifecycle(): LifecycleOwner = owner.findLifecycleOwner()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // The flush is posted to the view's queue instead of running inside the lifecycle
                // callback.
                owner.post {
                    refreshMsg()
                    refreshList()
                }
            }

            else -> {}
        }
    }

    fun refreshList() {
        // An empty queue returns here, so the inquiry count is not queried again.
        if (inquiryRefreshList.isEmpty()) return
        // A record leaves temp as soon as any fragment receives it, so temp ends up holding only
        // the records that no attached fragment saw.
        val temp = inquiryRefreshList.toMutableSet()
        for (i in 0 until 4) {
            ((owner.context as AppCompatActivity).supportFragmentManager.findFragmentByTag("f${i}") as? ConversationListFragment)?.let { fragment ->
                inquiryRefreshList.forEach {
                    fragment.updateRecord(it)
                    temp.remove(it)
                }
            }
        }

        // Example: if no fragment is attached and the queue holds A with status 4 and B with
        // status 5, A goes to setInquiries and B goes to setVideoInquiries.
        if (temp.isNotEmpty()) {
            val filter = temp.filter {
                it.status == 4
            }
            val filter1 = temp.filter {
                it.status == 5
            }
            if (filter.isNotEmpty()) {
                InactivityOfflineManager.getInstance().setInquiries(filter)
            }
            if (filter1.isNotEmpty()) {
                InactivityOfflineManager.getInstance().setVideoInquiries(filter1)
            }
        }
        inquiryRefreshList.clear()
        // The count is queried again after every flush that had records to deliver.
        owner.shareInquiryViewModel.queryInquiryCount()
    }

    /**
     * 收到消息刷新
     */
    fun refreshMsg() {
        // Like refreshList, this does nothing while its queue is empty.
        if (msgRefreshList.isEmpty()) return
        for (i in 0 until 4) {
            ((owner.context as AppCompatActivity).supportFragmentManager.findFragmentByTag("f${i}") as? ConversationListFragment)?.let { fragment ->
                msgRefreshList.forEach { inquiryRecord ->
                    inquiryRecord.status = fragment.listTypeToStatus(i + 1)
                    // The same record object gets a new status from each fragment in turn. For
                    // example, the fragment tagged "f2" sets it to listTypeToStatus(3) before
                    // updating.
                    fragment.updateRecord(inquiryRecord, true)
                }
            }
        }
        // Clearing the queue here means each room message is delivered in only one flush.
        msgRefreshList.clear()
    }
}
