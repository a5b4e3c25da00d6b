/*
 * Binds banner entries to BannerViewHolder pages. Each page loads the entry's remote picture with
 * Glide. Clicks on a page go through the holder to onBannerItemClick, which forwards the entry and
 * position to the listener given to setOnBannerListener and then records the click for tracking.
 */
package home.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.comm.bean.EntryItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnBannerListener

class BannerImageAdapter2(mData: List<EntryItem>?) : BannerAdapter<EntryItem,BannerViewHolder>(mData) {


    private var listener:OnBannerListener<EntryItem>? = null

    override fun onBindView(holder: BannerViewHolder?,item: EntryItem?,position: Int,size: Int) {
        // A null item or holder leaves the page unbound.
        item ?: return
        holder ?: return
        holder.itemView.run {
            // Glide is tied to the item view, so the load follows that view's lifecycle.
            Glide.with(this).load(item.remotePicAddress).into(holder.imageView)
            // The delegate is replaced on each bind, so a reused holder reports the current item
            // and position.
            holder.setClickListener(View.OnClickListener {onBannerItemClick(item,position,it)})

        }
    }


    @SensorsDataInstrumented
    private fun onBannerItemClick(item: EntryItem,position: Int,view: View) {
        listener?.OnBannerClick(item,position)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }



    override fun onCreateHolder(parent: ViewGroup,viewType: Int): BannerViewHolder {
        return BannerViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.banner_local_click_item,parent,false))
    }

    /**
     * Stored in this class's field, which onBannerItemClick reads. Null stops forwarding.
     */
    override fun setOnBannerListener(listener: OnBannerListener<EntryItem>?) {
        this.listener = listener
    }
}
