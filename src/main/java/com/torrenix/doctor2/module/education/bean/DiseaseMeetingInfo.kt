/*
 * Holds one page of records of type R with its paging counters: current page, page count, size and
 * total.
 */
package com.torrenix.doctor2.module.education.bean

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class DiseaseMeetingInfo<R>(
    var countId: String? = "",
    var current: Int? = 0,
    var hitCount: Boolean? = false,
    var maxLimit: Int? = 0,
    var optimizeCountSql: Boolean? = false,
    var orders: List<String?>? = emptyList(),
    var pages: Int? = 0,
    var records: List<R?>? = emptyList(),
    var searchCount: Boolean? = false,
    var size: Int? = 0,
    var total: Int? = 0
)
