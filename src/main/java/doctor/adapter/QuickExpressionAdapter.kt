/*
 * Renders each quick expression as one styled line: a rounded tag with the platform name, an
 * optional bracketed header, then the content with the search key shown in red. setSearchKey
 * stores the key, and it is read only when rows are bound.
 */
package doctor.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import app.display.DimensionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.work.ui.model.QuickExpressionModel
import app.span.RoundTagSpan
import java.util.regex.Pattern

/***
 *描述：绘制语页面的adapter
 ***/
class QuickExpressionAdapter :
    BaseQuickAdapter<QuickExpressionModel, BaseViewHolder>(R.layout.adapter_quick_expression_layout, null) {

    private var searchKey: String = ""

    override fun convert(holder: BaseViewHolder, item: QuickExpressionModel) {
        val ssb = SpannableStringBuilder()
        val r = if (item.isPersonal) R.color.color_4BCAAF else R.color.color_FE6057
        val sourceSpan = RoundTagSpan(
            context,
            r,
            "${item.platformName}",
            DimensionUtils.sp(10),
            R.color.ffffff,
            8f
        )
        val start = ssb.length
        ssb.append("${item.platformName}")
        ssb.setSpan(sourceSpan, start, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        if (!item.titleHeader.isNullOrEmpty()) {
            // Any header containing 其他 is cut to that word alone, and this writes back into the
            // item.
            if (item.titleHeader?.contains("其他") == true) {
                item.titleHeader = "其他"
            }
            ssb.append("【${item.titleHeader}】")
        }
        val contentStart = ssb.length
        ssb.append(item.titleContent)
        //对搜索内容高亮
        val pattern = Pattern.compile(Pattern.quote(searchKey))
        val matcher = pattern.matcher(item.titleContent)
        // Only the first match is colored; offsets come from titleContent and shift by
        // contentStart, e.g. name "AB" plus 【X】 gives 5, so a match at 1–3 colors 6–8.
        if (matcher.find()) {
            val start1 = matcher.start() + contentStart
            val end = contentStart + matcher.end()
            ssb.setSpan(ForegroundColorSpan(Color.RED), start1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        holder.setText(R.id.tvQuickExpression, SpannedString(ssb))
    }

    /**
     * 给文字加上高亮
     */
    fun setSearchKey(searchKey: String, onChange: (key: String) -> Unit) {
        // An empty key is ignored and onChange is skipped; rows are not rebound here.
        if (searchKey.isNotEmpty()) {
            this.searchKey = searchKey
            onChange.invoke(this.searchKey)
        }
    }

}
