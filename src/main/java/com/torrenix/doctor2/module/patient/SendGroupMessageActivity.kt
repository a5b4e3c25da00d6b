/*
 * Lets the user write one message, with text and up to six pictures, for a chosen set of patients,
 * and send it through SendGroupMessageViewModel under a daily quota that the view model also
 * reports. Patients come from the launching intent, from a restored draft, or from EventBus events
 * handled by addPatient. Pictures come from the gallery picker or the camera and arrive in
 * onActivityResult. selectedMedia ends with a placeholder entry that has no compressPath, and
 * tapping it opens the picture-source dialog; most list code relies on that entry being last. When
 * a Task is injected, the screen adds a radio group for template text and skips drafts; otherwise
 * leaving can store or clear a draft in UserManager.
 */
package com.torrenix.doctor2.module.patient

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.torrenix.basics.base.BaseActivityKt
import com.torrenix.basics.base.PatientListViewModel
import com.torrenix.basics.roomDB.Patient
import com.torrenix.doctor.R
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.constant.EventConstant
import com.torrenix.doctor.module.app.bean.Event
import com.torrenix.doctor.module.app.bean.SelectPicBean
import com.torrenix.doctor2.module.comm.bean.SaveGroupMessageContent
import com.torrenix.doctor2.module.mine.bean.Task
import com.torrenix.doctor2.module.patient.adapter.PictureSelectorAdapter
import com.torrenix.doctor2.module.patient.bean.SendGroupMessagePatientBean
import com.torrenix.doctor2.module.patient.vm.SendGroupMessageViewModel
import com.torrenix.doctor2.permission.PermissionHelper
import com.torrenix.permission.PermissionCallback
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.ruffian.library.widget.RTextView
import com.wgw.photo.preview.PhotoPreview
import app.dialog.ConfirmDialog
import app.dialog.NoTitleDialog
import app.sheet.ActionSheet

import java.io.File
import java.io.Serializable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

@Route(path = "/doctor2/module/patient/SendGroupMessageActivity")
class SendGroupMessageActivity : BaseActivityKt(), View.OnClickListener, CoroutineScope {

    /**
     * Filled from the "taskInfo" parcelable extra by the generated ARouter injector. When non-null
     * it turns on the template controls and disables draft saving, and taskId 10001 locks the
     * patient selection.
     */
    @JvmField
    @Autowired
    var task:Task? = null

    override val coroutineContext: CoroutineContext
        get() = TODO("Not yet implemented")

    /**
     * Draft read from UserManager in initView, only when no task is set.
     */
    private var savedContent: SaveGroupMessageContent? = null

    lateinit var picSelectorAdapter: PictureSelectorAdapter

    /**
     * Stays false until the quota query in initView succeeds with used below max, so the send
     * button starts disabled.
     */
    var canSendToday: Boolean = false
    /**
     * Output file of the pending camera capture, read back under request code 8193 and kept
     * through onSaveInstanceState.
     */
    private var cameraFile: File? = null
    var selectedPatients: List<Patient> = ArrayList()
    /**
     * Real pictures followed by one placeholder with an empty compressPath. The placeholder is
     * dropped once six pictures are present and added back when one is deleted, which keeps the
     * size at most maxPicCount.
     */
    var selectedMedia: MutableList<LocalMedia> = ArrayList()

    private val maxPicCount = 6


    /**
     * Sending needs remaining quota, at least one patient, and either text or a picture. Because
     * of the placeholder, size > 1 means at least one picture; with six pictures the placeholder
     * is gone but the size is 6, so the check still holds. Re-run after every change to these
     * inputs.
     */
    private fun updateSendButton() {
        findViewById<RTextView>(R.id.tv_btn_send).isEnabled = canSendToday && selectedPatients.size > 0 &&
                (selectedMedia.size > 1 || findViewById<AppCompatEditText>(R.id.et_message_content).text.toString().isNotEmpty())
    }

    /**
     * Offers gallery or camera. Each choice first requests its permissions and acts in
     * hasPermission; the third item only reaches the dismiss below.
     */
    private fun showPicSourceDialog() {
        ActionSheet(this).apply {
            addItem(1, "相册选取")
            addItem(2, "相机拍摄")
            addSpacing(0, 5)
            addItem(3, "取消")
            setOnItemClickListener { sheet, item ->
                when(item) {
                    1 -> {
                        PermissionHelper.checkAndPrompt(
                            this@SendGroupMessageActivity,
                            10009,
                            object : PermissionCallback {
                                override fun hasPermission(permissions: List<String>?, isAllGranted: Boolean) {
                                    // Limits the pick to the free slots: two pictures plus the
                                    // placeholder give size 3, and 6 - 3 + 1 = 4 more images. The
                                    // chosen images return as CHOOSE_REQUEST in onActivityResult.
                                    PictureSelector.create(this@SendGroupMessageActivity)
                                        .openGallery(PictureMimeType.ofImage())
                                        .imageEngine(imageloader.ImageLoaderEngine.get())
                                        .isCompress(true)
                                        .isCamera(false)
                                        .maxSelectNum(maxPicCount - selectedMedia.size + 1)
                                        .forResult(PictureConfig.CHOOSE_REQUEST)
                                }

                                override fun noPermission(permissions: List<String>?, isAllDenied: Boolean) {

                                }
                            },
                            true,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }
                    2 -> {
                        PermissionHelper.checkAndPrompt(this@SendGroupMessageActivity,
                            10010
                            , object : PermissionCallback {
                                override fun hasPermission(permissions: List<String>?, isAllGranted: Boolean) {
                                    openCamera()
                                }

                                override fun noPermission(permissions: List<String>?, isAllDenied: Boolean) {

                                }
                            }, true, Manifest.permission.CAMERA)
                    }
                }
                sheet.dismiss()
            }
        }.show()
    }

    /**
     * Shows the counter as "length/200" and re-checks the send button on every edit. This includes
     * setText calls from the draft restore and from the template radio group.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            findViewById<AppCompatTextView>(R.id.tv_count_down).text = "${s.toString().length}/200"
            updateSendButton()
        }

        override fun afterTextChanged(s: android.text.Editable?) {

        }
    }

    /**
     * Template text put into the editor in task mode, and whenever the first radio option is
     * checked.
     */
    private val defaultContent = "1、如有指导您用药，服药期间有任何疑问或不适，请一定及时与我沟通，有任何一个药用药结束前2-3天就要复诊，而不是所有药用完（如有特殊交代除外）。\n" +
            "2、有其他问题，随时联系我，尽我所能，帮您搞定。"

    /**
     * Shared exit path for the back press and the back icon. In task mode, confirm finishes and
     * cancel only closes the dialog. Otherwise, if patients, text or a picture exist, confirm
     * stores the text, patients and selectedMedia as a draft, and cancel clears the stored draft;
     * both then finish. With nothing entered, the draft is cleared and the screen closes at once.
     */
    private fun saveContent() {
        if (task != null){
            NoTitleDialog("是否退出此次编辑？","取消","确定",this).let{
                it.setConfirmClickListener {
                    finish()
                }
                it.setCancelClickListener {
                    it.dismiss()
                }
                it.show()
            }
        }else if (selectedPatients.size > 0 || findViewById<AppCompatEditText>(R.id.et_message_content).text.toString().isNotEmpty() ||
            selectedMedia.size > 1
        ) {
            NoTitleDialog("是否保留此次编辑内容？", "不保留", "保留", this).let {
                it.setConfirmClickListener {
                    val saveContent = SaveGroupMessageContent()
                    saveContent.contentString = findViewById<AppCompatEditText>(R.id.et_message_content).text.toString()
                    saveContent.patientSelectedList = selectedPatients
                    saveContent.selectedPictureList = selectedMedia
                    UserManager.getInstance().saveGroupMessage(saveContent)
                    finish()
                }
                it.setCancelClickListener {
                    UserManager.getInstance().clearSavedGroupMessage()
                    finish()
                }
                it.show()
            }
        } else {
            UserManager.getInstance().clearSavedGroupMessage()
            finish()
        }
    }

    /**
     * Joins names with "、" between them and nothing after the last, so [A, B, C] gives "A、B、C". An
     * empty selection gives an empty string.
     */
    fun getSelectedPatientNames(): String {
        var result = ""
        selectedPatients.forEachIndexed { index, patient ->
            result += if (index < selectedPatients.size - 1) "${patient.name}、" else "${patient.name}"
        }
        return result
    }

    /**
     * Builds a timestamped JPEG path in an images folder under the external cache, creating the
     * folder if it is missing, and asks a camera app to write the photo there. Up to API 22 a file
     * Uri is passed; later versions pass a FileProvider content Uri with a read grant. Any
     * exception is only printed.
     */
    fun openCamera() {
        try {
            cameraFile = File(context.externalCacheDir, "/images/${System.currentTimeMillis()}.jpg")
            if (!cameraFile!!.parentFile.exists()) {
                cameraFile!!.parentFile.mkdir()
            }
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            var uri: Uri
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                uri = Uri.fromFile(cameraFile)
            } else {
                val authority: String? = "com.torrenix.doctor.provider"
                uri = FileProvider.getUriForFile(this, authority!!, cameraFile!!)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            startActivityForResult(intent, 8193)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled capture, leave the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == 909) {
            val result =PictureSelector.obtainMultipleResult(data)

            // Inserting at size - 1 keeps the placeholder last. For example, 4 pictures plus the
            // placeholder (size 5) plus 2 picked gives 7 entries, and the check below drops the
            // placeholder to leave 6 pictures.
            selectedMedia.addAll(selectedMedia.size - 1, result.toList())

            if (selectedMedia.size > maxPicCount) {
                if (selectedMedia.last().compressPath.isNullOrEmpty()) {
                    selectedMedia.removeLast()
                }
            }
            picSelectorAdapter.notifyDataSetChanged()
            updateSendButton()
        } else if (requestCode == 8193) {
            // The captured file becomes a new entry before the placeholder, with the same six-item
            // cap applied below.
            selectedMedia.add(selectedMedia.size - 1, LocalMedia().apply {
                compressPath = cameraFile?.path
                realPath = cameraFile?.path
            })
            if (selectedMedia.size > maxPicCount) {
                if (selectedMedia.last().compressPath.isNullOrEmpty()) {
                    selectedMedia.removeLast()
                }
            }
            picSelectorAdapter.notifyDataSetChanged()
            updateSendButton()
        }
    }

    /**
     * Super is not called, so back closes the screen only through the finish calls in saveContent.
     */
    override fun onBackPressed() {
        saveContent()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.torrenix.doctor.R.id.iv_back -> {
                saveContent()
            }
            R.id.layout_select_patient -> {
                // With taskId 10001 the patient set is fixed, so tapping here does nothing.
                if(task?.taskId == 10001){
                    return
                }
                val layout =
                    findViewById<ConstraintLayout>(R.id.layout_select_send_group)
                // In task mode with the first radio option checked, selection opens the
                // SelectPatientForRemeberActivity route and passes the task along.
                if(layout.isVisible && findViewById<RadioButton>(R.id.sys_switch_rb_fztx).isChecked){
                    Router.getInstance()
                        .buildPostcard("/doctor2/module/patient/SelectPatientForRemeberActivity")
                        .withParcelable("taskInfo", task)
                        .navigation(this)
                }else {
                    // Asks PatientListViewModel whether any grouped patients exist, then opens the
                    // group-based picker or SelectPatientActivity. Both receive the current
                    // selection.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (PatientListViewModel.getPatientListViewModelInstance().queryExistsGroupedPatient()) {
                            Router.getInstance()
                                .buildPostcard("/doctor2/module/patient/selectPatientByGroupActivity")
                                .withSerializable("selectedPatients",selectedPatients as Serializable)
                                .navigation(this@SendGroupMessageActivity)
                        } else {
                            Bundle().apply {
                                putSerializable("selectedPatients", selectedPatients as Serializable)
                                gStartActivity(SelectPatientActivity::class.java, this)
                            }
                        }

                    }
                }
            }
            R.id.tv_history_send -> {
                gStartActivity(HistoryGroupMessageActivity::class.java)
            }
            R.id.tv_btn_send -> {
                if (selectedPatients.isEmpty()) {
                    showToast("请选择患者")
                } else {
                    // Sex and age are sent as strings.
                    val list = selectedPatients.map {
                        SendGroupMessagePatientBean(
                            patientId = it.patientId,
                            name = it.name,
                            sex = it.sex.toString(),
                            age = it.age.toString(),
                            masterUserId = it.masterUserId?.let { it1 -> it1 }
                        )
                    }
                    val message = findViewById<AppCompatEditText>(R.id.et_message_content).text.toString()
                    showLoading("正在发送消息")
                    // The last argument is "0" only when the send-group layout is visible and the
                    // first radio option is checked; otherwise it is "1". selectedMedia is passed
                    // as is, placeholder included if present.
                    sendGroupMessageViewModel.uploadPicturesAndSendMessage(
                        message,
                        list,
                        selectedMedia,
                        if (findViewById<ConstraintLayout>(R.id.layout_select_send_group).isVisible) {
                            if (findViewById<RadioButton>(R.id.sys_switch_rb_fztx).isChecked)"0" else "1"
                        } else {
                            "1"
                        }
                    ).observeSingle(this) {
                        // On success the draft is cleared. For taskId 10001, every
                        // SelectPatientForRememberActivity in BaseApp's activity list is finished
                        // before this screen closes. onFinally hides the loading view whether or
                        // not the send succeeded.
                        onSuccess {
                            UserManager.getInstance().clearSavedGroupMessage()
                            showToast("发送成功")
                            if(task?.taskId == 10001){
                                BaseApp.getInstance().activities.forEach {
                                    if(it::class.java == SelectPatientForRememberActivity::class.java){
                                        it.finish()
                                    }
                                }
                            }
                            finish()
                        }
                        onException {
                            showToast(it.message)
                        }
                        onFinally {
                            hideLoading()
                        }
                    }
                }
            }
        }
    }

    /**
     * Wires the clicks, restores a draft outside task mode, starts the quota query, and sets up
     * the picture list. In task mode it also sets up the template controls, and it ends by
     * evaluating the send button.
     */
    override fun initView(bundle: Bundle) {
        findViewById<RTextView>(R.id.tv_btn_send).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.layout_select_patient).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_history_send).setOnClickListener(this)
        findViewById<AppCompatEditText>(R.id.et_message_content).addTextChangedListener(textWatcher)
        if (task == null){
            // A restored draft replaces any patients taken from the intent. Its picture list is
            // copied with toMutableList, so later edits act on a new list.
            val content = UserManager.getInstance().savedGroupMessage
            savedContent = content
            if (content != null) {
                content.contentString?.let {
                    findViewById<AppCompatEditText>(R.id.et_message_content).setText(it)
                }
                content.patientSelectedList?.let {
                    selectedPatients = it
                    findViewById<AppCompatTextView>(R.id.tv_selected_patient).text = getSelectedPatientNames()
                    findViewById<AppCompatTextView>(R.id.tv_select_patient_arrow).text = "共${selectedPatients.size}人"
                }
                content.selectedPictureList?.let {
                    selectedMedia = it.toMutableList()
                }
            }
        }

        // Fills the notice with remaining = max - used in red, so max 3 and used 1 shows 2.
        // Missing values count as 0; if both are missing, sending is blocked and the limit dialog
        // appears.
        sendGroupMessageViewModel.querySendMessageFrequency().observe(this) {
            onSuccess {
                val used = it.used ?: 0
                val max = it.max ?: 0

                findViewById<AppCompatTextView>(R.id.tv_send_limit_notify)
                    .text = SpannedString(SpannableStringBuilder().run {
                    append("单日最多发${max}次，剩余次数")
                    append((max - used).toString(), ForegroundColorSpan(Color.RED), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    append("次")
                })

                // 更新发送状态
                canSendToday = used < max

                // 检查是否达到上限
                if (used == max) {
                    ConfirmDialog(
                        "提醒",
                        "您今日群发次数已达上限",
                        "好的",
                        this@SendGroupMessageActivity
                    ).let {
                        it.setConfirmClickListener {

                        }
                        it.show()
                    }
                }
                updateSendButton()
            }
        }
        // A fresh list gets the placeholder here; a restored draft keeps the entries it saved.
        if (selectedMedia.isEmpty()) {
            selectedMedia.add(SelectPicBean())
        }

        // The adapter holds this same list instance, so edits to selectedMedia show up after the
        // notify calls.
        picSelectorAdapter = PictureSelectorAdapter(selectedMedia)
        findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list_selected_pics).adapter = picSelectorAdapter
        picSelectorAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.iv_pic -> {
                    // An entry with no compressPath is the placeholder and opens the source
                    // dialog; a real picture opens the preview.
                    if (selectedMedia[position].compressPath.isNullOrEmpty()) {
                        showPicSourceDialog()
                    } else {
                        if (selectedMedia.size > 1) {
                            // Preview sources leave out the placeholder. Below six entries it is
                            // last; at six it is left out only if the last entry still has no
                            // compressPath. Since the placeholder sits at the end, the tapped
                            // position points to the same picture in previewList.
                            val previewList = selectedMedia.subList(
                                0,
                                if (selectedMedia.size < maxPicCount) {
                                    selectedMedia.size - 1
                                } else {
                                    if (selectedMedia.last().compressPath.isNullOrEmpty()) {
                                        selectedMedia.size - 1
                                    } else {
                                        selectedMedia.size
                                    }
                                }
                            )
                            PhotoPreview.with(context as FragmentActivity)
                                .defaultShowPosition(position)
                                .sources(previewList.map {
                                    it.compressPath
                                })
                                .imageLoader(::loadPreviewImage)
                                .build()
                                .show()
                        }
                    }
                }
                R.id.iv_delete_pic -> {
                    // Tapping delete on the placeholder is ignored.
                    if (selectedMedia[position].compressPath.isNullOrEmpty()) {
                        return@setOnItemChildClickListener
                    }
                    selectedMedia.removeAt(position)
                    // Five entries left means the list held either 5 pictures plus the
                    // placeholder, which stays last and needs only a plain removal, or 6 pictures,
                    // in which case a new placeholder is appended. In that second case the entries
                    // from the deleted position to the end are refreshed; deleting position 2
                    // refreshes 4 entries.
                    if (selectedMedia.size == maxPicCount - 1) {
                        if (selectedMedia.last().compressPath.isNullOrEmpty()) {
                            adapter.notifyItemRemoved(position)
                        } else {
                            selectedMedia.add(LocalMedia())
                            adapter.notifyItemRangeChanged(position, maxPicCount - position)
                        }
                    } else {
                        adapter.notifyItemRemoved(position)
                    }
                    updateSendButton()
                }
            }
        }

        // Task mode shows the radio group, whose choice switches the editor between the template
        // and empty text. It then fills in the template and hands the task to the view model.
        if(task!=null){
            val layout =
                    findViewById<ConstraintLayout>(R.id.layout_select_send_group)
            layout.isVisible = true
            findViewById<RadioGroup>(R.id.sys_switch_rb_group).setOnCheckedChangeListener { group, checkedId ->
                when(checkedId){
                    R.id.sys_switch_rb_fztx -> run {
                        findViewById<AppCompatEditText>(R.id.et_message_content).setText(
                            defaultContent
                        )
                    }

                    else ->{
                        findViewById<AppCompatEditText>(R.id.et_message_content).setText("")
                    }
                }
            }
            findViewById<RadioButton>(R.id.sys_switch_rb_fztx).setOnClickListener(this)
            findViewById<RadioButton>(R.id.sys_switch_rb_zdy).setOnClickListener(this)
            findViewById<AppCompatEditText>(R.id.et_message_content).setText(
                defaultContent
            )
            sendGroupMessageViewModel.task = task
            // In task mode these patients can only come from the intent, because no draft is
            // restored.
            if (selectedPatients.isNotEmpty()) {
                findViewById<AppCompatTextView>(R.id.tv_selected_patient).text =
                    getSelectedPatientNames()
                findViewById<AppCompatTextView>(R.id.tv_select_patient_arrow).text =
                    "共${selectedPatients.size}人"
            }
        }

        updateSendButton()
    }

    /**
     * Built directly on first access rather than through a ViewModelProvider, so each activity
     * instance has its own.
     */
    private val sendGroupMessageViewModel: SendGroupMessageViewModel by lazy {
        SendGroupMessageViewModel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addPatient(event: Event<*>) {
        // Code SELECTED_PATIENT_TO_GROUP_MESSAGE carries the chosen patients, either as a map whose values are patients or as a
        // list.
        if (event.code == EventConstant.SELECTED_PATIENT_TO_GROUP_MESSAGE) {
            // Map values are taken in the map's own iteration order. Other payload types leave the
            // selection unchanged, but the labels below are still refreshed.
            event.data?.let {
                if (it is Map<*, *>) {
                    selectedPatients = (it as MutableMap<String, Patient>).values.toList()
                } else if (it is List<*>) {
                    selectedPatients = (it as List<Patient>).toList()
                }
            }
            findViewById<AppCompatTextView>(R.id.tv_selected_patient).text =
                getSelectedPatientNames()
            findViewById<AppCompatTextView>(R.id.tv_select_patient_arrow).text =
                "共${selectedPatients.size}人"
        }
    }

    override fun initData(bundle: Bundle) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register(this) call in onInitialization.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Keeps the pending capture path, so the photo can still be found if the activity is recreated
     * while the camera runs.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraFile?.let { outState.putString("cameraFile", it.path) }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString("cameraFile")?.let { cameraFile = File(it) }
    }

    override fun onInitialization(bundle: Bundle) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        EventBus.getDefault().register(this)
        // A missing extra, or one that is not a list, gives an empty selection.
        selectedPatients = intent.getSerializableExtra("patientList") as? MutableList<Patient> ?: ArrayList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_send_group_message
    }

    /**
     * Image loader for PhotoPreview. The model is a compressPath string from previewList, and
     * position is not read.
     */
    private fun loadPreviewImage(position: Int, model: Any?, imageView: ImageView) {
        Glide.with(imageView.context).load(model).into(imageView)
    }

    companion object
}
