/*
 * Paging request parameters: page number, page size and sort orders.
 */
package com.torrenix.doctor2.module.work.ui.conversation.model

/**
 * By default it asks for page 1 with 10 items, sorted ascending on an empty column name.
 */
data class PageRequestModel(var current: Int? = 1,
                            val orders: List<OrderModel> = mutableListOf(
                                OrderModel(
                                    true,
                                    ""
                                )
                            ),
                            var size: Int = 10
)
