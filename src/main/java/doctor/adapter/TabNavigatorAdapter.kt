/*
 * Supplies tab titles and an underline indicator to a MagicIndicator navigator from a list of tab
 * infos. setNewData stores the list and asks the navigator to rebuild, after which getCount and
 * getTitleView read from it. A click on a title goes through onTabClick, which reports the index
 * to the listener and then records the click for Sensors Data tracking. Colours and sizes come
 * from the constructor's context, not the one passed to each callback.
 */
package doctor.adapter

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import com.torrenix.doctor.R
import com.torrenix.doctor.module.app.adapter.BaseFragmentAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import density.DensityUtils as DensityUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator as PagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter as PagerNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as PagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class TabNavigatorAdapter(private var mContext: Context) : PagerNavigatorAdapter() {

    interface TabChangeListener {
        fun change(position: Int)
    }

    /**
     * Optional; when null, tab clicks are still tracked but not reported.
     */
    var listener: TabChangeListener? = null
    private var tabs: List<BaseFragmentAdapter.TabInfo>? = null

    override fun getCount(): Int {
        // A null list, before setNewData or after passing null, shows no tabs.
        return tabs?.size ?: 0
    }

    override fun getIndicator(context: Context): PagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_EXACTLY draws the line at the fixed lineWidth of 19dp instead of the title's width.
        // dipToPx converts both sizes for screen density.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.setColors(mContext.resources.getColor(R.color.color_theme))
        indicator.lineHeight = DensityUtil.dipToPx(mContext, 2.0)
        indicator.lineWidth = DensityUtil.dipToPx(mContext, 19.0)
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): PagerTitleView {
        val tabTitlePagerTitleView = SimplePagerTitleView(context)
        tabTitlePagerTitleView.normalColor = mContext.resources.getColor(R.color.color_999999)
        tabTitlePagerTitleView.selectedColor = mContext.resources.getColor(R.color.color_333333)
        // A null list gives a null tabInfo, which leaves the title empty below.
        val tabInfo = if (tabs != null) tabs!![index] else null
        val titleBuffer = StringBuffer(tabInfo?.fTitle ?: "")
        // The ext suffix is added in brackets only when it is non-empty. For example, fTitle
        // "Done" with ext "3" shows "Done(3)", while ext null or "" shows just "Done".
        if (!TextUtils.isEmpty(tabInfo?.ext)) {
            titleBuffer.append("(")
                    .append(tabInfo?.ext ?: "")
                    .append(")")
        }
        tabTitlePagerTitleView.text = titleBuffer.toString()
        tabTitlePagerTitleView.paint.isFakeBoldText = true
        // Bold is faked on the paint. The size is in dip rather than sp, so the system font scale
        // does not change it.
        tabTitlePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
        // The index is captured per title view, so each title reports its own position.
        tabTitlePagerTitleView.setOnClickListener(View.OnClickListener {
            onTabClick(index,it)
        })
        return tabTitlePagerTitleView
    }

    @SensorsDataInstrumented
    private fun onTabClick(index:Int,view: View) {
        if (listener != null) {
            listener?.change(index)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * notifyDataSetChanged makes the navigator query getCount and getTitleView again. Passing null
     * clears all tabs.
     */
    fun setNewData(tabs: List<BaseFragmentAdapter.TabInfo>?) {
        this.tabs = tabs
        notifyDataSetChanged()
    }

}
