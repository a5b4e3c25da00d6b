/*
 * Collects incoming chat messages for a conversation list screen and applies them to its list
 * fragments. dealMessage reads each message's cloud custom data: room messages are queued as
 * records to refresh, and inquiry process notices either queue updated InquiryRecord objects or
 * end a video call. Both queues are flushed right away when the activity is resumed, otherwise on
 * its next ON_RESUME, always refreshMsg before refreshList. A status callback from the shared chat
 * view model can edit queued records' tags before they are flushed.
 */
package com.torrenix.doctor2.module.work.ui.conversation.message

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import shared.common.base.util.EventBusHelper
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.chat.bean.MessageCloudCustom
import com.torrenix.doctor.module.chat.bean.NewCustomModel
import com.torrenix.doctor2.module.work.fragment.ConversationListFragment
import com.torrenix.doctor2.module.work.ui.ConversationListActivity
import com.torrenix.doctor2.module.work.ui.conversation.model.InquiryRecord
import com.torrenix.employ.helper.delegate.vm.ShareChatViewModel
import com.torrenix.doctor2.module.sharevm.ShareInquiryViewModel
import app.chat.push.MessageDealer
import json.JsonUtils as JsonHelper
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.jsonutils.GsonUtil

class ConversationMessageHolder(private val owner: ConversationListActivity) : MessageDealer,
    LifecycleEventObserver {

    /**
     * Pending updates for the "f1" list; as sets, an equal record is held only once until flushed.
     */
    private val msgRefreshList = HashSet<InquiryRecord>()
    /**
     * Pending inquiry updates for all list fragments, flushed by refreshList.
     */
    private val inquiryRefreshList = HashSet<InquiryRecord>()
    private val shareChatViewModel = ShareChatViewModel.getShareChatViewModel(owner)

    init {
        owner.lifecycle.addObserver(this)
        // When a queued record with this id has a status above 5 other than 10 and isSigned is
        // true, its "isSigned" tag is dropped. For example, a record with status 6 loses the tag
        // before it reaches the fragments.
        shareChatViewModel.onStatusChanged = { inquiryId, isSigned ->
            inquiryRefreshList.firstOrNull { (it.status ?: 0) > 5 && it.status != 10 && it.id == inquiryId }
                ?.let {
                    it.tags?.firstOrNull { j -> j.tagKey == "isSigned" }
                        ?.let { tag ->
                            if (isSigned) {
                                it.tags?.remove(tag)
                            }
                        }
                }
        }
    }

    override fun dealMessage(msg: List<MessageInfo>, type: Int) {
        msg.forEach {
            // Messages whose cloud custom data parses to null are skipped.
            val messageExt = it.timMessage.run {
                JsonHelper.fromJson(
                    cloudCustomData,
                    MessageCloudCustom::class.java,
                )
            } ?: return@forEach

            val timMessage = it.timMessage

            val elem = timMessage.customElem
            when (messageExt.type) {
                "ROOM_MSG" -> {
                    // Room messages always queue a record with status 5, carrying the message
                    // itself.
                    val model = InquiryRecord(id = messageExt.inquiry_id.toLong(), refreshMsg = it, status = 5)
                    // HashSet.add keeps an existing equal element, so the old entry is removed
                    // first and the newest message wins.
                    if (msgRefreshList.contains(model))
                        msgRefreshList.remove(model)
                    msgRefreshList.add(model)
                    // When not resumed, the record waits for onStateChanged to flush it.
                    if (owner.lifecycle.currentState === Lifecycle.State.RESUMED) {
                        refreshMsg()
                    }
                }
                "INQUIRY_PROCESS_NOTIFY" -> {
                    elem?.data?.let { bs ->
                        String(bs).let { jsonData ->
                            if (GsonUtil.isGoodJson(jsonData) && ("INQUIRY_PROCESS_NOTIFY" == messageExt.type)) {
                                val model = GsonUtil.getEntity(jsonData, NewCustomModel::class.java)
                                val (type, content) = model
                                when (type) {
                                    "INQUIRY" -> {
                                        val m = GsonUtil.getEntity(content.toString(), InquiryRecord::class.java)
                                        // The old entry is removed before the status check, so a
                                        // status 10 update also drops any pending entry for that
                                        // inquiry.
                                        if (inquiryRefreshList.contains(m))
                                            inquiryRefreshList.remove(m)
                                        // 状态为 10 的不加入刷新列表
                                        if (m.status != 10) {
                                            inquiryRefreshList.add(m)
                                        }
                                    }
                                    "RTC" -> {
                                        // The content is read as a JSON object, and action 2 ends
                                        // the running video through the event bus.
                                        if (content?.has("action") == true) {
                                            val action = content["action"]?.asInt
                                            if (action == 2) {
                                                EventBusHelper.post(EventConstant.FINISH_VIDEO)
                                            }
                                        }
                                    }
                                    else -> {

                                    }
                                }
                                // Runs after every valid notice, including RTC ones, so pending
                                // inquiry updates are flushed.
                                if (owner.lifecycle.currentState === Lifecycle.State.RESUMED)
                                    refreshList()
                            }
                        }
                    }
                }
                else -> {

                }
            }
        }
    }

    fun refreshMsg() {
        if (msgRefreshList.isEmpty()) return
        // Only the fragment tagged "f1" gets message updates; the queue is cleared even if that
        // fragment is not found.
        val cl = owner.supportFragmentManager.findFragmentByTag("f1") as? ConversationListFragment

        cl?.let {
            msgRefreshList.forEach { record ->
                cl.updateRecord(record, isRefreshMsg = true)
            }
        }
        msgRefreshList.clear()
    }

    fun refreshList() {
        if (inquiryRefreshList.isEmpty()) return

        // The loop visits tags "f0" to "f3": i goes 0→1, 1→2, 2→3, 3→4, and stops when 4 fails i
        // <= 3.
        var i = 0
        do {
            var cl = owner.supportFragmentManager.findFragmentByTag("f" + i++) as? ConversationListFragment

            cl?.let {
                inquiryRefreshList.forEach { record ->
                    cl.updateRecord(record)
                }
            }
        } while (i <= 3)

        inquiryRefreshList.clear()
        // After the lists are updated, the inquiry count is queried again.
        ShareInquiryViewModel.obtain(owner).queryInquiryCount()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event === Lifecycle.Event.ON_RESUME) {
            // Posted to the decor view, so the flush runs on the UI thread after the current
            // resume dispatch.
            owner.window.decorView.post {
                refreshMsg()
                refreshList()
            }
        }
    }

    override fun getLifecycle(): LifecycleOwner {
        return owner
    }
}
