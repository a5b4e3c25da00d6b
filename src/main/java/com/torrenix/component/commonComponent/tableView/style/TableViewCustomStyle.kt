package com.torrenix.component.commonComponent.tableView.style

import layout.BoxStyle

/**
 * Style for TableViewComponent on top of BoxStyle; that component reads lineHidden, itemMarginH
 * and tableHeaderViewType.
 */
data class TableViewCustomStyle(
    var isGroup: Boolean = false,
    /*是否分页获取*/
    var isPage: Boolean = false,
    var lineHidden: Boolean = false,
    var itemMarginH: Float = 0F,
    var tableHeaderViewType: Int = 0,
    var tableFooterViewType: Int = 0
) : BoxStyle()
