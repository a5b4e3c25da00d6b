/*
 * Binds VideoRow items to video rows in one of two modes fixed at construction. Finished mode
 * shows the play count and duration. The other mode hides them and styles a status label by the
 * row's status code. The adapter also supplies a load-more module so paging can be attached.
 */
package app.video

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.baiji.model.VideoRow
import com.torrenix.doctor.R
import com.ruffian.library.widget.RTextView
import com.chad.library.adapter.base.module.BaseLoadMoreModule as AdapterHelper
import com.chad.library.adapter.base.module.LoadMoreModule as AdapterHelperProvider
import io.agora.education.util.TimeUtil

/**
 * isFinish is fixed per instance, so every row takes the same branch and hidden views never need
 * restoring on reuse.
 */
class VideoListAdapter(
    private val isFinish: Boolean = true
) : BaseQuickAdapter<VideoRow, BaseViewHolder>(R.layout.adapter_video_list_item, mutableListOf<VideoRow>()), AdapterHelperProvider {
    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>) = AdapterHelper(baseQuickAdapter)
    override fun convert(holder: BaseViewHolder, item: VideoRow) {
        Glide.with(holder.itemView.context)
            .load(item.coverUrl)
            .into(holder.getView<ImageView>(R.id.videoImage))
        holder.setText(R.id.videoName, item.title)

        if (isFinish) {
            holder.setText(R.id.videoPlayCount, "播放量：${item.playbackCount ?: "0"}")
            holder.setText(R.id.videoPlayDuration,
                    "时长：${TimeUtil.formatTime2String((item.materialTime?.toIntOrNull()
                            ?: 0) * 1000L)}")
        } else {
            holder.setGone(R.id.videoPlayDuration, true)
            holder.setGone(R.id.videoPlayCount, true)
            (holder.getView<View>(R.id.videoCreateStatus) as RTextView).run {
                text = item.statusDesc

                // A null or unparsable status falls back to 1 and so takes the else style; only 5
                // gets the red style.
                when ((item.status?.toIntOrNull() ?: 1)) {
                    5 -> {
                        getHelper().setCornerRadius(4f)
                        getHelper().setBackgroundColorNormal(Color.parseColor("#FFFFEEED"))
                        setTextColor(ContextCompat.getColor(context, R.color.color_FE6057))
                    }
                    else -> {
                        getHelper().setCornerRadius(4f)
                        // In ARGB, this is the same green as the text at alpha 0x26.
                        getHelper().setBackgroundColorNormal(Color.parseColor("#264BCAAF"))
                        setTextColor(Color.parseColor("#4BCAAF"))

                    }

                }
            }
        }
    }
}
