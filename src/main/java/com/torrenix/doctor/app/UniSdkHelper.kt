/*
 * Manages one uni mini-program: SDK setup, package download and install, and opening it.
 * openUniApp compares the installed package version with the version code stored in KvStore. When
 * the installed one is older or absent, it clears the cache and calls checkUpdate with a retry
 * callback that reopens the app after a successful install. checkUpdate queries the update server
 * through XUpdate with the stored version and downloads the package. It releases the package to
 * the run path and records the new version only when the release reports code 1. Shared state is
 * the last opened handle and the two environment-prefixed KvStore entries.
 */
package com.torrenix.doctor.app

import android.content.Context
import com.torrenix.doctor.constant.Constant
import com.torrenix.doctor2.utils.ext.logCatchError
import com.torrenix.library.utils.FilePathUtils
import com.torrenix.library.utils.KvStore
import com.google.gson.Gson
import com.xuexiang.xupdate.proxy.IUpdateHttpService
import config.AppEnv
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.Interface.IUniMP
import io.dcloud.feature.sdk.MenuActionSheetItem
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import com.xuexiang.xupdate.XUpdate
import logging.LogUtils as Logger
import cache.CacheUtils
import analytics.AnalyticsTracker
import app.common.ToastUtils

object UniSdkHelper {

    /**
     * Assigned only by openUniApp; outside code can read it but not replace it.
     */
    var torriLio: IUniMP? = null
        private set
    /**
     * Prefixing with the environment keeps separate stored versions per environment, e.g. env
     * "test" gives "testUniSdkVersionCode".
     */
    val uniVersionCodeKey by lazy { "${AppEnv.env}UniSdkVersionCode" }
    val uniVersionNameKey by lazy { "${AppEnv.env}UniSdkVersionName" }

    fun initUniSdk(context: Context){
        // Returning early makes repeated calls harmless once the SDK reports it is initialized.
        if (DCUniMPSDK.getInstance().isInitialize) return

        // The "gy" tag is what onMenuClick matches to recognise this menu entry.
        val item1 = MenuActionSheetItem("关于", "gy")
        val items: MutableList<MenuActionSheetItem> = ArrayList()
        items.add(item1)

        val config = DCSDKInitConfig.Builder()
            .setCapsule(true)
            .setMenuDefFontSize("16px")
            .setEnableBackground(false)
            .setMenuDefFontColor("#000000")
            .setMenuDefFontWeight("normal")
            .setMenuActionSheetItems(items)
            .build()

        DCUniMPSDK.getInstance().initialize(context, config)
        DCUniMPSDK.getInstance().setDefMenuButtonClickCallBack { s, action -> onMenuClick(s, action) }
    }

    fun checkUpdate(activity: Context, callback: IUpdateHttpService.DownloadCallback?){
        if(!DCUniMPSDK.getInstance().isInitialize){
            initUniSdk(activity.applicationContext)
        }
        // After clearUniCache these read -1 and "", and those values are sent as the current
        // version.
        val versionCode = KvStore.obtain(activity).getInt2(uniVersionCodeKey)
        val versionName = KvStore.obtain(activity).getString2(uniVersionNameKey)
        XUpdate
            .newBuild(activity)
            .param("appId", AppEnv.env)
            .param("appType", 1)
            .param("versionCode", versionCode)
            .param("versionName", versionName)
            .apkCacheDir(FilePathUtils.getInternalFileDir(activity.applicationContext, Constant.wgtDir).path)
            .prompter{ updateEntity, updateProxy, promptEntity ->
                promptEntity.isSupportBackgroundUpdate = !updateEntity.isForce
                val downloadUrl = updateEntity.downloadUrl

                val dirFile = File(updateEntity.apkCacheDir)
                if (!dirFile.exists()) {
                    dirFile.mkdirs()
                }
                // Each download goes into a subdirectory named after the new version name, under
                // the fixed package file name.
                val filePath = dirFile.toString() + File.separator + updateEntity.versionName
                val fileName = "__UNI__XXXXXXX.wgt"
                Logger.log(
                    "开始下载更新文件, 下载地址:" + downloadUrl + ", 保存路径:" + filePath
                            + ", 文件名:" + fileName
                )
                updateEntity.iUpdateHttpService.download(
                    downloadUrl,
                    filePath,
                    fileName,
                    object : IUpdateHttpService.DownloadCallback {

                        override fun onSuccess(file: File?) {
                            try{
                                val mDCTorriLioReleaseConfiguration =
                                    UniMPReleaseConfiguration()
                                mDCTorriLioReleaseConfiguration.wgtPath = file?.absolutePath
                                // Release result code 1 counts as success; any other code is
                                // reported to the caller with pArgs as the error message.
                                DCUniMPSDK.getInstance().releaseWgtToRunPath("__UNI__XXXXXXX", mDCTorriLioReleaseConfiguration
                                )  { code, pArgs ->
                                    if (code == 1) {
                                        // The version is stored only after a successful release,
                                        // so a failed release keeps the old or reset value and the
                                        // next open tries again.
                                        KvStore.obtain(activity).putInt(uniVersionCodeKey, updateEntity.versionCode.toInt())
                                        KvStore.obtain(activity).putString(uniVersionNameKey, updateEntity.versionName)
                                        callback?.onSuccess(file)
                                    } else {
                                        callback?.onError(IllegalStateException(pArgs.toString()));
                                    }
                                }
                            } catch (catchError: Throwable){
                                // Catches failures thrown while starting the release and reports
                                // them to the caller with the full stack trace logged.
                                val sw = StringWriter()
                                val pw = PrintWriter(sw)
                                catchError.printStackTrace(pw)
                                callback?.onError(catchError)
                                logCatchError(sw.toString())
                            }
                        }

                        // The remaining callbacks just forward download events to the caller's
                        // callback, which may be null.
                        override fun onStart() {
                            callback?.onStart()
                        }

                        override fun onError(e: Throwable?) {
                            callback?.onError(e)
                        }

                        override fun onProgress(progress: Float, total: Long) {
                            callback?.onProgress(progress, total)
                        }

                    })
            }.updateUrl("${AppEnv.host}/upgrade/getUpgradeInfo").update()
    }


    /**
     * 打开uni app
     */
    fun openUniApp(context: Context, path: String): IUniMP? {
        try {
            /**1. 是否初始化**/
            if (!DCUniMPSDK.getInstance().isInitialize) {
                initUniSdk(context.applicationContext)
            }
            /**2. 判断版本号是否相同**/
            val wgtVersionCode = DCUniMPSDK.getInstance().getAppVersionInfo("__UNI__XXXXXXX")
                ?.get("code")?.let {
                    // The installed version code is cast to Int; when no version info or code
                    // exists, it counts as 0.
                    it as Int
                } ?: 0
            val versionCode = KvStore.obtain(context).getInt2(uniVersionCodeKey)

            /**2.1 版本不一致 OR 不存在 -> 更新wgt**/
            val wgtNotEq = wgtVersionCode < versionCode
            if (wgtNotEq || !DCUniMPSDK.getInstance().isExistsApp("__UNI__XXXXXXX")) {
                clearUniCache(context)
                checkUpdate(context, UniOpenRetryCallback(context,path))
                // Returns null here; the app is opened later by UniOpenRetryCallback once the
                // download and release succeed.
                return null
            }

            /**2.2 版本没变化 -> 打开缓存uni应用**/
            val mDCTorriLioOpenConfiguration = UniMPOpenConfiguration()
            /** 2.21 传递用户信息 */
            mDCTorriLioOpenConfiguration.extraData.put("userInfo", Gson().toJson(UserManager.getInstance().doctorInfo));

            /** 2.21 传递 hisAuthorizationDic 是认证信息的值 */
            val authorizationDic = LinkedHashMap<String, String>();
            // The token and cookie values are packed into one JSON map and passed as extra data
            // for the mini-program to read.
            authorizationDic["token"] = UserManager.getInstance().userInfo.token
            authorizationDic["X-XSRF-TOKEN"] = UserManager.getInstance().cookie.xsfrToken
            authorizationDic["Authorization"] = UserManager.getInstance().cookie.authorization
            mDCTorriLioOpenConfiguration.extraData.put("hisAuthorizationDic", Gson().toJson(authorizationDic));

            mDCTorriLioOpenConfiguration.path = path //需要打开的页面路径
            // The opened handle is kept in torriLio and also returned.
            torriLio = DCUniMPSDK.getInstance().openTorriLio(context.applicationContext, "__UNI__XXXXXXX", mDCTorriLioOpenConfiguration);

            /** 2.3 data analysis **/
            AnalyticsTracker.getInstance().track("startuni_HY_Doc", "path", path)
            return torriLio
        } catch (exception: Exception) {
            // Any exception during the check or open shows a retry toast and falls through to
            // return null.
            exception.printStackTrace()
            ToastUtils.showToast(context, "请求失败，请重试")
        }
        return null
    }

    /**
     * clear uni wgt cache, for check update
     */
    fun clearUniCache(context: Context) {
        // Deletes the downloaded packages and resets the stored version to "" and -1, so the next
        // check starts from no version.
        CacheUtils.deleteDir(FilePathUtils.getInternalFileDir(context.applicationContext, Constant.wgtDir))
        KvStore.obtain(context).putString(uniVersionNameKey, "")
        KvStore.obtain(context).putInt(uniVersionCodeKey, -1)
    }

    /**
     * checkUpdate reports success only after the release returns code 1, so the reopen triggered
     * here sees matching versions and opens the app.
     */
    private class UniOpenRetryCallback(private val context: Context, private val path: String) : UpdateDownloadCallback() {

        override fun onSuccess(file: File?) {
            super.onSuccess(file)
            openUniApp(context, path)
        }

        override fun onError(e: Throwable?) {
            super.onError(e)
            ToastUtils.showToast(context, "请求失败，请重试");
        }

    }

    /**
     * 自定义菜单按钮的回调方法
     *
     * @param s    按钮内容
     * @param tag 识别哪个按钮的表示
     */
    private fun onMenuClick(s: String, tag: String) {
        // The tag matches the "gy" entry registered in initUniSdk.
        if (tag == "gy") {

        }
    }


}
