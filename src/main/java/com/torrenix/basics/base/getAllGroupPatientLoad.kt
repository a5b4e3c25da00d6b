/*
 * Rebuilds the view model's grouped patient list from local group data, then puts ungrouped
 * patients from the repository into the group with id "0", reusing it or appending a synthetic
 * one. The list is changed in place and then reassigned to itself so observers are notified; that
 * assignment needs the main thread.
 */
package com.torrenix.basics.base

import app.common.AppLogger
import com.torrenix.basics.roomDB.GroupData
import com.torrenix.basics.roomDB.GroupWithPatient

internal suspend fun PatientListViewModel.getAllGroupPatientLoad(
    localGroupData: List<GroupWithPatient>?,
) {
    val startTime = System.currentTimeMillis()
    allGroupPatientLiveData.value?.clear()
    localGroupData?.run { allGroupPatientLiveData.value?.addAll(localGroupData) }
    val patients = patientRepository.queryUnGroupPatients()
    // With a null or empty result, no group "0" is touched, so one from localGroupData keeps its
    // own patients.
    if (patients!=null&&patients.isNotEmpty()){
        if (allGroupPatientLiveData.value!!.any { it.groupData.groupId == "0" }){
            allGroupPatientLiveData.value!!.first { it.groupData.groupId=="0" }.patientList=patients.toMutableList()
        }else{
            //这里增加一个虚拟的未分组分组，里面放未分组的病人，方便统一管理
            val groupData = GroupData(
                0, "SYSTEM", "0", "0", "0", "未分组", "0", 0, "SYSTEM", "USEABLE", 0
            )
            allGroupPatientLiveData.value?.add(GroupWithPatient(groupData, patients.toMutableList()))
        }
    }
    //触发分组数据更新
    allGroupPatientLiveData.value = allGroupPatientLiveData.value
    AppLogger.error(Tag, "获取分组数据耗时${System.currentTimeMillis() - startTime}ms")
}
