/*
 * Shares one view model across the chat screen. It turns a doctor's inquiry model into
 * prescription-card message JSON and hands that JSON to callbacks the screen installs. It also
 * keeps complaint and present-illness texts in persisted string sets and queries signing results
 * through a lazily cached Retrofit service. A prescription send calls onSendPrescriptionStart
 * once, then onSendPrescription once per prescription (patent ones first, then Chinese ones), then
 * onSendPrescriptionEnd. onChatDestroy and onCleared reset the callbacks.
 */
package com.torrenix.employ.helper.delegate.vm

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lanvonex.vita.VitaOwner
import com.lanvonex.vita.vita
import com.torrenix.basics.base.BizViewModel
import com.torrenix.doctor.module.chat.bean.ChinesePrescriptionBean
import com.torrenix.doctor.module.chat.bean.DoctorInquiryModel
import com.torrenix.doctor.module.chat.bean.PatentPrescriptionBean
import com.torrenix.doctor.net.api.GRetrofit
import com.torrenix.doctor.net.api.ext.quickLaunch
import com.torrenix.doctor.net.api.viewstate.Results
import com.torrenix.doctor2.module.work.ui.V2ChatActivity
import com.torrenix.doctor2.module.work.ui.V2ChatFragment
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.library.http.model.HttpParams
import com.torrenix.library.utils.mmkv.KvOwner as MMKVOwner
import com.torrenix.library.utils.mmkv.mmkvStringSet
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import app.bootstrap.ActivityStack as AppManager
import logging.LogUtils
import kotlinx.coroutines.delay
import okhttp3.RequestBody.Companion.toRequestBody

class ShareChatViewModel : BizViewModel(), MMKVOwner {

  @JvmField
  var lastClickTime: Long = 0L
  var canSend: Boolean = false
  var onFinish: (() -> Unit)? = null
  /**
   * Takes a function that is itself handed a consumer of DoctorInquiryModel.
   */
  var inquiryCallback: ((((DoctorInquiryModel) -> Unit)) -> Unit)? = null
  /**
   * Defaults are empty lambdas, so invoking these before the screen assigns them does nothing.
   */
  var onSendChatMessage: (MessageInfo, Bundle?) -> Unit = { _, _ -> }
  var onSendPrescription: (json: String) -> Unit = {}
  var onSendPrescriptionStart: (json: String) -> Unit = {}
  var onSendPrescriptionEnd: () -> Unit = {}
  var onStatusChanged: ((Long, Boolean) -> Unit)? = null

  // Service instances are cached in GRetrofit by the interface's simple name
  val v2ChatApi: ChatApi by lazy {
    GRetrofit.instance
    val paramClass = ChatApi::class.java
    val simpleName = paramClass.simpleName
    val services = GRetrofit.instance.mServices
    // The service is created only when no entry exists under ChatApi's simple name; later lookups
    // reuse the stored instance.
    if (!services.containsKey(simpleName)) {
      services[simpleName] = GRetrofit.instance.realRetrofit.create(paramClass)!!
    }
    services[simpleName] as ChatApi
  }

  // 主诉字符集合
  private var netComplaint: MutableSet<String>? by mmkvStringSet("history_net_key0")

  // 现病史字符集合
  private var netDisease: MutableSet<String>? by mmkvStringSet("history_net_key1")

  companion object {
    // Callers get the instance through vita with this lifecycle owner rather than by constructing
    // the class.
    @JvmStatic
    fun getShareChatViewModel(lifecycleOwner: LifecycleOwner): ShareChatViewModel =
      vita.with(VitaOwner.Multiple(lifecycleOwner)).getViewModel<ShareChatViewModel>()
  }

  fun getUserAvatar(): String? {
    // Walks from V2ChatActivity on the activity stack to its last V2ChatFragment, then to the last
    // member whose memberRole is 1, and returns that member's avatar. Any missing link yields
    // null.
    return ((AppManager.getInstance().findActivity(V2ChatActivity::class.java) as FragmentActivity?)?.supportFragmentManager?.fragments?.findLast {
      it is V2ChatFragment
    } as? V2ChatFragment)?.inquiryRecord?.members?.findLast {
      it.memberRole == 1
    }?.avatar
  }

  fun getInquiryId(): Long? {
    val activity = AppManager.getInstance().findActivity(V2ChatActivity::class.java) ?: return null
    val find =
      (activity as FragmentActivity).supportFragmentManager.fragments.findLast {
        it is V2ChatFragment
      }
    // The !is check also covers a null result from findLast when no V2ChatFragment is attached.
    if (find !is V2ChatFragment) {
      LogUtils.log("getInquiryId", "find Inquiry ID null")
      return null
    } else {
      LogUtils.log("getInquiryId", "find Inquiry ID${find.inquiryId}")
      return find.inquiryId
    }
  }

  /**
   * Resets the send callbacks to no-ops and drops onFinish, so sends after the chat is gone reach
   * no screen.
   */
  fun onChatDestroy() {
    onSendPrescription = {}
    onSendPrescriptionStart = {}
    onSendPrescriptionEnd = {}
    onSendChatMessage = { _, _ -> }
    onFinish = null
  }

  fun sendPrescriptionMessage(model: DoctorInquiryModel) {
    val pList = model.patentPrescriptionList
    val cnList = model.chinesePrescriptionList
    // Returns early without caching or sending when both lists are null or empty.
    if (pList.isNullOrEmpty() && cnList.isNullOrEmpty()) return
    var diseaseName = ""
    // The cache update runs in its own coroutine, so it may finish after the messages below are
    // sent.
    saveComplaintCache(pList, cnList)
    pList?.forEach {
      it.diagnosis.forEach { d ->
        diseaseName += "${d.diseaseName}，"
      }
    }
    var cnName = ""
    cnList?.forEach {
      it.diagnosis.forEach { d ->
        cnName += "${d.diseaseName}，"
      }
    }
    // 诊断
    val disease = diseaseName + cnName
    // Drops the trailing "，". For example, diagnoses A and B on patent prescriptions and C on a
    // Chinese one build "A，B，C，", which becomes "A，B，C" and is passed to onSendPrescriptionStart.
    diseaseName = disease.substring(0, disease.length - 1)
    onSendPrescriptionStart.invoke(diseaseName)
    pList?.forEach {
      // Each card starts from a fresh getMessageJson object, so per-prescription fields never
      // carry over between cards.
      onSendPrescription.invoke(getMessageJson(model).apply {
        val body = getAsJsonObject("body")
        var dName = ""
        // Joins with "，" only between names, so [A, B] gives "A，B" with no trailing separator.
        it.diagnosis.forEachIndexed { index, d ->
          dName += d.diseaseName
          if (index != it.diagnosis.size - 1) dName += "，"
        }
        body.addProperty("diagnosis", dName)
        body.addProperty("prescriptionNo", it.prescriptionNo)
        body.addProperty(
          "medication", DoctorInquiryModel.getDrugNameJson(model.getPatentDrugName(it))
        )
      }.toString())
    }
    cnList?.forEach {
      onSendPrescription.invoke(getMessageJson(model).apply {
        val body = getAsJsonObject("body")
        var dName = ""
        it.diagnosis.forEachIndexed { index, d ->
          dName += d.diseaseName
          if (index != it.diagnosis.size - 1) dName += "，"
        }
        body.addProperty("diagnosis", dName)
        body.addProperty("prescriptionNo", it.prescriptionNo)
        body.addProperty(
          "medication", DoctorInquiryModel.getDrugNameJson(model.getCNDrugName(it))
        )
      }.toString())
    }
    onSendPrescriptionEnd.invoke()
  }

  /**
   *  处方卡片消息的基础 JSON
   */
  fun getMessageJson(model: DoctorInquiryModel): JsonObject {
    val json = JsonObject()
    json.addProperty("title", "电子处方")
    json.addProperty("type", "card")
    json.add("visibleUserTypeSet", JsonArray().apply {
      add(1)
      add(2)
      add(3)
      add(4)
    })
    // 消息主体
    val body = JsonObject()
    val patient = JsonObject()
    patient.addProperty("patientName", model.patientName)
    patient.addProperty("age", model.age)
    // Gender is stored as its string form, not as a number.
    patient.addProperty("gender", model.gender.toString())
    body.add("patientInfo", patient)
    body.addProperty("type", "prescriptions")
    body.addProperty("recordId", model.recordId)
    body.addProperty("inquiryId", model.inquiryId)
    json.add("body", body)
    return json
  }

  // 用药建议单
  fun sendDiagnosisOfferMessage(
    adviceId: Int, model: DoctorInquiryModel, prescriptionBean: PatentPrescriptionBean
  ) {
    // A text notice is sent first; after a 200 ms delay the card follows on the UI coroutine.
    onSendChatMessage.invoke(
      MessageInfoUtil.buildTextMessage("请稍等，我正在为您开具用药建议单，请不要关闭本次问诊窗口"), null
    )
    viewModelScope.launchUI {
      delay(200)
      val json = getMessageJson(model).apply {
        addProperty("title", "用药建议单")
        val body = getAsJsonObject("body")
        var dName = ""
        prescriptionBean.diagnosis.forEachIndexed { index, d ->
          dName += d.diseaseName
          if (index != prescriptionBean.diagnosis.size - 1) dName += "，"
        }
        body.addProperty("type", "prescriptions-suggest")
        body.addProperty("adviceId", adviceId)
        body.addProperty("diagnosis", dName)
        body.addProperty("prescriptionNo", prescriptionBean.prescriptionNo)
        body.addProperty(
          "medication", DoctorInquiryModel.getDrugNameJson(model.getPatentDrugName(prescriptionBean))
        )
      }.toString()
      // The bundle carries the same JSON as sourceMsg together with sourceType 1.
      onSendChatMessage.invoke(
        MessageInfoUtil.buildCustomMessage(json),
        bundleOf("sourceMsg" to json, "sourceType" to 1)
      )
    }
  }

  /**
   * Each call returns a new LiveData that quickLaunch fills with the request result. The body is a
   * JSON array holding the single record id, for example [42].
   */
  fun getSignResult(recordId: Long): MutableLiveData<Results<JsonObject>> =
    MutableLiveData<Results<JsonObject>>().also { signStatusLD ->
      quickLaunch(signStatusLD) {
        requestExt {
          val body = JsonArray().apply { add(recordId) }.toString()
            .toRequestBody(HttpParams.MEDIA_TYPE_JSON)
          v2ChatApi.querySignResult(body)
        }
      }
    }

  // 保存主诉和现病史
  fun saveComplaintCache(
    list: List<PatentPrescriptionBean>?, listCN: List<ChinesePrescriptionBean>?,
  ) {
    viewModelScope.launchUI {
      list?.forEach {
        val disease = it.diseaseInfo
        // An entry is added only when symptom is non-blank, but the stored text is
        // symptomAndSupplement, or "" when that is null.
        if (!disease.symptom.isNullOrBlank()) {
          netComplaint?.add("${disease.symptomAndSupplement ?: ""}")
        }
        if (!disease.presentIllness.isNullOrBlank()) {
          netDisease?.add("${disease.presentIllness ?: ""}")
        }
      }
      listCN?.forEach {
        val disease = it.diseaseInfo
        if (!disease.symptom.isNullOrBlank()) {
          netComplaint?.add("${disease.symptomAndSupplement ?: ""}")
        }
        if (!disease.presentIllness.isNullOrBlank()) {
          netDisease?.add("${disease.presentIllness ?: ""}")
        }
      }
      // Assigning each set to itself routes it through the delegate's setter after the in-place
      // adds above.
      netComplaint = netComplaint
      netDisease = netDisease
    }
  }

  /**
   * Only onStatusChanged is cleared here; the send callbacks are reset in onChatDestroy.
   */
  override fun onCleared() {
    super.onCleared()
    onStatusChanged = null
  }

}
