/*
 * Shows the entry requirements for a cooperation project and lets the doctor sign the agreement or
 * open the signed file. onResume asks the view model to load criteria for the current doctor and
 * the routed tag id. The observer registered in initData fills the banner, the progress text and
 * one row per requirement type. It also stores the agreement's id and status as tags on the sign
 * button, which the click handler set up in initView reads back. A status of 0 runs auto-sign and
 * then creates a sign flow. Any other status checks storage permissions, downloads the first
 * signed file and opens it in the PDF screen.
 */
package com.torrenix.baiji.agreement

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.torrenix.baiji.agreement.vm.BaijiAgreementViewModel
import com.torrenix.baiji.model.BaijiEntryCriteria
import com.torrenix.baiji.model.BaijiTagModel
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import com.torrenix.doctor.app.Router
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor.net.api.exception.ApiException
import com.torrenix.doctor.net.api.exception.CustomException
import com.torrenix.doctor.wxapi.WXEntryModule
import com.torrenix.doctor2.permission.PermissionHelper
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.file.core.AppFileStorage
import com.torrenix.library.utils.UrlUtils2
import com.torrenix.permission.PermissionCallback
import com.ruffian.library.widget.RTextView
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.indicator.CircleIndicator
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.JvmField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.lanvonex.vita.vita
import com.lanvonex.vita.VitaOwner

/**
 * 合作协议签订页面
 */
@Route(path = "/baiji/cooperation")
class BaijiAgreementActivity : BaseActivity() {

    /**
     * Injected by ARouter from the route extras; its id is sent as the project id in onResume, or
     * an empty string when the model is null.
     */
    @Autowired
    @JvmField
    var tagModel: BaijiTagModel? = null

    /**
     * Assigned in showCriteria, so any access before the first successful load throws
     * UninitializedPropertyAccessException.
     */
    lateinit var banner: Banner<String, BannerImageAdapter<String>>
    lateinit var disDesTV: TextView

    // The view model is obtained through the shared provider, scoped to this activity as owner
    private val viewModel: BaijiAgreementViewModel by lazy {
        // The when picks a provider factory by the owner kind the provider reports, and each
        // branch fetches BaijiAgreementViewModel from it; being lazy, this first runs when
        // initData observes.
        val provider = vita.with(VitaOwner.Multiple(this))
        when (val owner = provider.owner) {
            is VitaOwner.Single -> owner.vita.createSingleProvider(owner.owner, null)[BaijiAgreementViewModel::class.java]
            is VitaOwner.Multiple -> owner.vita.createMultipleProvider(BaijiAgreementViewModel::class.java, owner.owner, null)[BaijiAgreementViewModel::class.java]
            is VitaOwner.Global -> owner.vita.createGlobalProvider(null)[BaijiAgreementViewModel::class.java]
        }
    }

    @SuppressLint("MissingInflatedId")
    private fun showCriteria(criteria: BaijiEntryCriteria) {
        // The views are looked up again on every successful load, so each reload sets the
        // description and the banner adapter afresh.
        banner = findViewById(R.id.baijiBanner)
        disDesTV = findViewById(R.id.baijiBannerDesc)
        disDesTV.text = criteria.description
        // A null icon list becomes an empty list, which makes setupBanner hide the banner.
        setupBanner(criteria.icon ?: arrayListOf())
    }

    private fun setupBanner(list: List<String>?) {
        if (list.isNullOrEmpty()) {
            banner.visibility = View.GONE
        } else {
            // addBannerLifecycleObserver ties the banner to this activity's lifecycle before
            // autoplay starts.
            banner.setAdapter(BannerAdapter2(list)).addBannerLifecycleObserver(this)
                .setIndicator(CircleIndicator(this))
            banner.start()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_baiji_agreement

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun initData(bundle: Bundle?) {
        // Each load result is either a success carrying the criteria or an exception that is shown
        // as a toast.
        viewModel.criteriaActuator.observe(this) {
            onSuccess {
                showCriteria(it)
                // For example, userCount 2 and taskCount 3 display "2/3".
                findViewById<TextView>(R.id.tvVideoProcess).text =
                    "${it.userCount}/${it.taskCount}"
                findViewById<TextView>(R.id.tvAgreeTips).text =
                    "完成下列${it.entryCriteriaUserList?.size ?: 0}项视频，即可开启数字人业务"
                // The item's type decides which group becomes visible; nothing here hides a group
                // again, and unknown types are ignored.
                it.entryCriteriaUserList?.forEach { user ->
                    when (user?.type) {
                        "image" -> {
                            findViewById<Group>(R.id.gpFace).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.gatherFaceStatus).text =
                                if (user.status != 0) "已完成" else "未完成"

                        }

                        "script" -> {
                            findViewById<Group>(R.id.gpUpload).visibility = View.VISIBLE
                            findViewById<RTextView>(R.id.tvGoUpload).text =
                                if (user.status != 0) "已上传" else "去上传"
                            // Only status 1 gets the sign icon, so another non-zero status reads
                            // as uploaded but shows no icon.
                            findViewById<RTextView>(R.id.tvGoUpload).helper.setIconNormal(
                                if (user.status == 1) {
                                    getDrawable(R.mipmap.ic_baiji_sign)
                                } else {
                                    null
                                }
                            )
                        }

                        "agreement" -> {
                            findViewById<Group>(R.id.gpSign).visibility = View.VISIBLE
                            findViewById<RTextView>(R.id.tvSign).text =
                                when (user.status) {
                                    1 -> "已签署"
                                    0 -> "去签署"
                                    2 -> "签署中"
                                    else -> ""
                                }
                            findViewById<RTextView>(R.id.tvSign).helper.setIconNormal(
                                if (user.status == 1) {
                                    getDrawable(R.mipmap.ic_baiji_sign)
                                } else {
                                    null
                                }
                            )
                            // The plain tag holds the requirement id and the keyed tag holds its
                            // status; the click handler reads both to build its requests.
                            findViewById<RTextView>(R.id.tvSign).tag = user.id
                            findViewById<RTextView>(R.id.tvSign).setTag(
                                R.id.baiji_sign_status,
                                user.status
                            )

                            // The button is enabled only for status 0 or 1, so a flow in progress
                            // (2) or an unknown status cannot be clicked.
                            findViewById<RTextView>(R.id.tvSign).isEnabled =
                                user.status == 0 || user.status == 1
                        }

                        else -> {

                        }
                    }
                }
            }
            onException {
                showToast(it.message)
            }
        }
    }

    @SuppressLint("SetWorldReadable", "SetWorldWritable")
    override fun initView(bundle: Bundle?) {
        // Sets the fixed page title in the shared toolbar.
        findViewById<TextView>(R.id.tv_title).text = "云杉合作"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            finish()
        }
        findViewById<RTextView>(R.id.tvGoUpload).setOnClickListener {
            Router.getInstance().navigate("/upload/select")
        }
        findViewById<RTextView>(R.id.tvSign).setOnClickListener {
            // Loading is shown before branching; every path hides it, either through the second
            // launchUI lambda or in the permission callbacks.
            showLoading("")
            // The status comes back boxed from the keyed tag; it is null before the first load,
            // which sends the click to the else branch.
            val aa = findViewById<RTextView>(R.id.tvSign).getTag(R.id.baiji_sign_status)
            val doctorId = "${UserManager.getInstance().doctorInfo.doctorId}"
            // Falls back to -1 when no criteria have loaded yet.
            val projectId = viewModel.criteriaActuator.value?.projectId ?: -1
            // The tag is normalised through an Int, so 42 gives "42", while a null or non-numeric
            // tag ("null".toIntOrNull() is null) gives "".
            val entryCriteriaId =
                findViewById<RTextView>(R.id.tvSign).tag.toString().toIntOrNull()?.toString() ?: ""

            if (aa == 0) {

                lifecycleScope.launchUI({ showToast(CustomException.handleException(it).message) }, { hideLoading() }) {
                    // The auto-sign result is split into a verification flag and the mini-program
                    // launch data; exceptions thrown in this block go to the first lambda, which
                    // toasts the message from CustomException.handleException.
                    val (accountVerified, launchWeixinMiniModel) = viewModel.autoSign(doctorId).checkOutResult()
                    // Comparing with true treats a null flag as unverified.
                    if (accountVerified == true) {
                        val res2 = viewModel.createSignFlow(
                            "${UserManager.getInstance().doctorInfo.doctorId}",
                            projectId.toString(),
                            entryCriteriaId,
                        ).checkOutResult()
                        // On success the criteria are reloaded so the sign row refreshes; the
                        // toast reads 签署成功 or 签署失败.
                        showToast(
                            "签署${
                                if (res2) {
                                    viewModel.loadEntryCriteria("${doctorId}", "${projectId}")
                                    "成功"
                                } else {
                                    "失败"
                                }
                            }"
                        )
                    } else {
                        // An unverified account is sent to the WeChat mini program at the returned
                        // original id and path, or empty strings when these are missing.
                        if (WXEntryModule.isWXAppInstalled(this@BaijiAgreementActivity)) {
                            WXEntryModule.openMini(
                                "YOUR_WX_APP_ID",
                                launchWeixinMiniModel?.appOriginalId ?: "",
                                launchWeixinMiniModel?.path ?: ""
                            )
                        } else {
                            showToast("请先安装微信!")
                        }
                    }
                }

            } else {

                // Any status other than 0 views the signed file, which is first written to
                // storage, so read and write storage permissions are requested.
                PermissionHelper.checkAndPrompt(
                    this,
                    10017,
                    object : PermissionCallback {
                        override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                            // A partial grant (isAll false) hides loading and asks the user to
                            // allow the permissions.
                            if (isAll) {
                                lifecycleScope.launchUI({ showToast(CustomException.handleException(it).message) }, { hideLoading() }) {
                                    // Shows loading again because the permission prompt may have
                                    // come between the click and this coroutine.
                                    showLoading("")
                                    viewModel.querySignFlow(
                                        doctorId,
                                        projectId.toString(),
                                        entryCriteriaId,
                                    ).checkOutResult().also { signFlowModel ->
                                        if (signFlowModel.fileUrlList.isNullOrEmpty()) {
                                            showToast("文件未找到！")
                                        } else {
                                            val fileUrl =
                                                signFlowModel.fileUrlList.elementAt(0)?.fileUrl ?: ""
                                            // The download returns the raw HTTP response, and its
                                            // status is checked before the body is read.
                                            val response = viewModel.downloadResource(fileUrl)
                                            if (response.isSuccessful) {
                                                // The local file is named with
                                                // UrlUtils2.getLastSegment of the URL, or
                                                // "default.file" when that returns null.
                                                val targetFileFullName = UrlUtils2.getLastSegment(fileUrl) ?: "default.file"
                                                val path = AppFileStorage.instance.getDirectory()
                                                // FileOutputStream truncates, so downloading a file
                                                // with the same name overwrites the earlier copy.
                                                val targetFile = File(path, targetFileFullName)
                                                val body = response.body()
                                                body?.let { resBody ->
                                                    val dispatcher = Dispatchers.IO
                                                    // The blocking stream copy runs on the IO dispatcher
                                                    // so the UI thread stays free.
                                                    withContext(dispatcher) {
                                                        resBody.byteStream().use { inputStream ->
                                                        FileOutputStream(targetFile).use { outputStream ->
                                                        resBody.contentLength()
                                                        // Copies in 12 KB chunks, that is 12 × 1024 = 12288
                                                        // bytes per read.
                                                        val buffer = ByteArray(12 * 1024)
                                                        do {
                                                            val currentRead: Int =
                                                                inputStream.read(buffer)
                                                            // read returns -1 at end of stream, which ends the
                                                            // loop.
                                                            if (currentRead == -1) break
                                                            outputStream.write(
                                                                buffer,
                                                                0,
                                                                currentRead
                                                            )
                                                            // Flushing after each chunk pushes it to the file
                                                            // straight away.
                                                            outputStream.flush()
                                                        } while (true)
                                                        }
                                                        }

                                                        // With ownerOnly set to true, read and write
                                                        // permission is granted to the owner only.
                                                        targetFile.run {
                                                            setReadable(true, true)
                                                            setWritable(true, true)
                                                        }
                                                    }
                                                    // Opens the saved file in the PDF screen, passing
                                                    // its absolute path as the url extra.
                                                    Router.getInstance()
                                                        .navigate(
                                                            "/doctor2/module/web/OpenPdfActivity",
                                                            bundleOf(
                                                                "url" to targetFile.absolutePath,
                                                                "title" to "协议详情",
                                                            )
                                                        )
                                                }
                                            } else {
                                                // A failed HTTP response is thrown with its code and
                                                // error body text, so the error lambda toasts it and
                                                // loading is hidden.
                                                throw ApiException(
                                                    response.code(),
                                                    "${response.errorBody()?.string()}"
                                                )
                                            }
                                        }
                                    }
                                }
                            } else {
                                hideLoading()
                                showToast("请允许权限以保证功能正常使用")
                            }
                        }

                        // On denial loading is hidden, because no coroutine was started to hide
                        // it.
                        override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                            hideLoading()
                            showToast("请允许权限以保证功能正常使用")
                        }
                    },
                    false,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

            }
        }
    }

    /**
     * Left empty; the setup work is done in initView and initData.
     */
    override fun onInitialization(bundle: Bundle?) {

    }

    /**
     * Reloading on every resume refreshes the requirement rows when the user returns from the
     * upload page or the mini program.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadEntryCriteria(
            "${UserManager.getInstance().doctorInfo.doctorId}",
            "${tagModel?.id ?: ""}"
        )
    }

    /**
     * The companion object is empty.
     */
    companion object
}
