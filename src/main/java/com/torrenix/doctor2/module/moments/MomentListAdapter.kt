/*
 * Shows a list of moments in four layouts picked by item type, as one card whose outer corners are
 * rounded only on the first and last rows. It can colour each occurrence of a search keyword in
 * the title. For each row, convert sets the title and view count, fixes the card's corners and
 * divider by the row's place in the list, and then hands over to a setup method for that type. The
 * keyword is read on every bind, so only rows bound after it changes show the new highlight.
 */
package com.torrenix.doctor2.module.moments

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor.app.BaseApp
import com.torrenix.library.utils.DeviceUtils as DensityUtils
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.tools.ScreenUtils
import com.ruffian.library.widget.RConstraintLayout
import com.chad.library.adapter.base.module.LoadMoreModule

class MomentListAdapter(data: MutableList<MomentItemBean>) :
    BaseMultiItemQuickAdapter<MomentItemBean, BaseViewHolder>(data), LoadMoreModule {

    /**
     * Null or empty shows titles as plain text. Any other value is looked for as an exact,
     * case-sensitive substring of each title.
     */
    var keyword: String? = null

    init {
        // Types 1 and 2 share one layout. They differ only in which image is loaded and whether
        // the play icon shows.
        addItemType(0, R.layout.item_moment_no_pic)
        addItemType(3, R.layout.item_moment_multiple_pics)
        addItemType(1, R.layout.item_moment_single_pic_video)
        addItemType(2, R.layout.item_moment_single_pic_video)
        addChildClickViewIds(R.id.viewCoverRvPics)
    }

    private var itemDecoration: GridSpacingItemDecoration? = null

    /**
     * Eight dp converted to pixels once. It is used as the corner radius of the first and last
     * cards.
     */
    private val spacing = DensityUtils.dp2px(BaseApp.getContext(), 8f).toFloat()

    /**
     * Only its colour is used: each highlighted range gets a new span made with this colour.
     */
    val foregroundColorSpan by lazy {
        ForegroundColorSpan(Color.parseColor("#FE6057"))
    }

    override fun convert(helper: BaseViewHolder, item: MomentItemBean) {
        setTitleWithHighlight(helper, R.id.tvTitle, item.activityName)
        helper.setText(R.id.tvViewTimes, item.viewCountStr + "阅读")
        val layoutItem = helper.getView<RConstraintLayout>(R.id.layout_item)
        // Positions count header views, so with one header and three items the first card is at
        // position 1 and the last at 3. A lone item gets all four corners rounded, because both
        // this branch and the last-row branch run for it.
        if (helper.layoutPosition == headerLayoutCount) {
            layoutItem.helper.setCornerRadiusTopLeft(spacing)
            layoutItem.helper.setCornerRadiusTopRight(spacing)
            if (data.size > 1) {
                layoutItem.helper.setCornerRadiusBottomLeft(0f)
                layoutItem.helper.setCornerRadiusBottomRight(0f)
            }
        }

        // With more than one item, the last card squares its top corners so it joins the card
        // above it.
        if (helper.layoutPosition == data.size - 1 + headerLayoutCount) {
            if (data.size > 1) {
                layoutItem.helper.setCornerRadiusTopLeft(0f)
                layoutItem.helper.setCornerRadiusTopRight(0f)
            }
            layoutItem.helper.setCornerRadiusBottomLeft(spacing)
            layoutItem.helper.setCornerRadiusBottomRight(spacing)

        }

        // The divider shows under every row except the last.
        helper.setVisible(R.id.line,
            helper.layoutPosition != data.size - 1 + headerLayoutCount
        )

        // Views are recycled, so a middle row must reset radii that a first or last row may have
        // set before.
        if (helper.layoutPosition != headerLayoutCount && helper.layoutPosition != data.size - 1 + headerLayoutCount) {
            layoutItem.helper.setCornerRadius(0f)
        }

        when (helper.itemViewType) {
            0 -> setupNoPic(helper, item)
            1 -> setupSinglePic(helper, item)
            2 -> setupVideoCover(helper, item)
            3 -> setupPics(helper, item)
        }
    }

    /**
     * Occurrences never overlap, because the search resumes after each match: "abcab" with "ab"
     * gives [0, 3], and "aaa" with "aa" gives [0]. The child must not be empty, because start
     * would then never advance.
     */
    private fun indexesOf(parent: String, child: String): List<Int> {
        val list = mutableListOf<Int>()
        var start = 0
        while (true) {
            val index = parent.indexOf(child, start)
            if (index == -1) break
            list.add(index)
            start = index + child.length
        }
        return list
    }

    private fun setupNoPic(holder: BaseViewHolder?, bean: MomentItemBean?) {
        // Items without pictures need no extra binding.
    }

    private fun setupPics(holder: BaseViewHolder?, bean: MomentItemBean?) {
        // Three columns with 6 dp spacing. One instance is shared by every multi-picture row.
        if (itemDecoration == null) {
            val spacingInPixels = ScreenUtils.dip2px(context, 6f)
            itemDecoration = GridSpacingItemDecoration(3, spacingInPixels, false)
        }
        val adapter = ImageGridAdapter(bean?.getActivityImgList?.toMutableList())
        // Removing before adding keeps a recycled inner list from stacking a second copy of the
        // same spacing.
        holder?.getView<RecyclerView>(R.id.rvPics)?.removeItemDecoration(itemDecoration!!)
        holder?.getView<RecyclerView>(R.id.rvPics)?.addItemDecoration(itemDecoration!!)
        holder?.getView<RecyclerView>(R.id.rvPics)?.adapter = adapter
    }

    private fun setupSinglePic(holder: BaseViewHolder?, bean: MomentItemBean?) {
        holder?.setVisible(R.id.ivPlay, false)
        // Only the first image of the list is shown. The placeholder is shown while loading and
        // again if the load fails.
        Glide.with(context)
            .load(bean?.getActivityImgList?.get(0))
            .placeholder(R.drawable.ic_placeholder)
            .apply(
                RequestOptions()
                    .error(R.drawable.ic_placeholder)
            )
            .into(holder?.getView(R.id.ivCover) as android.widget.ImageView)
    }

    private fun setupVideoCover(holder: BaseViewHolder?, bean: MomentItemBean?) {
        // Video rows show the cover picture with the play icon on top.
        holder?.setVisible(R.id.ivPlay, true)
        Glide.with(context)
            .load(bean?.vedioCoverPic)
            .placeholder(R.drawable.ic_placeholder)
            .apply(
                RequestOptions()
                    .error(R.drawable.ic_placeholder)
            )
            .into(holder?.getView(R.id.ivCover) as android.widget.ImageView)
    }

    fun setTitleWithHighlight(holder: BaseViewHolder?, i: Int, title: String) {
        val kw = keyword
        // This early return also keeps an empty keyword away from indexesOf.
        if (kw.isNullOrEmpty()) {
            holder?.setText(i, title)
            return
        }
        if (title.contains(kw)) {
            val indices = indexesOf(title, kw)
            val builder = SpannableStringBuilder(title)
            indices.forEach { start ->
                // A span instance can only cover one range, so each occurrence gets its own.
                builder.setSpan(
                    ForegroundColorSpan(foregroundColorSpan.foregroundColor), start,
                    start + kw.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            holder?.setText(i, builder)
        } else {
            holder?.setText(i, title)
        }
    }

}
