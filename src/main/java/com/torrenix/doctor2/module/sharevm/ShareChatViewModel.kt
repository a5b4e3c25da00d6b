/*
 * Builds prescription and guidance chat cards as JSON from a DoctorInquiryModel and passes them,
 * wrapped as custom messages, to onSendChatMessage, a hook that the chat side installs and
 * onChatDestroy resets. getMessageJson supplies the base card, which the send methods then extend.
 * The model also reads the inquiry ID and owner avatar from the newest V2ChatFragment of the
 * V2ChatActivity on the activity stack. It queries signing results over ChatApi into LiveData and
 * records symptom and present-illness text into two persisted string sets. Sends run in
 * viewModelScope with 200 ms pauses, so cards go out in list order.
 */
package com.torrenix.doctor2.module.sharevm

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean
import com.torrenix.doctor.net.api.RetrofitApi
import com.torrenix.doctor.net.api.ext.quickLaunch
import com.torrenix.doctor.net.api.viewstate.Results
import com.torrenix.doctor2.module.chat.ui.V2ChatActivity
import com.torrenix.doctor2.module.chat.ui.V2ChatFragment
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.employ.helper.delegate.vm.ChatApi
import com.torrenix.library.http.model.HttpParams
import com.torrenix.library.utils.mmkv.KvOwner
import com.torrenix.library.utils.mmkv.mmkvStringSet
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import kotlinx.coroutines.delay
import com.lanvonex.vita.vita
import com.lanvonex.vita.VitaOwner
import okhttp3.RequestBody.Companion.toRequestBody
import app.common.AppLogger

@Suppress("NAME_SHADOWING")
class ShareChatViewModel : BizViewModel(), KvOwner {

    /**
     * The JvmName gives Java callers an isActive() getter instead of getActive().
     */
    @get:JvmName("isActive")
    var active = false
    /**
     * JvmField exposes this as a plain public field to Java, with no getter or setter.
     */
    @JvmField
    var lastRecordId: Long = 0

    var onFinishCallback: (() -> Unit)? = null
    /**
     * Defaults to a no-op so send calls are safe before the chat installs a handler and after
     * onChatDestroy restores it. The Bundle carries the raw JSON and a sourceType alongside the
     * built message.
     */
    var onSendChatMessage: (MessageInfo, Bundle?) -> Unit = { _, _ -> }
    /**
     * Takes a consumer of DoctorInquiryModel, so whoever sets this hook receives a callback to
     * deliver the model to.
     */
    var inquiryCallback: (((DoctorInquiryModel) -> Unit) -> Unit)? = null
    var statusCallback: ((Long, Boolean) -> Unit)? = null


    /**
     * Both sets are backed by mmkvStringSet under the given keys; saveComplaintCache adds entries
     * to them and assigns them back.
     */
    private var netComplaint: MutableSet<String>? by mmkvStringSet("history_net_key0")
    private var netDisease: MutableSet<String>? by mmkvStringSet("history_net_key1")

    companion object {

        // Resolves the shared instance through vita for the given owner. Since the holder is
        // always built with VitaOwner.Multiple, that branch is the one that matches here; the
        // others follow the sealed owner kinds.
        @JvmStatic
        fun of2(lifecycleOwner: LifecycleOwner): ShareChatViewModel {
            val holder = vita.with(VitaOwner.Multiple(lifecycleOwner))
            val model: ShareChatViewModel = when (holder.owner) {
                is VitaOwner.Single -> {
                    val single = holder.owner as VitaOwner.Single
                    single.vita.createSingleProvider(single.owner, null)[ShareChatViewModel::class.java]
                }
                is VitaOwner.Multiple -> {
                    val multiple = holder.owner as VitaOwner.Multiple
                    multiple.vita.createMultipleProvider(ShareChatViewModel::class.java, multiple.owner, null)[ShareChatViewModel::class.java]
                }
                is VitaOwner.Global -> (holder.owner as VitaOwner.Global).vita.createGlobalProvider(null)[ShareChatViewModel::class.java]
                else -> throw NoWhenBranchMatchedException()
            }
            return model
        }

    }


    private val api by RetrofitApi(ChatApi::class.java)


    /**
     * Returns null when the chat activity is not on the stack or it holds no V2ChatFragment. With
     * several such fragments, the last one in the fragment list wins.
     */
    fun getInquiryId(): Long? {
        val activity = app.bootstrap.ActivityStack.getInstance().findActivity(V2ChatActivity::class.java)
        if (activity != null) {
            val fragment = (activity as FragmentActivity).supportFragmentManager.fragments
                .lastOrNull { fragment -> fragment is V2ChatFragment }
            if (fragment !is V2ChatFragment) {
                AppLogger.debugWithTag("getInquiryId", "find Inquiry ID null")
                return null
            }
            AppLogger.debugWithTag("getInquiryId", "find Inquiry ID" + fragment.inquiryId)
            return fragment.inquiryId
        }

        return null
    }

    /**
     * Builds a fresh object on each call, so callers can change the title and body fields without
     * affecting other cards. The visibility array and the patientInfo block are the same for every
     * card from one model.
     */
    fun getMessageJson(model: DoctorInquiryModel): JsonObject {
        val message = JsonObject()

        message.addProperty("title", "电子处方")
        message.addProperty("type", "card")

        val visibleUserTypeSet = JsonArray()
        visibleUserTypeSet.add(1)
        visibleUserTypeSet.add(2)
        visibleUserTypeSet.add(3)
        visibleUserTypeSet.add(4)

        val body = JsonObject()
        val patientInfo = JsonObject()

        patientInfo.addProperty("patientName", model.patientName)
        patientInfo.addProperty("age", model.age)
        patientInfo.addProperty("gender", model.gender.toString())

        body.add("patientInfo", patientInfo)
        body.addProperty("type", "prescriptions")
        body.addProperty("recordId", model.recordId)
        body.addProperty("inquiryId", model.inquiryId)

        message.add("visibleUserTypeSet", visibleUserTypeSet)
        message.add("body", body)

        return message
    }

    /**
     * Drops statusCallback so the cleared model no longer keeps whatever the callback captured.
     */
    override fun onCleared() {
        super.onCleared()
        statusCallback = null
    }

    /**
     * Uses the same fragment lookup as getInquiryId and takes the avatar of the last member whose
     * memberRole is 1. It returns null if the fragment is missing, the member list is null or no
     * member matches.
     */
    fun getOwnerAvatar(): String? {
        val activity = app.bootstrap.ActivityStack.getInstance().findActivity(V2ChatActivity::class.java)
        if (activity != null) {
            val fragment = (activity as FragmentActivity).supportFragmentManager.fragments
                .lastOrNull { fragment -> fragment is V2ChatFragment } as? V2ChatFragment
                ?: return null
            return fragment.inquiryRecord.members?.lastOrNull { it.memberRole == 1 }?.avatar
        }

        return null
    }

    /**
     * Resets the hooks when the chat is destroyed, so later sends from this shared model are
     * dropped rather than sent to a dead screen.
     */
    fun onChatDestroy() {
        onSendChatMessage = { _, _ -> }
        onFinishCallback = null
    }


    /**
     * Returns a new LiveData for each call, which quickLaunch fills with the request result.
     */
    fun getSignResult(recordId: Long): MutableLiveData<Results<JsonObject>> {
        val liveData = MutableLiveData<Results<JsonObject>>()
        quickLaunch(liveData) {
            // The endpoint takes a JSON array of IDs, so one recordId of 42 is sent as the body
            // "[42]".
            requestExt {
                val jsonArray = JsonArray()
                jsonArray.add(recordId)
                val array = jsonArray.toString()
                api.querySignResult(array.toRequestBody(HttpParams.MEDIA_TYPE_JSON))
            }
        }
        return liveData
    }

    /**
     * Sends a plain text notice at once, then the guidance card about 200 ms later from a
     * coroutine, so the text reaches the hook first.
     */
    fun sendDiagnosisOfferMessage(adviceId: Int, model: DoctorInquiryModel, prescriptionBean: PatentPrescriptionBean) {
        onSendChatMessage(
            MessageInfoUtil.buildTextMessage(
                "请稍等，我正在为您开具康复指导单，请不要关闭本次问诊窗口"
            ), null
        )

        this.viewModelScope.launchUI {
            delay(200)

            val message = getMessageJson(model)
            // This overwrites the base title from getMessageJson, and the body type is replaced
            // below in the same way.
            message.addProperty("title", "康复指导单")


            val body = message.getAsJsonObject("body")

            var diagnosis = ""
            // Joins disease names with a full-width comma and no trailing separator, so "A" and
            // "B" become "A，B".
            prescriptionBean.diagnosis.forEachIndexed { index, item ->
                diagnosis += item.diseaseName
                if (index != prescriptionBean.diagnosis.size - 1) diagnosis += "，"
            }
            body.addProperty("type", "prescriptions-suggest")
            body.addProperty("adviceId", adviceId)
            body.addProperty("diagnosis", diagnosis)
            body.addProperty("prescriptionNo", prescriptionBean.prescriptionNo)
            body.addProperty("medication", DoctorInquiryModel.getDrugNameJson(model.getPatentDrugName(prescriptionBean)))

            val string = message.toString()
            onSendChatMessage.invoke(
                MessageInfoUtil.buildCustomMessage(string),
                bundleOf("sourceMsg" to string, "sourceType" to 1)
            )


        }


    }


    /**
     * Does nothing when both prescription lists are null or empty; otherwise it caches the disease
     * info and then sends one card per prescription.
     */
    fun sendPrescriptionMessage(model: DoctorInquiryModel) {

        val patentPrescriptionList = model.patentPrescriptionList
        val CNPrescriptionList = model.chinesePrescriptionList
        if (patentPrescriptionList.isNullOrEmpty() && CNPrescriptionList.isNullOrEmpty()) return

        saveComplaintCache(patentPrescriptionList, CNPrescriptionList)


        var disease = ""
        patentPrescriptionList?.forEach {
            for (diagnosis in it.diagnosis) {
                disease += diagnosis.diseaseName + "，"
            }
        }

        var disease2 = ""
        CNPrescriptionList?.forEach {
            for (diagnosis in it.diagnosis) {
                disease2 += diagnosis.diseaseName + "，"
            }
        }

        // Patent prescriptions are sent before Chinese ones, with a 200 ms pause after each card
        // to keep them in that order.
        this.viewModelScope.launchUI {
            // This is declared outside the loop and shared by all patent cards, so it must be
            // cleared after each send. Otherwise the second card would carry the first card's
            // names plus its own.
            var diagnosis = ""
            patentPrescriptionList?.forEach {
                val message = getMessageJson(model)
                val body = message.getAsJsonObject("body")
                it.diagnosis.forEachIndexed { index, item ->
                    diagnosis += item.diseaseName
                    if (index != it.diagnosis.size - 1) diagnosis += "，"
                }

                body.addProperty("diagnosis", diagnosis)
                body.addProperty("prescriptionNo", it.prescriptionNo)
                body.addProperty("medication", DoctorInquiryModel.getDrugNameJson(model.getPatentDrugName(it)))
                val string = message.toString()
                onSendChatMessage.invoke(
                    MessageInfoUtil.buildCustomMessage(string),
                    bundleOf("sourceMsg" to string, "sourceType" to 1)
                )
                delay(200)
                diagnosis = ""
            }

            // Chinese prescriptions use a fresh local string per card and getCNDrugName instead of
            // getPatentDrugName.
            CNPrescriptionList?.forEach {
                val message = getMessageJson(model)
                val body = message.getAsJsonObject("body")

                var diagnosis = ""
                it.diagnosis.forEachIndexed { index, item ->
                    diagnosis += item.diseaseName
                    if (index != it.diagnosis.size - 1) diagnosis += "，"
                }

                body.addProperty("diagnosis", diagnosis)
                body.addProperty("prescriptionNo", it.prescriptionNo)
                body.addProperty("medication", DoctorInquiryModel.getDrugNameJson(model.getCNDrugName(it)))
                val string = message.toString()
                onSendChatMessage.invoke(
                    MessageInfoUtil.buildCustomMessage(string),
                    bundleOf("sourceMsg" to string, "sourceType" to 1)
                )
                delay(200)
            }

            delay(200)
            model.source.toString() == "815"

        }

    }

    /**
     * Runs in viewModelScope, so the sets are updated after sendPrescriptionMessage returns.
     * Entries are added only when symptom or presentIllness is not blank, and the null-safe calls
     * skip adding when a set is null. Duplicate text is kept only once because these are sets.
     */
    private fun saveComplaintCache(list: List<PatentPrescriptionBean>?, listCN: List<ChinesePrescriptionBean>?) {
        this.viewModelScope.launchUI {

            list?.forEach { patentPrescriptionBean ->
                val diseaseInfo = patentPrescriptionBean.diseaseInfo
                if (!diseaseInfo.symptom.isNullOrBlank()) {
                    // The null check is on symptom, but the stored value is symptomAndSupplement,
                    // with an empty string if that is null.
                    netComplaint?.add(diseaseInfo.symptomAndSupplement ?: "")
                }

                if (!diseaseInfo.presentIllness.isNullOrBlank()) {
                    netDisease?.add(diseaseInfo.getPresentIllness() ?: "")
                }
            }

            listCN?.forEach { patentPrescriptionBean ->
                val diseaseInfo = patentPrescriptionBean.diseaseInfo
                if (!diseaseInfo.symptom.isNullOrBlank()) {
                    netComplaint?.add(diseaseInfo.symptomAndSupplement ?: "")
                }
                if (!diseaseInfo.presentIllness.isNullOrBlank()) {
                    netDisease?.add(diseaseInfo.getPresentIllness() ?: "")
                }
            }
            // Assigning each set to itself passes it back through the delegate's setter after the
            // adds above.
            netComplaint = netComplaint
            netDisease = netDisease
        }
    }
}
