/*
 * Shows the logged-in doctor's own videos in a list, lets the user reorder or delete each one from
 * an action sheet, and saves the order on request. initView sets up the toolbar and list, then
 * asks the view model for the videos. initData observes three results. The list result fills both
 * the adapter and videoList. The delete result removes the row whose index was stored in
 * deleteActuator.tag. The weight result shows a toast and closes the screen. Moves edit videoList
 * and the adapter's data together so both keep the same order, and the save button submits
 * videoList to weightUpdate.
 */
package com.torrenix.baiji.mine

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.baiji.mine.vm.BaijiMineViewModel
import com.torrenix.baiji.model.MineVideoDetail
import com.torrenix.basics.base.BaseActivity
import com.torrenix.basics.view.ListEmptyView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.GlobalEnv
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.wxapi.WXEntryModule
import com.torrenix.doctor2.utils.ext.viewModels
import com.torrenix.doctor2.utils.setDebounceClick
import com.torrenix.doctor2.widget.MessageDialog
import com.ruffian.library.widget.RTextView
import app.common.ToastUtils
import app.video.MineVideoListAdapter
import app.sheet.ActionSheet

/**
 * [ 我的-个人主页视频 ]
 */
@Route(path = "/mine/video")
class MineVideoActivity : BaseActivity() {

    /**
     * Local copy of the adapter's rows in the same order; it is what gets saved, so every move and
     * delete changes this list and the adapter data at the same index.
     */
    private val videoList = arrayListOf<MineVideoDetail>()
    private val viewModel by viewModels<BaijiMineViewModel>()

    private val videoAdapter by lazy {
        MineVideoListAdapter().apply {
            // A row tap opens the player route with that video's id and materialId.
            setOnItemClickListener { adapter, _, position ->
                val entity = adapter.data[position] as MineVideoDetail
                Router.instance.navigate(
                    "/play/video", bundleOf(
                        "id" to entity.id, "materialId" to entity.materialId
                    )
                )
            }
            // The sheet offers only moves that make sense for the row: ids 1 top, 2 up, 3 down,
            // plus 4 delete for every row. With three rows, position 0 gets down and delete,
            // position 2 gets top, up and delete, and position 1 gets all four. A single row gets
            // only delete.
            setOnItemChildClickListener { adapter, view, position ->
                //弹出图层
                val itemSheet = ActionSheet(this@MineVideoActivity)
                if (position == 0) {
                    //置顶、上移不显示（第一项不显示）
                    if (adapter.data.size > 1) {
                        //下移（最后一项不显示）
                        itemSheet.addItem(3, "下移")
                    }
                } else {
                    if (position == adapter.data.size - 1) {
                        //下移不显示（最后一项不显示）
                        itemSheet.addItem(1, "置顶")
                        itemSheet.addItem(2, "上移")
                    } else {
                        itemSheet.addItem(1, "置顶")
                        itemSheet.addItem(2, "上移")
                        itemSheet.addItem(3, "下移")
                    }
                }
                itemSheet.setTextStyle(0, 5)
                //删除（所有项可见）
                itemSheet.addItem(
                    4, "删除", ContextCompat.getColor(this@MineVideoActivity.context, R.color.color_FE6057)
                )
                //对应ID图层行点击事件
                itemSheet.setOnItemSelectedListener { itemInSheet, id ->
                    when (id) {
                        // Moves the row to index 0 in both lists, then notifyItemMoved animates
                        // the move instead of reloading the list.
                        1 -> {
                            //置顶
                            val item = videoList.removeAt(position)
                            videoList.add(0, item)
                            data.add(0, data.removeAt(position))
                            notifyItemMoved(position, 0)
                        }

                        2 -> {
                            //上移
                            var toPosition = 0
                            // Position 0 is never offered "up", but the guard keeps the target at
                            // 0 or above. For example, position 3 moves to 2.
                            if (position != 0) toPosition = position - 1
                            val baseWeightVO = videoList.removeAt(position)
                            videoList.add(toPosition, baseWeightVO)
                            data.add(toPosition, data.removeAt(position))
                            notifyItemMoved(position, toPosition)
                        }

                        3 -> {
                            //下移
                            var toPosition = position + 1
                            // Clamps the target for the last row, which stays in place. Otherwise
                            // position 2 in a five-row list moves to 3.
                            if (position == adapter.data.size - 1) toPosition = adapter.data.size - 1
                            val item = videoList.removeAt(position)
                            videoList.add(toPosition, item)
                            data.add(toPosition, data.removeAt(position))
                            notifyItemMoved(position, toPosition)
                        }
                        // Asks for confirmation first. The row index is stored in
                        // deleteActuator.tag so the success observer knows which row to remove
                        // once the server confirms, and a null id is sent as an empty string.
                        4 -> {
                            //删除
                            val item = adapter.data[position] as MineVideoDetail
                            MessageDialog(this@MineVideoActivity).apply {
                                this.setTitle("删除提示")
                                this.setMessageText(
                                    Gravity.CENTER,
                                    "确定要删除 ${item.title} 么？",
                                )
                                this.addButton(0, "取消", 0xFFFE6057.toInt())
                                this.addButton(1, "确定", ContextCompat.getColor(this.context, R.color.color_FE6057))
                                this.setListener { _, button ->
                                    if (button == 1) {
                                        viewModel.deleteActuator.tag = position
                                        viewModel.deleteMineVideo(item.id ?: "")
                                    }
                                    // Either button closes the dialog; only "确定" (button 1) sends
                                    // the delete.
                                    dismiss()
                                }
                            }.show()
                        }
                    }
                    // Any choice closes the sheet, including moves that need no request.
                    itemInSheet.dismiss()
                }
                itemSheet.show()
            }
        }
    }

    override fun onInitialization(saveInstanceState: Bundle?) {}

    override fun initView(saveInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = "个人主页视频"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(::onBackClick)
        findViewById<TextView>(R.id.tv_right).apply {
            // The 400 ms debounce limits repeated taps. Environment models 1 and 2 pick the first
            // mini-program id and every other value picks the second; the page path carries the
            // current doctorId.
            setDebounceClick(400L) {
                val wxId = when (GlobalEnv.getEnvModel()) {
                    1, 2 -> "YOUR_MINI_PROGRAM_ID_A"
                    else -> "YOUR_MINI_PROGRAM_ID_B"
                }
                if (WXEntryModule.isWXAppInstalled(this@MineVideoActivity)) {
                    WXEntryModule.openMini(
                        "YOUR_WECHAT_APP_ID",
                        wxId,
                        "/pages/doctorDetail/doctorDetail?doctorId=" + UserManager.instance.doctorInfo.doctorId
                    )
                } else {
                    // Without WeChat installed, the user only sees a toast and nothing opens.
                    ToastUtils.showToast(this@MineVideoActivity, "请先安装微信！")
                }
            }
            text = "主页预览"
            setTextColor(ContextCompat.getColor(context, R.color.color_FE6057))
            visibility = View.VISIBLE
        }
        findViewById<RTextView>(R.id.tvSave).setOnClickListener(::onSaveClick)
        findViewById<RecyclerView>(R.id.rvMineVideo).adapter = videoAdapter
        // Shown by the adapter whenever its data is empty, including after the last row is
        // deleted.
        videoAdapter.setEmptyView(ListEmptyView(context).apply {
            this.setText("暂无数据哦~")
            this.setImage(R.drawable.pic_no_data_remind)
        })
        //获取视频列表
        viewModel.queryMineVideo(UserManager.instance.doctorInfo.doctorId.toString())
    }

    override fun initData(saveInstanceState: Bundle?) {
        //获取列表请求
        viewModel.videoListActuator.observe(this) {
            onSuccess {
                // setList replaces all rows, then videoList is rebuilt from adapter.data so both
                // start out identical before any move.
                videoAdapter.setList(it)
                videoList.clear()
                videoList.addAll(videoAdapter.data)
            }
            onException { showToast(it.message) }
        }
        //权重请求
        viewModel.weightActuator.observe(this) {
            onSuccess {
                showToast("操作成功")
                // Closes the screen once the new order is saved, so the list is not refreshed
                // here.
                finish()
            }
            onException { showToast(it.message) }
        }
        //删除请求
        viewModel.deleteActuator.observe(this) {
            onSuccess {
                // Reads the index back from the tag. If it is missing or not a number it becomes
                // -1, so no row is removed but the success toast still shows. A tag of 2 removes
                // the third row from both lists.
                val position = viewModel.deleteActuator.tag?.toString()?.toIntOrNull() ?: -1
                if (position >= 0) {
                    videoAdapter.removeAt(position)
                    videoList.removeAt(position)
                }
                ToastUtils.showToast(this@MineVideoActivity.context, "删除成功")
            }
            onException { showToast(it.message) }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_video
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSaveClick(view: View) {
        // Sends the order as currently shown, including any unsaved moves.
        viewModel.weightUpdate(videoList)
    }

    companion object
}
