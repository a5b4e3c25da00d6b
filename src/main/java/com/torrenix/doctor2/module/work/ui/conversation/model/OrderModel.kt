/*
 * Names a sort column and whether the sort is ascending.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

data class OrderModel(val asc: Boolean, val column: String)
