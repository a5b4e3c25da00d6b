/*
 * Binds each MineVideoDetail to a video row that shows its title, cover, play count and duration.
 * Glide loads the cover into the row's ImageView. Taps on the detail button go to the adapter's
 * child click listener.
 */
package app.video

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.baiji.model.MineVideoDetail
import com.torrenix.doctor.R
import io.agora.education.util.TimeUtil

class MineVideoListAdapter : BaseQuickAdapter<MineVideoDetail, BaseViewHolder>(R.layout.adapter_manage_video_list_item, mutableListOf<MineVideoDetail>()) {

    init {
        addChildClickViewIds(R.id.btnVideoDetail)
    }

    override fun convert(holder: BaseViewHolder, item: MineVideoDetail) {
        holder.setText(R.id.videoName, item.title)
        val imageView = holder.getView<ImageView>(R.id.videoImage)
        Glide.with(imageView).load(item.coverUrl).into(imageView)
        holder.setText(R.id.videoPlayCount, "播放量：${item.playbackCount ?: "0"}")
        // materialTime is seconds as text; null or non-numeric text gives 0, and "90" becomes
        // 90000 ms.
        holder.setText(R.id.videoPlayDuration, "时长：${TimeUtil.formatTime2String((item.materialTime?.toIntOrNull()
                ?: 0) * 1000L)}")
    }
}
