/*
 * Describes one page as the root ComponentNode over a list of body components, plus refresh,
 * polling and last-data settings. Equality, hashing and text are written by hand over these page
 * fields.
 */
package layout

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * The parent gets type pageType or TYPE_PAGE, with fixed data key and id; a null pageType gives
 * componentType "page" while pageType stays null.
 */
class PageInfo(
    @SerializedName("body") val layoutInfo: MutableList<ComponentNode>,
    private val pullRefresh: JsonObject?=null,//下拉刷新
    private val silentPolling: Boolean? =false,//静默轮训
    private val lastData: String? ="",
    val pageType: String? = TYPE_PAGE,
    requestApi: BaseDialog? = null
) : ComponentNode(pageType?: TYPE_PAGE,dataKey = "data_page",id = "id_page") {

    // The request api passed to the constructor is not kept; this always gives null.
    private val requestApi: BaseDialog?
        get() = null

    /**
     * Compares only the page fields, not inherited fields such as children or style; requestApi is
     * null on both sides, so it never makes pages differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is PageInfo) return false

        if (layoutInfo != other.layoutInfo) return false
        if (pullRefresh != other.pullRefresh) return false
        if (silentPolling != other.silentPolling) return false
        if (lastData != other.lastData) return false
        if (pageType != other.pageType) return false
        if (requestApi != other.requestApi) return false

        return true
    }

    /**
     * Folds the fields equals compares, multiplying by 31 at each step and counting null as 0, so
     * equal pages hash alike.
     */
    override fun hashCode(): Int {
        var result = layoutInfo.hashCode()
        result = 31 * result + (pullRefresh?.hashCode() ?: 0)
        result = 31 * result + (silentPolling?.hashCode() ?: 0)
        result = 31 * result + (lastData?.hashCode() ?: 0)
        result = 31 * result + (pageType?.hashCode() ?: 0)
        result = 31 * result + (requestApi?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PageInfo(layoutInfo=$layoutInfo, pullRefresh=$pullRefresh, silentPolling=$silentPolling, lastData=$lastData, pageType=$pageType, requestApi=$requestApi)"
    }

    companion object {
        const val TYPE_PAGE = "page"
    }
}
