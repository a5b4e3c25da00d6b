/*
 * Shows the consultation services a provider can offer as a sectioned list, and reloads that list
 * after any change to a service. setupView attaches an adapter to the recycler, requests the goods
 * for the logged-in doctor and then subscribes to three view-model streams. The goods result is
 * filtered and flattened into adapter rows, while a successful enable or price update fetches the
 * list again. Tapping a row opens a settings fragment for that item, and the row's tip icon shows
 * the item's intro in a dialog.
 */
package com.torrenix.employ.helper.delegate

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.basics.view.widget.SweetAlertDialog
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.work.model.PicWordViewModel
import com.torrenix.doctor2.module.work.model.ProviderGood
import com.torrenix.doctor2.module.work.ui.ConsultationSetActivity
import com.torrenix.doctor2.module.work.ui.fragment.PictureConsultationSettingFragmentV2
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import app.common.PriceFormatter
import app.common.ToastUtils
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate

class EmployConsultationSetDelegate(val activity: ConsultationSetActivity):
    ActivityDelegate {

    /**
     * Resolved from the activity's ViewModelStore, so the instance lives as long as the activity
     * rather than this delegate.
     */
    val viewModel:PicWordViewModel by activity.viewModels()

    override fun setupView() {
        activity.findViewById<RecyclerView>(R.id.recycler).visibility = View.VISIBLE
        activity.findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(activity)

        activity.findViewById<RecyclerView>(R.id.recycler).adapter = ProviderGoodAdapter(activity)

        loadProviderGoods();
        observeLiveData()
    }

    override fun onViewClick(view: View): Boolean {
        return false
    }

    override fun onResume() {
    }

    override fun onShow() {
    }

    private fun observeLiveData(){
        viewModel.goodsLD.observe(activity, false){
            onSuccess {
                // Flattens categories into one list: a category keeps only the SKUs whose
                // showService is true, and the first kept SKU carries the category name as its
                // title, which the adapter shows as a section header. For example, category A with
                // x (shown), y (hidden) and z (shown) becomes [x titled A, z]. A category with
                // nothing shown adds no rows and no header.
                val goods:ArrayList<ProviderGood> = ArrayList()
                for(it2 in it){
                    val arr:ArrayList<ProviderGood> = ArrayList()
                    for(it3 in it2.skuAndSpus){
                        if(it3.resSpu?.extendSpu?.showService == true){
                            arr.add(it3)
                        }


                    }

                    if(arr.isNotEmpty()){
                        arr[0].title = it2.spuCategoryName
                        goods.addAll(arr)
                    }
                }
                (activity.findViewById<RecyclerView>(R.id.recycler).adapter as BaseQuickAdapter<ProviderGood, BaseViewHolder>).setNewInstance(goods)
            }

            onException {
                ToastUtils.showToast(activity, it.message)
            }
        }

        // Enabling a service or changing a price changes what the rows show, so the whole list is
        // fetched again. A reload can follow the last one within the actuator's 200 ms, which
        // would drop it, so the list is not throttled.
        viewModel.goodsLD.interval = 0
        viewModel.skuEnableLD.observe(activity, false){
            onSuccess {
                loadProviderGoods()
            }
        }


        viewModel.skuUpdatePriceRes.observe(activity, false){
            onSuccess {
                loadProviderGoods()
            }
        }
    }

    private fun loadProviderGoods() {
        // Goods are requested by the current doctor's peoId, passed as a string.
        viewModel.providerGoods(UserManager.getInstance().doctorInfo.peoId.toString())
    }

    /**
     * Binds one ProviderGood per row and handles the row tap and the tip icon for that item.
     */
    class ProviderGoodAdapter(private val activity: ConsultationSetActivity): BaseQuickAdapter<ProviderGood, BaseViewHolder>(R.layout.item_consultation_set_layout) {

        override fun convert(holder: BaseViewHolder, item: ProviderGood) {

            // The header is hidden unless a title is set, so within a category only the first row
            // shows it.
            holder.setGone(
                R.id.title_consultation_service,
                item.title.isNullOrEmpty()
            )
            holder.setText(R.id.title_consultation_service, item.title)

            //没有服务，直接返回
            if(item.resSpu == null){
                return
            }


            //服务图片
            GlideEngine.loadImage(holder.getView(com.torrenix.doctor.R.id.ivPicEmploy), item.resSpu?.extendMap?.iconUrl)
            // The tap handler is attached only to rows that passed the resSpu check above.
            holder.itemView.setOnClickListener {
                showSettingFragment(item,activity)

            }

            holder.setText(com.torrenix.doctor.R.id.tvPicEmploy, item.resSpu?.name)

            // When every SKU is enabled (skuAllEnable == 1), the status shows the formatted price,
            // then "元/", the service duration and "分钟". A missing price or duration counts as 0,
            // so a 30-minute service reads "…元/30分钟". Any other value gives the "未开通" label.
            val statusString: String = if(item.resSpu?.skuAllEnable == 1){
                PriceFormatter.formatPrice(item.resSpu?.skuAllPrice ?: 0).toString() + "元/" + (item.resSpu?.extendMap?.serviceDuration ?: 0) +"分钟"
            }else{
                "未开通"
            }

            // A non-empty exMsg from the server replaces the computed status text.
            holder.setText(com.torrenix.doctor.R.id.tvPicEmployState, if(item.resSpu?.exMsg.isNullOrEmpty()) statusString else item.resSpu?.exMsg)

            holder.getView<ImageView>(com.torrenix.doctor.R.id.iv_tips).setOnClickListener {
                showTipsDialog(activity,item)
            }

        }

        private fun showTipsDialog(activity: ConsultationSetActivity,item:ProviderGood) {
            val builder = SweetAlertDialog.Builder(activity.context)
            builder.setTitle("提醒").setMessage(item.resSpu?.intro)
                .setPositiveButton("知道了") { dialog: Dialog, _, _ -> dialog.dismiss() }
                .show()

        }

        private fun showSettingFragment(item:ProviderGood,activity:ConsultationSetActivity) {
            val bundle = Bundle()
            // The whole item is handed over as a Parcelable under the key "doctorConsultation".
            bundle.putParcelable("doctorConsultation", item)
            activity.startNewFragment(PictureConsultationSettingFragmentV2(), bundle, false, true)
        }
    }
}
