package com.torrenix.doctor2.module.patient

import pinyin.PinyinLookup

/**
 * A name in pinyin: each Chinese character becomes its pinyin syllable, other characters stay.
 * A null name gives "".
 */
object PinYinHelper {
    @JvmStatic
    fun toPinYin(text: String?): String = text.orEmpty().map { PinyinLookup.toPinyin(it) }.joinToString("")
}
