/*
 * Lists moments as cards that join into one rounded block, mapping four item types onto three
 * layouts. convert sets the title, the date and the divider, then sets corner radii from the row's
 * place among the data rows, skipping header rows through headerLayoutCount. It then passes the
 * row by view type to a binder that loads a cover or builds a nested three-column image grid. One
 * grid spacing decoration is created lazily and shared by every grid.
 */
package doctor.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor2.module.moments.ImageGridAdapter
import com.torrenix.doctor2.module.moments.MomentItemBean
import com.torrenix.library.utils.DeviceUtils
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.tools.ScreenUtils
import com.ruffian.library.widget.RConstraintLayout
import com.chad.library.adapter.base.module.LoadMoreModule as AdapterHelperProvider

class MomentAdapter(data: MutableList<MomentItemBean>, private val hasMoreBtn: Boolean) :
    BaseMultiItemQuickAdapter<MomentItemBean, BaseViewHolder>(data),AdapterHelperProvider {

    private var itemDecoration: GridSpacingItemDecoration? = null

    init {
        // Types 1 and 2 share one layout, and their binders tell them apart only by showing or
        // hiding ivPlay.
        addItemType(0, R.layout.item_moment_no_pic);
        addItemType(3, R.layout.item_moment_multiple_pics)
        addItemType(1, R.layout.item_moment_single_pic_video)
        addItemType(2, R.layout.item_moment_single_pic_video)
        // Registering this id sends taps on the cover over the picture grid to the adapter's
        // child-click listener.
        addChildClickViewIds(R.id.viewCoverRvPics)
    }

    /**
     * 8 dp in pixels, used as the outer corner radius of the card block.
     */
    private val spacing = DeviceUtils.dp2px(BaseApp.getContext(),8f).toFloat()

    override fun convert(helper: BaseViewHolder, item: MomentItemBean) {
        helper.setText(R.id.tvTitle, item.activityName)
        helper.setText(R.id.tvViewTimes, item.publishDate.toString())
        // Only the last data row hides its divider; with one header and three items, layout
        // positions 1 to 3 are data and row 3 has no line.
        helper.setVisible(R.id.line,helper.layoutPosition!=headerLayoutCount+data.size-1)
        val layoutMoment = helper.getView<RConstraintLayout>(R.id.layout_item)
        if(helper.layoutPosition==headerLayoutCount){
            layoutMoment.helper.setCornerRadiusTopLeft(spacing)
            layoutMoment.helper.setCornerRadiusTopRight(spacing)
            if(data.size>1){
                layoutMoment.helper.setCornerRadiusBottomLeft(0f)
                layoutMoment.helper.setCornerRadiusBottomRight(0f)
            }
        }
        // A single item is both first and last, so it gets a rounded top, and its bottom is square
        // when a more button follows it and rounded otherwise.
        if(helper.layoutPosition==headerLayoutCount+data.size-1){
            if(data.size>1) {
                layoutMoment.helper.setCornerRadiusTopLeft(0f)
                layoutMoment.helper.setCornerRadiusTopRight(0f)
            }

            if(hasMoreBtn){
                layoutMoment.helper.setCornerRadiusBottomLeft(0f)
                layoutMoment.helper.setCornerRadiusBottomRight(0f)
            }else{
                layoutMoment.helper.setCornerRadiusBottomLeft(spacing)
                layoutMoment.helper.setCornerRadiusBottomRight(spacing)
            }
        }
        // Middle rows lose all rounding, which also clears radii that a recycled holder kept from
        // a first or last position.
        if(helper.layoutPosition!=headerLayoutCount&&helper.layoutPosition!=headerLayoutCount+data.size-1){
            layoutMoment.helper.setCornerRadius(0f);
        }
        when (helper.itemViewType) {
            0 -> {
                bindNoPic(helper, item)
            }
            3 -> {
                bindPics(helper, item)
            }
            1 -> {
                bindSinglePic(helper, item)
            }
            2 -> {
                bindVideo(helper, item)
            }
        }

    }

    private fun bindNoPic(helper: BaseViewHolder?, item: MomentItemBean?) {

    }

    /**
     * Loads the first image of getActivityImgList with the play icon hidden, showing the
     * placeholder while loading and on error.
     */
    private fun bindSinglePic(helper: BaseViewHolder?, item: MomentItemBean?) {
        helper?.setVisible(R.id.ivPlay, false)
        Glide.with(context)
            .load(item?.getActivityImgList?.get(0))
            .placeholder(R.drawable.ic_placeholder)
            .apply(RequestOptions().error(R.drawable.ic_placeholder))
            .into(helper?.getView<ImageView>(R.id.ivCover)!!)
    }

    private fun bindVideo(helper: BaseViewHolder?, item: MomentItemBean?) {
        helper?.setVisible(R.id.ivPlay, true)
        Glide.with(context)
            .load(item?.vedioCoverPic)
            .placeholder(R.drawable.ic_placeholder)
            .apply(RequestOptions().error(R.drawable.ic_placeholder))
            .into(helper?.getView<ImageView>(R.id.ivCover)!!)
    }

    private fun bindPics(helper: BaseViewHolder?, item: MomentItemBean?) {

        if (itemDecoration == null) {
            val space = ScreenUtils.dip2px(context, 6f)
            // Three columns, 6 dp gaps, and no spacing at the outer edges.
            itemDecoration = GridSpacingItemDecoration(3, space, false)
        }

        var imgList: MutableList<String>? = null
        imgList = item?.getActivityImgList?.toMutableList()
        val imageGridAdapter = ImageGridAdapter(imgList)

        // Removing before adding means a recycled RecyclerView holds the shared decoration only
        // once.
        helper?.getView<RecyclerView>(R.id.rvPics)?.removeItemDecoration(itemDecoration!!)
        helper?.getView<RecyclerView>(R.id.rvPics)?.addItemDecoration(itemDecoration!!)
        helper?.getView<RecyclerView>(R.id.rvPics)?.adapter = imageGridAdapter
    }

}
