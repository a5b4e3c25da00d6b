/*
 * Drives patient-group management: each public method builds a JSON body, posts it to an AI admin
 * endpoint and hands the reply to a matching callback class. That callback writes an
 * UpdateGroupResult into one of the LiveData fields below. Every body carries doctorOperatorId,
 * read from UserManager's current user at call time, and every request is tagged with this view
 * model. Apart from addNewGroupLiveData, which also receives failures, the callbacks post only
 * successes and report errors through showToast. Screens should therefore observe the field for
 * their operation and rely on toasts for errors.
 */
package com.torrenix.doctor2.module.patient.vm

import androidx.lifecycle.MutableLiveData
import com.torrenix.basics.base.BizViewModel
import com.torrenix.basics.http.callback.NetListener
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.core.ApiHosts
import com.torrenix.doctor2.core.http.BizContainerV2
import com.torrenix.doctor2.module.work.bean.RPModelList
import com.torrenix.doctor2.module.patient.ManagePatientGroupActivity
import com.torrenix.doctor2.module.patient.SelectPatientToGroupActivity
import json.JsonObjectBuilder
import json.JsonUtils
import http.HttpClient
import java.io.Serializable

class GroupManagerViewModel : BizViewModel() {

    /**
     * Each field is created on first access. This one is set by UpdateDoctorGroupCallback after a
     * rename succeeds.
     */
    val saveGroupNameLiveData by lazy { MutableLiveData<UpdateGroupResult>() }
    /**
     * Set by DeleteDoctorGroupCallback.
     */
    val deleteGroupLiveData by lazy { MutableLiveData<UpdateGroupResult>() }
    /**
     * Set by DeletePatientCallback, with the removed patient's id as the message.
     */
    val deletePatientFromGroupLiveData by lazy { MutableLiveData<UpdateGroupResult>() }
    /**
     * Set by AddDoctorGroupPatientCallback.
     */
    val addPatientToGroupLiveData by lazy { MutableLiveData<UpdateGroupResult>() }
    /**
     * Set by AddDoctorGroupCallback for both successful and failed creations.
     */
    val addNewGroupLiveData by lazy { MutableLiveData<UpdateGroupResult>() }
    /**
     * Set by SetPatientGroupCallback.
     */
    val addGroupToPatientLiveData by lazy { MutableLiveData<UpdateGroupResult>() }

    /**
     * 分组分配
     */
    fun setPatientGroup(
        list: List<ManagePatientGroupActivity.GroupIdItem>,
        patientId: String,
        masterUserId: String,
        listener: NetListener
    ) {
        // GroupIdItem entries are converted by JsonUtils.toJsonArray and sent under groupList. The
        // result arrives on addGroupToPatientLiveData.
        val c = JsonObjectBuilder()
        c.addString("doctorOperatorId", UserManager.getInstance().user.userId)
        c.addString("patientId", patientId)
        c.addString("masterUserId", masterUserId)
        c.addArray("groupList", JsonUtils.toJsonArray(list))

        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorGroupPatientSevice/setPatientGroup"))
            .upJson(c.toString())
            .tag(this)
            .execute(SetPatientGroupCallback(listener, this))
    }

    /**
     * 新增分组名称
     */
    fun addDoctorGroup(groupName: String, listener: NetListener) {
        // The result arrives on addNewGroupLiveData whether creation succeeds or fails. On success
        // the reply data holds the new groupId.
        val c = JsonObjectBuilder()
        c.addString("doctorOperatorId", UserManager.getInstance().user.userId)
        c.addString("groupName", groupName)

        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorGroupService/addDoctorGroup"))
            .upJson(c.toString())
            .tag(this)
            .execute(AddDoctorGroupCallback(listener, this))
    }

    /**
     * 从选择患者新增分组
     */
    fun addDoctorGroupPatient(
        list: List<SelectPatientToGroupActivity.AddPatientToGroupBean>,
        groupId: String,
        listener: NetListener
    ) {
        // The selected patient beans go as a JSON array under list. A successful result arrives on
        // addPatientToGroupLiveData.
        val c = JsonObjectBuilder()
        c.addString("doctorOperatorId", UserManager.getInstance().user.userId)
        c.addArray("list", JsonUtils.toJsonArray(list))
        c.addString("groupId", groupId)

        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorGroupPatientSevice/addDoctorGroupPatient"))
            .upJson(c.toString())
            .tag(this)
            .execute(AddDoctorGroupPatientCallback(listener, this))
    }

    /**
     * 删除分组
     */
    fun deleteDoctorGroup(groupId: String, id: String, listener: NetListener) {
        // Both groupId and id are sent. A successful result arrives on deleteGroupLiveData.
        val c = JsonObjectBuilder()
        c.addString("doctorOperatorId", UserManager.getInstance().user.userId)
        c.addString("groupId", groupId)
        c.addString("id", id)

        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorGroupService/deleteDoctorGroup"))
            .upJson(c.toString())
            .tag(this)
            .execute(DeleteDoctorGroupCallback(listener, this))
    }

    /**
     * 删除分组中的患者
     */
    fun deletePatient(patientId: String, groupId: String, listener: NetListener) {
        val c = JsonObjectBuilder()
        c.addString("doctorOperatorId", UserManager.getInstance().user.userId)
        c.addString("patientId", patientId)
        c.addString("groupId", groupId)

        // patientId is also handed to the callback so that the posted result can name the removed
        // patient.
        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorGroupPatientSevice/deletePatient"))
            .upJson(c.toString())
            .tag(this)
            .execute(DeletePatientCallback(listener, this, patientId))
    }

    /**
     * 更新分组名称
     */
    fun updateDoctorGroup(groupName: String, id: String, listener: NetListener) {
        // A successful result arrives on saveGroupNameLiveData, with the server's message.
        val c = JsonObjectBuilder()
        c.addString("doctorOperatorId", UserManager.getInstance().user.userId)
        c.addString("groupName", groupName)
        c.addString("id", id)

        HttpClient.post(ApiHosts.getAiAdminUrl("/api/noauth/aiadmin/info/doctorGroupService/updateDoctorGroup"))
            .upJson(c.toString())
            .tag(this)
            .execute(UpdateDoctorGroupCallback(listener, this))
    }

    /**
     * 分组相关操作结果
     */
    class UpdateGroupResult(var success: Boolean, var message: String) : Serializable
}
