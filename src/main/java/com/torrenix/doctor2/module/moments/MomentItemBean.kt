/*
 * Holds one moment for a multi-type list. itemType turns the server type and the number of image
 * URLs into a layout code.
 */
package com.torrenix.doctor2.module.moments

import com.chad.library.adapter.base.entity.MultiItemEntity as ItemProvider
import java.io.Serializable

data class MomentItemBean(
    val id: String,
    val activityName: String,
    var activityImg: String,
    val type: Int,
    val viewCountStr: String,
    val vedioCoverPic: String,
    val publishDate: String,
) : ItemProvider, Serializable {

    /** 按 "_|_" 拆分图片地址，只有两项时在 activityImg 末尾补一个空项 */
    val getActivityImgList: List<String>
        get() {
            return if (activityImg.isEmpty()) {
                emptyList()
            } else {
                // Changes activityImg itself: "a_|_b" becomes "a_|_b_|_ " and returns ["a", "b", "
                // "]. Later reads find three parts and do not append again.
                if(activityImg.split("_|_").size == 2) {
                    activityImg+="_|_ "
                }
                activityImg.split("_|_")
            }
        }

    /**
     * type 2 gives 1 for one image, 3 for several and 0 for none; type 3 gives 2; any other type
     * gives 0. The first read of getActivityImgList may already pad activityImg, so a two-image
     * item reports 3.
     */
    override val itemType: Int get() {
        return when (type) {
            2 -> {
                if (getActivityImgList.isNotEmpty()) {
                    //一张照片返回1
                    if (getActivityImgList.size == 1) {
                        1
                    } else {
                        //3 多张照片
                        3
                    }
                } else {
                    //activityImg为空
                    0
                }
            }
            3 -> {
                2
            }
            else -> {
                0
            }
        }
    }
}
