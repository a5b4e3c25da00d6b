/*
 * Shows one consultation product from the fragment arguments and lets the doctor turn it on or off
 * and change its price. After the view is posted, the product is kept in providerGood and drawn by
 * updateUi. The switch cover and the price row start requests on the activity-scoped view model
 * through enableSku and showEditPriceDialog. Two LiveData observers then apply a successful result
 * to the local copy: one flips skuAllEnable and redraws, and the other writes price, which the
 * dialog sets just before requesting, into skuAllPrice.
 */
package com.torrenix.doctor2.module.work.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.common.PriceFormatter
import app.common.ToastUtils
import app.dialog.PriceInputDialog
import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.core.MultiFragment
import com.torrenix.doctor2.module.work.model.PicWordViewModel
import com.torrenix.doctor2.module.work.model.ProviderGood
import kotlinx.android.synthetic.main.fragment_pic_consultation_setting.*

class PictureConsultationSettingFragmentV2 : MultiFragment() {

    // Scoped to the host activity, so the request results observed here come from the instance
    // that activity shares.
    val viewModel by activityViewModels<PicWordViewModel>()

    // Filled by updateUi before any click listener exists, and toasted instead of toggling when
    // listingPermission is "platform".
    private var switchTip = ""
    private var providerGood: ProviderGood? = null
    // Whole price last confirmed in the dialog; the price observer multiplies it by 100 into
    // skuAllPrice, so a confirmed 50 is stored as 5000.
    var price = 0
    // Read once when the fragment object is built, then sent with every enable and price request.
    val doctorId: String = UserManager.getInstance().doctorInfo.peoId.toString()

    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)
    }

    override fun createView(inflater: LayoutInflater): View {
        return inflater.inflate(
            R.layout.fragment_pic_consultation_setting,
            null
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The posted block runs later on the main thread. If the "doctorConsultation" argument is
        // missing, nothing below runs, so no listeners or observers are registered.
        view.post {
            val doctorConsultation = arguments?.getParcelable<ProviderGood>("doctorConsultation")
            providerGood = doctorConsultation
            doctorConsultation?.let {
                updateUi(it)

                titleBar.setOnTitleBarListener(this)
                titleBar.setTitle(providerGood?.resSpu?.name)

                tvSwitchCover.setOnClickListener {
                    // equals on a null permission returns false, so a missing value allows
                    // toggling.
                    if (providerGood?.resSpu?.extendMap?.listingPermission.equals("platform")) {
                        ToastUtils.showToast(context, switchTip)
                    } else {
                        // skuAllEnable 0 means the service is off and this tap turns it on. Any
                        // other value, including null, takes the closing branch with a
                        // confirmation dialog.
                        val isChecked = providerGood?.resSpu?.skuAllEnable == 0
                        if (isChecked) {
                            // 获取并检查价格范围
                            val currentPrice = providerGood?.resSpu?.skuAllPrice ?: 0
                            val minPrice = providerGood?.resSpu?.extendMap?.minPrice ?: 0
                            val maxPrice = providerGood?.resSpu?.extendMap?.maxPrice ?: 0
                            // True only when minPrice <= currentPrice <= maxPrice. With bounds
                            // 1000 and 5000, a price of 3000 gives max(1000,3000)=3000 and
                            // min(3000,5000)=3000, so it passes; 6000 gives 6000 against 5000, so
                            // it fails. With both bounds defaulted to 0, only a price of 0 passes.
                            val isPriceInRange = isPriceInRange(currentPrice, minPrice, maxPrice)
                            // Platform pricing skips the range check. Otherwise an out-of-range
                            // price must be edited first, and turning the service on then takes
                            // another tap.
                            if (providerGood?.resSpu?.extendMap?.pricingMethod.equals("platform") || isPriceInRange) {
                                // 平台定价或价格在范围内，直接开启服务
                                enableSku()
                            } else {
                                // 价格不在范围内，提示修改价格
                                showEditPriceDialog()
                            }
                        } else {
                            // 关闭服务
                            SweetAlertDialog.Builder(context)
                                .setTitle("提醒")
                                .setMessage("关闭后患者将无法购买此咨询服务，请确认是否关闭服务？")
                                .setPositiveButton("确认") { dialog, _, _ ->
                                    enableSku()
                                }
                                .setNegativeButton("取消") { dialog, _, _ ->
                                    dialog.dismiss()
                                }
                                .show()
                        }
                    }
                }

                // Platform pricing blocks edits; any other or missing pricingMethod opens the
                // dialog.
                layout_price.setOnClickListener {
                    if (providerGood?.resSpu?.extendMap?.pricingMethod.equals("platform")) {
                        ToastUtils.showToast(context, "暂无法修改价格，请联系医助。")
                    } else {
                        showEditPriceDialog()
                    }
                }

                // The local state changes only after success is reported. The update is a flip of
                // whatever the copy holds, toggling between 1 and 0.
                viewModel.skuEnableLD.observe(viewLifecycleOwner, false) {
                    onSuccess {
                        providerGood?.resSpu?.let { spu ->
                            spu.skuAllEnable = if (providerGood?.resSpu?.skuAllEnable != 1) 1 else 0
                        }
                        updateUi(providerGood!!)
                    }
                    onException { e ->
                        ToastUtils.showToast(context, e.message)
                        // Redrawing from the unchanged copy puts the switch back to its state
                        // before the tap.
                        updateUi(providerGood!!)
                    }
                }

                // Only the local price and its text change; the switch and row visibility are not
                // redrawn.
                viewModel.skuUpdatePriceRes.observe(this) {
                    onSuccess {
                        providerGood?.resSpu?.let { spu ->
                            spu.skuAllPrice = price * 100
                        }
                        tvPrice.text =
                            "${price}元/${providerGood?.resSpu?.extendMap?.serviceDuration ?: 0}分钟"
                    }
                    onException { e ->
                        ToastUtils.showToast(context, e.message)
                    }
                }
            }
        }
    }

    // 检查价格是否在范围内
    fun isPriceInRange(currentPrice: Int, minPrice: Int, maxPrice: Int): Boolean {
        // 比较价格是否在 minPrice 和 maxPrice 之间
        return Math.max(minPrice, currentPrice) == Math.min(currentPrice, maxPrice)
    }

    // Derives every widget from the product alone, so it can be called again to apply or undo a
    // change. A missing extendSpu or flag leaves the price row and switch visible, and the switch
    // is checked only when skuAllEnable is 1.
    @SuppressLint("SetTextI18n")
    fun updateUi(doctorConsultation: ProviderGood) {
        layout_price.isVisible =
            doctorConsultation.resSpu?.extendSpu?.showPriceSwitch ?: true
        cl_switch.isVisible =
            doctorConsultation.resSpu?.extendSpu?.showUpLoSwitch ?: true
        tvSwitch.isChecked =
            doctorConsultation.resSpu?.skuAllEnable == 1

        tvPrice.text =
            "${PriceFormatter.formatPrice(doctorConsultation.resSpu?.skuAllPrice ?: 0)}元/${doctorConsultation.resSpu?.extendMap?.serviceDuration ?: 0}分钟"

        val currentChecked = tvSwitch.isChecked
        switchTip = "暂无法关闭该设置，请联系医助。"
    }

    // Sends the opposite of the switch's checked state as the new state. The switch itself changes
    // only when the observer redraws.
    fun enableSku() {
        viewModel.skuEnable(
            !tvSwitch.isChecked,
            providerGood!!.resSpu?.spuId ?: 0,
            doctorId
        )
    }

    // Prefills the dialog with the formatted current price, plus the duration and bounds from
    // extendMap, each defaulting to 0.
    fun showEditPriceDialog() {
        val context = requireContext()
        val dialog = PriceInputDialog(context)
        val currentPrice = providerGood?.resSpu?.skuAllPrice ?: 0
        dialog.setInputText(PriceFormatter.formatPrice(currentPrice).toString())

        // 设置服务时长和价格范围
        val serviceDuration = providerGood?.resSpu?.extendMap?.serviceDuration ?: 0
        val minPrice = providerGood?.resSpu?.extendMap?.minPrice ?: 0
        val maxPrice = providerGood?.resSpu?.extendMap?.maxPrice ?: 0
        dialog.setDurationAndPriceRange(serviceDuration, minPrice, maxPrice)

        // price is stored before the request so the success observer can use it; a null input
        // becomes 0 in both places.
        dialog.setOnConfirmListener { newPrice ->
            // 更新商品价格
            price = newPrice?.toInt() ?: 0
            viewModel.skuUpdatePrice(
                providerGood?.resSpu?.spuId ?: 0,
                newPrice?.toInt() ?: 0,
                providerGood?.resSpu?.updateBy ?: "",
                doctorId
            )
        }
        dialog.show()
    }
}
