package com.torrenix.component.commonComponent.tableView.style

/**
 * Header data holding a nullable title that defaults to an empty string.
 */
data class TableHeaderView(var title: String? = "")
