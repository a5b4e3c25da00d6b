/*
 * Room converter that stores a UseDrugInfoBean list as a single JSON text column through JsonUtils
 * and reads it back.
 */
package com.torrenix.basics.roomDB

import androidx.room.TypeConverter
import com.torrenix.doctor2.module.patient.bean.UseDrugInfoBean
import json.JsonUtils

class UseDrugInfoListConverter {

    @TypeConverter
    fun toJson(useDrugInfoBeanList: List<UseDrugInfoBean>?): String? {
        if (useDrugInfoBeanList == null) {
            return null
        }
        return JsonUtils.listToJsonString(useDrugInfoBeanList)
    }

    @TypeConverter
    fun fromJson(useDrugInfoBeanListJson: String?): List<UseDrugInfoBean>? {
        // Null and empty text both read back as null, so an empty column never reaches the JSON
        // parser.
        if (useDrugInfoBeanListJson.isNullOrEmpty())
            return null
        return JsonUtils.fromJsonList(useDrugInfoBeanListJson, UseDrugInfoBean::class.java)
    }
}
