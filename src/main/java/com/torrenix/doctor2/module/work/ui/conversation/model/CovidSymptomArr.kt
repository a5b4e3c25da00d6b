package com.torrenix.doctor2.module.work.ui.conversation.model

/**
 * type and symptomCode are strings, so compare against "0", not 0.
 */
data class CovidSymptomArr(
	var group: String? = "", //"group": "症状或病史", （健康状况）
	var symptomCode: String? = "", //"symptomCode": "11",
	var symptomName: String? = "", //"symptomName": "发热",
	var type: String? = "" //"type": "0"0代表体征 1 代表症状    2代表病史
)
