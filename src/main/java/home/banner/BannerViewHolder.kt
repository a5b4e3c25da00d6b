/*
 * Holds a banner page's image view. It forwards clicks on the separate bannerClick view to
 * whichever listener the adapter set last, and logs each click for tracking.
 */
package home.banner

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    var imageView: ImageView = view.findViewById(R.id.bannerImage)
        private set
    private var clickListener: View.OnClickListener? = null

    init {
        // The handler is attached once, at creation. Later setClickListener calls only swap the
        // delegate it calls, and with no delegate the click is still tracked.
        view.findViewById<View>(R.id.bannerClick).setOnClickListener{onBannerClick(it)}
    }

    @SensorsDataInstrumented
    private fun onBannerClick(view: View) {
        clickListener?.onClick(view)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

}
