/*
 * Requires implementers to supply itemType, so MultiItemEntity adapters can pick a layout per
 * item.
 */
package app.item

import com.chad.library.adapter.base.entity.MultiItemEntity

interface ItemProvider : MultiItemEntity {
    override val itemType: Int
}
