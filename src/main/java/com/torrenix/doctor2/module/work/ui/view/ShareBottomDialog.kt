/*
 * Shows a bottom-sheet dialog that shares either a card image or a web page to WeChat chat or
 * WeChat Moments, and can save the card image to the device gallery. The one-argument constructor
 * sets up card mode, with the title and the save row visible. The six-argument constructor stores
 * the web-page fields and hides the title, the save row and the info table. showShare supplies the
 * image before the dialog opens; onClick then shares that image if one is set, and otherwise
 * shares the web page. Saving uses MediaStore on Android 10 and above, and a file under Pictures
 * below that; failures are tracked in analytics and shown as toasts.
 */
package com.torrenix.doctor2.module.work.ui.view

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TextView

import androidx.annotation.RequiresApi

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import cn.jiguang.share.wechat.Wechat
import cn.jiguang.share.wechat.WechatMoments

import com.torrenix.doctor.R
import com.torrenix.file.core.FileUtils
import com.torrenix.file.core.UriUtils
import com.google.android.material.bottomsheet.BottomSheetDialog

import analytics.AnalyticsTracker
import app.common.ToastUtils
import app.share.ShareHelper

import java.io.File

class ShareBottomDialog : BottomSheetDialog, View.OnClickListener {

    @BindView(R.id.titleText)
    @JvmField
    var titleText: TextView? = null

    @BindView(R.id.tv_cancel)
    @JvmField
    var tv_cancel: TextView? = null

    @BindView(R.id.tb_info)
    @JvmField
    var tb_info: TableLayout? = null

    @BindView(R.id.layout_download)
    @JvmField
    var layout_download: LinearLayout? = null

    /**
     * Set only by showShare; when it stays null, both share buttons fall back to web-page sharing.
     */
    private var cardImage: Drawable? = null
    private var cardName: String? = null // 名片

    /**
     * These five web-page fields are filled only by the six-argument constructor, so in card mode
     * they remain null.
     */
    private var shareTitle: String? = null
    private var shareInfo: String? = null
    private var shareTypeName: String? = null
    private var shareLogoImg: String? = null
    private var shareUrl: String? = null


    constructor(context: Context) : super(context, R.style.BottomSheetTransparent) {
        setCancelable(true)
        setContentView(R.layout.bottom_dialog_share)
        // Binding must follow setContentView so the annotated views exist; the non-null assertions
        // below depend on it.
        ButterKnife.bind(this)
        titleText!!.text = "分享与保存"
        layout_download!!.setOnClickListener(this) //保存

    }

    /**
     * 保存图片到本地
     */
    fun saveImage(image: Drawable?): String? {
        // Returns null when the drawable carries no bitmap or storage is not mounted; onClick
        // passes that null straight into shareImage.
        var filePath: String? = null
        // Only a BitmapDrawable exposes a Bitmap to write, so a null image or any other drawable
        // type fails here.
        if (image !is BitmapDrawable) {
            ToastUtils.showToast(context, "1-保存失败！")
            AnalyticsTracker.getInstance()
                .track("shareResult_HY_Doc", "page_name", "我的名片", "share_type", "保存图片", "is_success", false,  "fail_reason", "图片生成失败")
            return null
        }
        val bitmapImg = image.bitmap
        val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        if (!sdCardExist) {
            ToastUtils.showToast(context, "sdcard未使用")
            AnalyticsTracker.getInstance()
                .track("shareResult_HY_Doc", "page_name", "我的名片", "share_type", "保存图片", "is_success", false,  "fail_reason", "sdcard未使用")
            return null
        }

        // On Q and above, the MediaStore content Uri is turned back into a file path by UriUtils;
        // below Q, the file is written directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            filePath = UriUtils.getPath(saveBitmapToMediaStore(bitmapImg))
        } else {
            // 获取SDCard指定目录下
            filePath = saveBitmapToFile(bitmapImg)
        }
        return filePath
    }

    /**
     * 保存图片到SDCard的Pictures目录，返回文件路径
     */
    fun saveBitmapToFile(bitmapImg: Bitmap): String? {
        // The target is the Pictures folder under the external storage root, named IMG_<current
        // millis>.jpg, so each call writes a new file.
        val filePath = Environment.getExternalStorageDirectory().absolutePath +
                File.separator + Environment.DIRECTORY_PICTURES

        val bitmapName = "IMG_" + System.currentTimeMillis() + ".jpg"
        val file = File(filePath, bitmapName)
        FileUtils.saveBitmap(bitmapImg, file.absolutePath, true)
        return file.absolutePath
    }

    /** Android 10.0 上用于分区存储*/

    @RequiresApi(Build.VERSION_CODES.Q)
    fun saveBitmapToMediaStore(bitmap: Bitmap): Uri {
        val screenshotName = "IMG_" + System.currentTimeMillis() + ".jpg"

        val values = ContentValues().apply {
            //文件名
            put(MediaStore.Images.Media.DISPLAY_NAME, screenshotName)
            //图片格式
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
            //注意：此值如果不写入，则图片不会显示在图库目录下
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            // While IS_PENDING is 1, other apps cannot see the entry; it is reset to 0 only after
            // the bytes are written.
            put(MediaStore.Images.Media.IS_PENDING, 1)
        }

        val resolver = context.applicationContext.contentResolver

        //uri:最终显示图片的uri地址：content://media/external/images/media/15
        val uri =
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        // If insert returns null, nothing is written, and the non-null assertion at the return
        // throws; in saveToAlbum, the catch block reports that throw as a failed save.
        uri?.also {
            //写图片到指定目录
            resolver.openOutputStream(it)?.use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)
            }

            //更新图片信息
            values.apply {
                // The values are cleared first so that the update changes only IS_PENDING, not the
                // name or path set at insert.
                clear()
                put(MediaStore.Images.Media.IS_PENDING, 0)
            }
            resolver.update(it, values, null, null)
        }
        return uri!!
    }

    /**
     * Runs the same checks as saveImage, but also makes the file visible in the gallery and
     * records the outcome; any exception along the way becomes the "2-" failure toast and event.
     */
    fun saveToAlbum(image: Drawable?) {
        try {
            if (image !is BitmapDrawable) {
                ToastUtils.showToast(context, "1-保存失败！")
                AnalyticsTracker.getInstance()
                    .track("shareResult_HY_Doc", "page_name", "我的名片", "share_type", "保存图片", "is_success", false,  "fail_reason", "图片生成失败")
                return
            }
            val bitmapImg = image.bitmap
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                ToastUtils.showToast(context, "sdcard未使用")
                AnalyticsTracker.getInstance()
                    .track("shareResult_HY_Doc", "page_name", "我的名片", "share_type", "保存图片", "is_success", false,  "fail_reason", "sdcard未使用")
                return
            }
            // Assigned only in the pre-Q branch, where it is used as the title for insertImage.
            val bitmapName : String
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                saveBitmapToMediaStore(bitmapImg)
            } else {
                bitmapName = "IMG_" + System.currentTimeMillis() + ".jpg"
                // 获取SDCard指定目录下
                val path = saveBitmapToFile(bitmapImg)
                // 其次把文件插入到系统图库
                MediaStore.Images.Media.insertImage(context.contentResolver, path, bitmapName, null)
                // 最后通知图库更新
                context.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + path)
                    )
                )
            }

            // Success is tracked only when neither early return nor an exception happened.
            AnalyticsTracker.getInstance()
                .track("shareResult_HY_Doc", "page_name", "我的名片", "share_type", "保存图片", "is_success", true)
            ToastUtils.showToast(context, "名片已经保存到系统相册！")
        }
        catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(context, "2-保存失败！")
            AnalyticsTracker.getInstance()
                .track("shareResult_HY_Doc", "page_name", "我的名片", "share_type", "保存图片", "is_success", false,  "fail_reason", "图片生成失败")

        }
    }

    /**
     * The image and name are stored before show() so that onClick reads them on the next tap.
     */
    fun showShare(name: String?, drawable: Drawable?) {
        cardImage = drawable
        cardName = name
        super.show()

    }

    @OnClick(
        R.id.tv_cancel,
        R.id.layout_wechat,
        R.id.layout_moment,
        R.id.layout_download
    )
    /**
     * Cancel and both share buttons dismiss the dialog, while save leaves it open. The share
     * buttons differ only in the platform name they pass.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_cancel -> dismiss()

            R.id.layout_wechat->{
                if(cardImage == null){
                    val strUrl = shareUrl
                    ShareHelper.getInstance().shareWebPage(Wechat.Name,
                        shareTitle,
                        shareTypeName,
                        shareInfo,
                        shareLogoImg,
                        strUrl)
                }else{
                    // Each tap writes a new image file through saveImage and shares its path,
                    // which may be null.
                    ShareHelper.getInstance().shareImage(Wechat.Name,
                        saveImage(cardImage))
                }
                dismiss()
            }
            R.id.layout_moment->{
                if(cardImage == null){
                    val strUrl = shareUrl
                    ShareHelper.getInstance().shareWebPage(WechatMoments.Name,
                        shareTitle,
                        shareTypeName,
                        shareInfo,
                        shareLogoImg,
                        strUrl)
                }else{
                    ShareHelper.getInstance().shareImage(WechatMoments.Name,
                        saveImage(cardImage))
                }
                dismiss()
            }
            R.id.layout_download -> {
                saveToAlbum(cardImage)
            }

        }
    }


    /**
     * Fields are assigned before binding; the hidden views leave only the share buttons and
     * cancel. Since cardImage is never set here, sharing goes down the web-page branch.
     */
    constructor(
        context: Context,
        tittle: String?,
        typeName: String?,
        shareInfo: String?,
        logoImg: String?,
        url: String?
    ) : super(context, R.style.BottomSheetTransparent) {
        setCancelable(true)
        setContentView(R.layout.bottom_dialog_share)
        shareTitle = tittle
        this.shareInfo = shareInfo
        shareTypeName = typeName
        shareLogoImg = logoImg
        shareUrl = url
        ButterKnife.bind(this)
        titleText!!.visibility = View.GONE //标题
        layout_download!!.visibility = View.GONE //保存
        tb_info!!.visibility = View.GONE //名片
        tv_cancel!!.visibility = View.VISIBLE //取消
    }

}
