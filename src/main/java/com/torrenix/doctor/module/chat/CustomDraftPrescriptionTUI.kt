/*
 * Renders a draft prescription card inside a chat message and, on a later main-thread pass, sends
 * a DRAFT_PRESCRIPTION_CARD_EVENT to the last V2ChatFragment found in the V2ChatActivity on the
 * activity stack. Tapping the card sends a DRAFT_PRESCRIPTION_CARD through the fragment that hosts
 * the view, with isRecord set to true. Both paths pass the card's record id as a long.
 */
package com.torrenix.doctor.module.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.findFragment

import app.bootstrap.ActivityStack
import app.common.ToastUtils
import app.display.DimensionUtils

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment
import com.torrenix.doctor2.module.work.ui.conversation.model.IMCardType
import com.torrenix.doctor2.module.work.ui.conversation.model.IMPrescriptionCard
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageEmptyHolder

import java.io.PrintWriter
import java.io.StringWriter

/**
 * 草稿处方发送卡片TUIKit
 */
object CustomDraftPrescriptionTUI {

    fun onDraw(parent: ICustomMessageViewGroup, card: IMPrescriptionCard?) {
        // The cast throws if the holder is of another type. Otherwise it smart-casts parent so
        // that itemView and msgContentFrame are usable below.
        parent as MessageEmptyHolder

        val contentView = LayoutInflater
            .from(parent.itemView.context)
            .inflate(R.layout.item_employ_prescription_pad_view, null, false)

        val layoutParams = ViewGroup.MarginLayoutParams(
            DimensionUtils.dpToPixels(248),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Clearing the frame background leaves only the card layout's own styling visible.
        parent.msgContentFrame.background = null

        // 填充到消息容器
        contentView.layoutParams = layoutParams
        parent.addMessageContentView(contentView)

        val viewHolder = BaseViewHolder(contentView)

        // The post runs once for every call to onDraw, so each draw of this card sends one event.
        contentView.post {
            runCatching {
                val activityStack = ActivityStack.getInstance()
                (activityStack.findActivity(V2ChatActivity::class.java) as? FragmentActivity)?.run {
                    // If no V2ChatFragment is registered, return@post ends the posted block
                    // without sending anything.
                    val v2ChatFragment = supportFragmentManager.fragments.lastOrNull {
                        it is V2ChatFragment
                    } as? V2ChatFragment ?: return@post

                    v2ChatFragment.sendCardMessage(
                        IMCardType.DRAFT_PRESCRIPTION_CARD_EVENT,
                        Bundle().apply {
                            // A null card or a non-numeric record id sends 0; for example "abc"
                            // becomes 0, while "42" becomes 42.
                            putLong("recordId", card?.recordId?.toLongOrNull() ?: 0)
                        }
                    )
                }
            }.onFailure {
                // Failures in the posted send are only logged; no toast is shown here.
                it.printStackTrace()
            }

        }

        // Clicks resolve the fragment from the clicked view. If no V2ChatFragment encloses it, the
        // failure branch shows a toast.
        viewHolder.itemView.setOnClickListener { view ->
            runCatching {
                (view.findFragment<V2ChatFragment>()).sendCardMessage(
                    IMCardType.DRAFT_PRESCRIPTION_CARD,
                    Bundle().apply {
                        putLong("recordId", card?.recordId?.toLongOrNull() ?: 0)
                        putBoolean("isRecord", true)
                    }
                )
            }
                .onFailure {
                    it.printStackTrace(PrintWriter(StringWriter()))
                    ToastUtils.showToast(view.context, "读取数据失败！")
                }
        }
    }

}
