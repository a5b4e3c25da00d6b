/*
 * Renders a title bar from a TitleData model and a TitleStyle, using title_bar_layout through
 * BaseMVHComponent. applyData fills the title and the optional right-hand text and wires the back
 * icon, applyStyle colours both texts, and a back tap closes the hosting activity.
 */
package com.torrenix.component.businessComponent.title

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.doctor.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import layout.ComponentNode
import title.TitleData
import title.TitleStyle

class TitleComponent(
    override val context: Context,
    componentInfo: ComponentNode,
    parentView: ViewGroup?
) :
    BaseMVHComponent<TitleData, TitleStyle>(context, R.layout.title_bar_layout, componentInfo, parentView) {

    override fun getContext2(): Context {
        return context
    }

    override fun applyData(data: TitleData) {
        super.applyData(data)
        // Right text that is null or empty is hidden with GONE, so it takes no space; any other
        // value is shown.
        getView<TextView>(R.id.title_bar_more).visibility =
            if (data.rightText.isNullOrEmpty()) View.GONE else View.VISIBLE
        getView<TextView>(R.id.title_bar_more).text = data.rightText
        getView<TextView>(com.torrenix.doctor.R.id.tv_title).text = data.title
        getView<View>(R.id.ivBack).setOnClickListener { onBackClick(it) }
    }

    override fun applyStyle(style: TitleStyle) {
        super.applyStyle(style)
        getView<TextView>(com.torrenix.doctor.R.id.tv_title).setTextColor(style.titleColor)
        getView<TextView>(R.id.title_bar_more).setTextColor(style.rightTextColor)
    }

    /**
     * The context is cast to AppCompatActivity, so the host must be one or the cast throws; the
     * activity is finished before the click is reported to the analytics helper.
     */
    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        (this.context as AppCompatActivity).finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
