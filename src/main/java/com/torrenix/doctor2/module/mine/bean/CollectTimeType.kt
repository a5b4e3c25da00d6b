/*
 * Time filters for collected records, carried as integer codes 0 to 3.
 */
package com.torrenix.doctor2.module.mine.bean

enum class CollectTimeType(val value: Int) {
    DEFAULT(0),SEVEN(1),MONTH(2),YEAR(3)
}
