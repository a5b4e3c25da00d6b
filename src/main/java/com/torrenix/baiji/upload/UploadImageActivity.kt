/*
 * Lets the user pick up to twenty images from the gallery or camera, write up to 500 characters of
 * text, and upload both through UploadViewModel. The images sit in selectedMedia, which the grid
 * adapter shares; a trailing entry with an empty compressPath acts as the "add" slot. Tapping that
 * slot opens the picker dialog, and onActivityResult inserts the results just before it. When the
 * list would go past maxSelectNum, the slot is dropped, and it is restored after a delete. On a
 * successful upload, the activity closes itself and any open SelectUploadScriptActivity.
 */
package com.torrenix.baiji.upload

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.torrenix.baiji.agreement.vm.BaijiAgreementViewModel
import com.torrenix.baiji.model.BaijiEntryCriteria
import com.torrenix.baiji.upload.vm.UploadViewModel
import com.torrenix.basics.base.BaseActivity
import com.torrenix.doctor.R
import com.torrenix.doctor.app.BaseApp
import com.torrenix.doctor.module.app.bean.SelectPicBean
import com.torrenix.doctor2.module.patient.adapter.PictureSelectorAdapter
import com.torrenix.doctor2.permission.PermissionHelper
import com.torrenix.doctor2.utils.setDebounceClick
import com.torrenix.doctor2.utils.ext.launchUI
import com.torrenix.permission.PermissionCallback
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.wgw.photo.preview.PhotoPreview
import imageloader.ImageLoaderEngine
import app.sheet.ActionSheet as ActionSheetDialog
import kotlinx.android.synthetic.main.activity_upload_by_image.*
import kotlinx.coroutines.delay
import com.lanvonex.vita.vita
import com.lanvonex.vita.VitaOwner as ProviderKey
import java.io.File

/**
 * The ARouter path lets other modules open this screen by route string instead of by class
 * reference.
 */
@Route(path = "/upload/image")
class UploadImageActivity : BaseActivity() {

    /**
     * Holds the camera output file between openCamera and the 0x2002 result. It is saved in
     * instance state because the activity may be recreated while the camera app is in front.
     */
    private var cameraFile: File?=null

    // view model obtained from the provider that matches the key's kind
    private val agreeViewModel: BaijiAgreementViewModel by lazy {
        // Wraps this activity as a Multiple owner. The provider is then chosen from whatever owner
        // kind the holder reports, so the when branch covers all three kinds even though the input
        // is always Multiple.
        val holder = vita.with(ProviderKey.Multiple(this))
        when (holder.owner) {
            is ProviderKey.Single -> {
                val key = holder.owner as ProviderKey.Single
                key.vita.createSingleProvider(key.owner, null)[BaijiAgreementViewModel::class.java]
            }
            is ProviderKey.Multiple -> {
                val key = holder.owner as ProviderKey.Multiple
                key.vita.createMultipleProvider(BaijiAgreementViewModel::class.java, key.owner, null)[BaijiAgreementViewModel::class.java]
            }
            is ProviderKey.Global -> {
                (holder.owner as ProviderKey.Global).vita.createGlobalProvider(null)[BaijiAgreementViewModel::class.java]
            }
        }
    }

    /**
     * The limit counts list entries, and the add slot is one of them. A full list is twenty real
     * images with no slot, or nineteen images plus the slot.
     */
    private val maxSelectNum = 20

    /**
     * Every rule below treats the last entry as the add slot whenever its compressPath is null or
     * empty.
     */
    val selectedMedia = mutableListOf<LocalMedia>() // 已选

    /**
     * The add slot is appended the first time the adapter is built. This happens in initView, so
     * the list starts with one placeholder entry.
     */
    private val picSelectorAdapter by lazy{
        selectedMedia.add(SelectPicBean())
        PictureSelectorAdapter(selectedMedia)
    }
    private val uploadViewModel by viewModels<UploadViewModel>()


    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = "上传脚本"
        ll_back.setOnClickListener {
            this.finish()
        }
        etTextContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // Only the counter text shows the 500 limit; this line does not cut the text.
                tvEditCount.text = "${if (s == null) 0 else s.length}/ 500"
               updateSaveEnabled()
            }
        })
        rvSelectImgs.adapter = picSelectorAdapter

        // The position comes from the adapter and indexes straight into selectedMedia, because
        // both share the same list.
        picSelectorAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view?.id) {
                R.id.iv_pic -> {
                    // An empty compressPath marks the add slot, so tapping it opens the picker
                    // instead of the preview.
                    if (selectedMedia[position].compressPath.isNullOrEmpty()) {
                        showPickDialog()
                    } else {
                        if (selectedMedia.size > 1) {
                            // The endIndex setting keeps the add slot out of the preview. For
                            // example, 5 images plus the slot gives size 6 and endIndex 5. At size
                            // 20, the last entry is included only if it is a real image.
                            val endIndex = if (selectedMedia.size < maxSelectNum) {
                                selectedMedia.size - 1
                            } else {
                                if (selectedMedia.last().compressPath.isNullOrEmpty()) selectedMedia.size - 1 else selectedMedia.size
                            }
                            PhotoPreview.with(context as FragmentActivity).defaultShowPosition(position)
                                .sources(selectedMedia.subList(0, endIndex).map { it.compressPath })
                                .imageLoader { _, item, imageView ->
                                val context = imageView.context
                                Glide.with(context).load(item).into(imageView)
                            }.build().show()
                        }
                    }

                }
                // The add slot cannot be deleted, because entries with an empty path are ignored
                // here.
                R.id.iv_delete_pic -> {
                    if (!selectedMedia[position].compressPath.isNullOrEmpty()) {
                        selectedMedia.removeAt(position)
                        // A size of 19 with a real image last means the list was full (twenty
                        // images, no slot). In that case the slot is appended again, and every row
                        // from position to the end is redrawn, since the counts before and after
                        // match.
                        if (selectedMedia.size == maxSelectNum - 1) {
                            if(!selectedMedia.last().compressPath.isNullOrEmpty()){
                                selectedMedia.add(LocalMedia())
                                adapter.notifyItemRangeChanged(position, maxSelectNum - position)
                            }
                            else adapter.notifyItemRemoved(position)
                        }
                        else adapter.notifyItemRemoved(position)
                        updateSaveEnabled()
                    }
                }
            }
        }

        tvSave.setDebounceClick(500) {
            val criteria: BaijiEntryCriteria? = agreeViewModel.criteriaActuator.value
            // If no criteria or projectId is available, "-1" is sent as the project id.
            uploadViewModel.uploadPicturesAndSendMessage(selectedMedia,   etTextContent.text.toString(),(criteria?.projectId?:-1).toString())
        }

    }

    private fun updateSaveEnabled() {
        // A size above 1 means at least one real image beside the slot. A full list of twenty
        // images also passes.
        tvSave.isEnabled=selectedMedia.size>1||etTextContent.text.toString().length>0
    }



    /**
     * Item ids 1 and 2 lead to the gallery or the camera, each behind a permission check. Any
     * choice, including cancel, dismisses the sheet.
     */
    private fun showPickDialog() {
        val actionSheetDialog = ActionSheetDialog(this)
        actionSheetDialog.addItem(1,"相册选取")
        actionSheetDialog.addItem(2,"相机拍摄")
        actionSheetDialog.setItemRange(0,5)
        actionSheetDialog.addItem(3,"取消")


        actionSheetDialog.setOnItemClickListener { dialog, which ->
            when(which){
                1 ->   PermissionHelper.checkAndPrompt(
                    this,  10009, object : PermissionCallback {
                        override fun hasPermission(permissions: MutableList<String>?, granted: Boolean) {
                            PictureSelector.create(this@UploadImageActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(ImageLoaderEngine.get())
                                .isCompress(true)
                                .isCamera(false)
                                .maxSelectNum(maxSelectNum - selectedMedia.size+1)
                                .forResult(188)
                        }
                        override fun noPermission(permissions: MutableList<String>?, granted: Boolean) {
                        }
                    }, true, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

                2-> PermissionHelper.checkAndPrompt(
                    this,  10010, object : PermissionCallback {
                        override fun hasPermission(permissions: MutableList<String>?, granted: Boolean) {
                           openCamera()
                        }
                        override fun noPermission(permissions: MutableList<String>?, granted: Boolean) {
                        }
                    }, true, Manifest.permission.CAMERA
                )

            }
            dialog.dismiss()
        }
         actionSheetDialog.show()

    }

    /**
     * The timestamp file name gives each capture its own file under the external cache images
     * folder. Errors are caught and printed, so a failure only means no camera result.
     */
    fun openCamera(){
        try {

            cameraFile =
                File(getContext().externalCacheDir, "/images/${System.currentTimeMillis()}.jpg")
            // The mkdir call creates just the one missing images folder inside the cache
            // directory.
            if ( cameraFile?.parentFile==null||cameraFile?.parentFile?.exists()==false) {
                cameraFile?.parentFile?.mkdir()
            }
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            //保存图片的路径
            val uri = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Uri.fromFile(cameraFile)
            } else {
                val uri = FileProvider.getUriForFile(
                    this,
                    "com.torrenix.doctor.provider",
                    cameraFile!!
                )
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                uri
            }
            // EXTRA_OUTPUT makes the camera write the full image into cameraFile. The result
            // intent is therefore not read for 0x2002.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            startActivityForResult(intent, 0x2002)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onInitialization(savedInstanceState: Bundle?) {

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraFile?.let { outState.putString("cameraFile", it.path) }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // The path is restored, so a result that arrives after recreation still finds the captured
        // file.
        savedInstanceState.getString("cameraFile")?.let { cameraFile = File(it) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Success and failure both arrive through the same LiveData, using onSuccess and
        // onException handlers.
        uploadViewModel.materialActuator.observe(this) {
            onSuccess {
                showToast("上传成功！")
                // Any SelectUploadScriptActivity still in the app's activity list is finished
                // first. This screen then finishes after a 100 ms delay.
                lifecycleScope.launchUI {
                    BaseApp.getInstance().activities.forEach{
                        if (it.javaClass== SelectUploadScriptActivity::class.java ) {
                            it.finish()
                        }
                    }
                    delay(100)
                    this@UploadImageActivity.finish()
                }
            }
            onException {
                showToast(it.message)
            }
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the list and the add slot stay unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0x2002 -> {
                    // The new image is inserted at size - 1, just before the add slot, which keeps
                    // the slot last. This relies on the picker being opened only from the slot.
                    selectedMedia.add(selectedMedia.size - 1, LocalMedia().apply {
                        compressPath = cameraFile?.path
                        realPath = cameraFile?.path
                        androidQToPath = cameraFile?.path
                    })
                    // When the insert pushes the size past maxSelectNum with the slot still last,
                    // the slot is dropped. For example, 19 images plus the slot becomes 21
                    // entries, and removing the slot leaves 20 images.
                    if (selectedMedia.size>maxSelectNum&&selectedMedia.last().compressPath.isNullOrEmpty()) {
                        selectedMedia.removeAt(selectedMedia.lastIndex)
                    }
                    picSelectorAdapter.notifyDataSetChanged()
                    updateSaveEnabled()
                }
                188,909->{
                    val photos: List<LocalMedia> = PictureSelector.obtainMultipleResult(data).toMutableList()
                    // Gallery results are inserted as a block before the add slot. The same cap
                    // check then removes the slot if the list is now full.
                    selectedMedia.addAll(selectedMedia.size - 1, photos)
                    if (selectedMedia.size>maxSelectNum&& selectedMedia.last().compressPath.isNullOrEmpty()) {
                        selectedMedia.removeAt(selectedMedia.lastIndex)
                    }
                    picSelectorAdapter.notifyDataSetChanged()
                    updateSaveEnabled()

                }
            }
        }
    }

    override fun getLayoutId(): Int =R.layout.activity_upload_by_image

    companion object
}
