/*
 * Renders a card, registered as component type certificateVisit, that shows a three-column grid of
 * image URLs taken from a CertificateVisitModel. The grid shows either the model's imgUrl list or
 * its furtherUrl list. render styles the title with a coloured drawable and a default text.
 * bindModel then picks the list, retitles the card, hides views the card does not use and hands
 * the list to ImageAdapter. Tapping a thumbnail opens a PhotoPreview over the whole list, starting
 * at the tapped image.
 */
package com.torrenix.doctor2.module.work.ui.consultation.componet

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseMVHComponent
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.patient.bean.UseDrugInfoBean
import com.torrenix.doctor2.utils.ext.createRoundedDrawable
import com.wgw.photo.preview.PhotoPreview
import app.display.DimensionUtils
import app.model.clinic.CertificateVisitModel
import layout.BoxStyle
import layout.ComponentNode
import tree.TreeNode

@Component(type = "certificateVisit")
class CertificateVisitComponent(
    context: Context,
    componentInfo: ComponentNode,
    parentView: ViewGroup?
) : BaseMVHComponent<List<UseDrugInfoBean>, BoxStyle>(
    context, R.layout.component_inquiry_info_card,
    componentInfo, parentView
) {

    /**
     * Created once in init and reused on every bindModel call, so rebinding replaces the adapter's
     * list instead of building a new adapter.
     */
    private val imageAdapter: ImageAdapter

    private var model: CertificateVisitModel? = null
    private var showImages = false

    init {
        setIsRecyclable(true)
        imageAdapter = ImageAdapter(context)
    }


    /**
     * Builds the title's left drawable with createRoundedDrawable from sizes converted from 5, 14,
     * 1 and 3 dp, passing color_FE6057 twice. The title text set here is overwritten whenever
     * bindModel runs.
     */
    override fun render(parent: TreeNode) {
        super.render(parent)
        val tvTitle = getView<TextView>(R.id.tv_card_title)
        tvTitle.text = "复诊凭证"
        val color = ContextCompat.getColor(tvTitle.context, R.color.color_FE6057)
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(
            createRoundedDrawable(
                DimensionUtils.dpToPixels(5),
                DimensionUtils.dpToPixels(14),
                color,
                color,
                DimensionUtils.dpToPixels(1),
                DimensionUtils.dpToPixels(3).toFloat()
            ), null, null, null
        )
    }

    override fun setData(data: String?) {
        super.setData(data)
    }


    /**
     * @param model      主数据
     * @param showImages 为true显示imgUrl图片，false显示furtherUrl图片
     */
    fun bindModel(model: CertificateVisitModel, showImages: Boolean) {
        this.model = model
        this.showImages = showImages
        // The whole card is hidden when the chosen list is null or empty. For example, showImages
        // true with an empty imgUrl gives GONE even when furtherUrl has entries.
        view.visibility = if (showImages) {
            if (model.imgUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        } else {
            if (model.furtherUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val title = if (showImages) "图片资料" else "复诊凭证"
        getView<TextView>(R.id.tv_card_title).text = title
        // The layout also holds a no-drug hint and a symptom view, and this card never shows
        // either of them.
        getView<View>(R.id.tvNoDrug).visibility = View.GONE
        getView<View>(R.id.covidSymptomArr).visibility = View.GONE
        val rvList = getView<RecyclerView>(R.id.rv_inquiry_detail)
        // A new three-column GridLayoutManager is attached on every bind.
        rvList.layoutManager = GridLayoutManager(rvList.context, 3)
        rvList.adapter = imageAdapter
        // setList receives the same list that decided visibility, so a visible card always has at
        // least one thumbnail.
        imageAdapter.setList(
            if (showImages) {
                model.imgUrl
            } else {
                model.furtherUrl
            }
        )
    }

    /**
     * activityContext must be a FragmentActivity, because the click handler casts it for
     * PhotoPreview. Any other Context fails the cast when a thumbnail is tapped.
     */
    class ImageAdapter(private val activityContext: Context) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_inquiry_info_card_img) {

        /**
         * The item layout's root view must be an ImageView, since itemView is cast to one
         * directly. Glide center-crops each URL and rounds its corners by 5 dp.
         */
        override fun convert(holder: BaseViewHolder, item: String) {
            Glide.with(holder.itemView)
                .load(item)
                .apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(), RoundedCorners(DimensionUtils.dpToPixels(5))
                        )
                )
                .into(holder.itemView as ImageView)

            // The preview receives the adapter's whole data list. It opens at
            // bindingAdapterPosition as read at tap time, so it still points at the tapped item
            // after the list shifts.
            holder.itemView.setOnClickListener {
                PhotoPreview.with(activityContext as FragmentActivity)
                    .sources(data)
                    .defaultShowPosition(holder.bindingAdapterPosition)
                    .imageLoader { position, url, imgView ->
                        loadImage(
                            position,
                            url,
                            imgView
                        )
                    }
                    .build()
                    .show()
            }
        }

        companion object {
            /**
             * Loads each preview page with Glide. The cast to String holds because the sources
             * come from the adapter's String list.
             */
            private fun loadImage(position: Int, url: Any?, imageView: ImageView) {
                Glide.with(imageView.context).load(url as String).into(imageView)
            }
        }
    }


}
