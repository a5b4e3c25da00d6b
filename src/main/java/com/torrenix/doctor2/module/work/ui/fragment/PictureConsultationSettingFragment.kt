/*
 * Shows and edits a doctor's picture consultation setting: an on/off switch and a price. The
 * starting DoctorConsultation comes from the fragment arguments and fills the views. Toggling the
 * switch or confirming a new price in PriceInputDialog sends the full setting through
 * PicWordViewModel.doSet. Each result posted to queryLiveData replaces the cached consultation,
 * redraws the views and broadcasts a refresh event. Views are looked up once and cached in viewMap
 * until the view is destroyed.
 */
package com.torrenix.doctor2.module.work.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.dialog.PriceInputDialog
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.R
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.work.bean.DoctorConsultation
import com.torrenix.doctor2.module.work.model.PicWordViewModel
import com.torrenix.library.views.SwitchButton
import com.hjq.bar.TitleBar
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.EventBus

/**
 * 图文会诊设置
 */
class PictureConsultationSettingFragment : MultiFragment(){

    /**
     * Stays null until onViewCreated creates it, so every use goes through a safe call.
     */
    var picWordViewModel: PicWordViewModel? = null
        private set
    /**
     * Maps a view id to its looked-up view, filled lazily by getCachedView. It must be emptied
     * when the view hierarchy is destroyed, or it would hand back views that are no longer shown.
     */
    val viewMap: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Starts as the argument value and is replaced by each loaded result. The switch and price
     * handlers read inquiryPrice and inquiryId from here, so they send the latest loaded values.
     */
    private var consultation: DoctorConsultation? = null
    private var closeListener: OnCloseListener? = null

    override fun initData2(savedInstanceState: Bundle) {
        super.initData2(savedInstanceState)

    }

    /**
     * Notifies the close listener, if one is set, before the base class decides whether the back
     * press is consumed.
     */
    override fun consumeBackPress(): Boolean {
        closeListener?.onClose()
        return super.consumeBackPress()
    }

    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_pic_consultation_setting, null)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key "doctorConsultation" must match the one the caller used when it filled the
        // arguments.
        consultation = arguments?.getSerializable("doctorConsultation") as DoctorConsultation
        picWordViewModel = BizViewModel.of(this, PicWordViewModel::class.java)
        (getCachedView(R.id.titleBar) as TitleBar).setOnTitleBarListener(this)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, before
        // getCachedView can return stale views.
        picWordViewModel?.queryLiveData?.observe(viewLifecycleOwner, Observer {
            onConsultationLoaded(it)
        })
        // Passed to the price dialog so that a price change keeps whatever on/off state the switch
        // shows at confirm time.
        val switch = view.findViewById<SwitchButton>(R.id.tvSwitch)
        picWordViewModel?.observeUITask(this)
        // Both click listeners are attached only when the arguments carried a consultation.
        consultation?.let { doctorCo ->
            updateViews(doctorCo)
            (getCachedView(R.id.layout_price) as ConstraintLayout).setOnClickListener { price->
                showPriceDialog(switch,doctorCo,doctorCo,price)
            }
            (getCachedView(R.id.tvSwitch) as SwitchButton).setOnCheckedChangeListener { button, checked ->
                onSwitchChanged(doctorCo,button, checked)
            }
        }
    }

    /**
     * Runs after each query result: it caches the result, redraws the switch and price, then posts
     * REFRESH_SERVICE_SETTING on EventBus.
     */
    private fun onConsultationLoaded(consultation: DoctorConsultation?) {
        this.consultation = consultation
        updateViews(consultation!!)
        EventBus.getDefault().post(Event(EventConstant.REFRESH_SERVICE_SETTING, null))
    }

    /**
     * Sends the new on/off state with the price unchanged. For example, switching on with a cached
     * price of 30 calls doSet(true, id, 30, …).
     */
    private fun onSwitchChanged(
        doctorCo: DoctorConsultation,
        switch: SwitchButton,
        it: Boolean
    ) {
        picWordViewModel?.doSet(
            it, this.consultation?.inquiryId ?: "",
            this.consultation?.inquiryPrice!!,
            doctorCo, true, this
        )
    }

    /**
     * Confirming sends the entered price, parsed to Int, together with the switch's current
     * checked state.
     */
    @SensorsDataInstrumented
    private fun showPriceDialog(
        switch: SwitchButton,
        doctorCo: DoctorConsultation,
        consultation: DoctorConsultation,
        it: View?
    ) {
        val dialog = PriceInputDialog(requireContext())
        // Prefills "0" when no price is cached.
        dialog.setInputText("${this.consultation?.inquiryPrice ?: 0}")
        dialog.setOnConfirmListener { price ->
            picWordViewModel?.doSet(
                switch.isChecked,
                consultation.inquiryId ?: "",
                price?.toInt()!!,
                doctorCo,
                true,
                this
            )
        }
        dialog.show()
        // Reports the click to the analytics tracker after the dialog is shown.
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * The switch is on only when inquiryStatus equals "1". A price of 50 is shown as "50元".
     */
    fun updateViews(consultation: DoctorConsultation) {
        (getCachedView(R.id.tvSwitch) as SwitchButton).isChecked = consultation.inquiryStatus == "1"
        (getCachedView(R.id.tvPrice) as TextView).text = "${consultation.inquiryPrice}元"
    }

    fun clearViews() {
        viewMap.clear()
    }

    /**
     * Returns the cached view, or searches the current root view and caches the result only if it
     * is found. It returns null if the view has not been created yet or the id is not present.
     */
    fun getCachedView(id: Int): View? {
        var view: View? = viewMap[id]
        return if (view != null)
            view
        else {
            val rv = this.view
            if (rv != null) {
                view = rv.findViewById(id)
                view?.let {
                    viewMap[id] = it
                }
            }
            view
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    interface OnCloseListener {
        fun onClose()
    }
}
