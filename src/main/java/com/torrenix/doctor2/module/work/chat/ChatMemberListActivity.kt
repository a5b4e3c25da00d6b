/*
 * Shows the members of a chat room in a list, each row with a circular avatar, a nickname and a
 * colored role badge, and offers a complaint and suggestion entry in the title bar. Callers open
 * it through start, which packs the members into a parcelable list under memberList.
 * onInitialization unpacks that list into members, and initView hands the same list to the
 * adapter, so onInitialization must run first. The feedback entry launches ChatFeedbackActivity
 * with an empty groupId, which sends that screen down its branch that closes without sending
 * anything.
 */
package com.torrenix.doctor2.module.work.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.display.DimensionUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.ui.conversation.model.Member
import com.google.android.material.button.MaterialButton

class ChatMemberListActivity : BaseActivity() {
    override fun onInitialization(bundle: Bundle?) {
        // A null bundle, a missing key or a value that is not an ArrayList all fall back to an
        // empty list, so the screen shows no rows instead of failing.
        val objects: List<*>? = bundle?.getParcelableArrayList<Member>("memberList")
        members = objects as? ArrayList<Member> ?: ArrayList()
    }

    /**
     * The adapter is given this same list in initView; because it is lateinit, reading it before
     * onInitialization assigns it throws.
     */
    private lateinit var members: ArrayList<Member>

    override fun getLayoutId(): Int = R.layout.activity_recycler_view

    override fun initView(bundle: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "诊室信息"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_right).setTextColor(
            ContextCompat.getColor(this@ChatMemberListActivity, R.color.color_FE6057)
        )
        findViewById<TextView>(R.id.tv_right).text = "投诉与建议"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            val intent = Intent(this@ChatMemberListActivity, ChatFeedbackActivity::class.java)
            intent.putExtra("groupId", "")
            startActivity(intent)
        }
        findViewById<RecyclerView>(R.id.rv_member_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_member_list).addItemDecoration(
            DividerItemDecoration(
                this@ChatMemberListActivity,
                LinearLayoutManager.VERTICAL
            )
        )
        findViewById<RecyclerView>(R.id.rv_member_list).adapter =
            object : BaseQuickAdapter<Member, BaseViewHolder>(R.layout.item_member_list_layout, members) {
                override fun convert(holder: BaseViewHolder, item: Member) {
                    // The options are applied on every bind: they crop the image to a circle and
                    // show the default head image as a placeholder. A null avatar is loaded as an
                    // empty string.
                    Glide
                        .with(this@ChatMemberListActivity)
                        .applyDefaultRequestOptions(
                            RequestOptions()
                                .centerCrop()
                                .transform(CircleCrop())
                                .placeholder(R.mipmap.ic_head_default)
                        )
                        .load(item.avatar ?: "")
                        .into(holder.getView<ImageView>(R.id.iv_member_icon))
                    holder.setText(R.id.tv_member_name, item.nickname ?: "")

                    // The 8 dp corner and the badge color are reset on every bind, so each
                    // recycled row gets the same badge look.
                    holder.getView<MaterialButton>(R.id.tv_member_role).cornerRadius =
                        DimensionUtils.dpToPixels(8)
                    holder.getView<MaterialButton>(R.id.tv_member_role).setBackgroundColor(
                        ContextCompat.getColor(
                            holder.getView<MaterialButton>(R.id.tv_member_role).context, R.color.color_FE6057
                        )
                    )
                    // Codes 1, 2, 3 and 5 each map to their own label, and any other value falls
                    // through to the last label; for example, memberRole 4 shows 系统.
                    holder.getView<MaterialButton>(R.id.tv_member_role).text =
                        if (item.memberRole == 1) {
                            "患者"
                        } else if (item.memberRole == 2) {
                            "医生"
                        } else if (item.memberRole == 3) {
                            "医助"
                        } else if (item.memberRole == 5) {
                            "护士"
                        } else {
                            "系统"
                        }
                }
            }
    }

    override fun initData(bundle: Bundle?) {

    }

    companion object {
        /**
         * The list travels as parcelable extras under memberList, which is the key
         * onInitialization reads back.
         */
        fun start(activity: Context, dataBean: ArrayList<Member>) {
            val bundle = Bundle()
            bundle.putParcelableArrayList("memberList", dataBean)
            val starter = Intent(activity, ChatMemberListActivity::class.java)
            starter.putExtras(bundle)
            activity.startActivity(starter)
        }
    }
}
