/*
 * Shows a scene-specific explanation dialog before asking for runtime permissions, and skips that
 * dialog for scenes already granted. checkAndPrompt picks the dialog text from the numeric scene
 * ID. It then compares a per-scene Boolean in PreferenceManager with the library's live grant
 * check. Agreeing to the dialog leads to requestPermissions, which starts the library request with
 * a ScenePermissionCallback. That callback stores the scene flag on a grant, and may replace the
 * caller's denial callback with a dialog that opens settings.
 */
package com.torrenix.doctor2.permission

import android.app.Dialog
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.torrenix.doctor2.widget.MessageDialog
import com.torrenix.permission.PermissionCallback
import io.agora.base.PreferenceManager
import privacy.createCameraPermissionText

/**
 * 权限助手
 */
object PermissionHelper {


    fun checkAndPrompt(
        context: FragmentActivity,
        senceId: Int,
        onPermission: PermissionCallback,
        isShowQuick: Boolean = false,
        vararg permission: String
    ) {
        //根据场景ID 设置 弹窗内容
        var permissionSpannable: SpannedString = SpannedString(SpannableStringBuilder())
        // Any scene ID not listed falls to the empty else branch, so the dialog still appears, but
        // with an empty message body.
        when (senceId) {
            10002 -> {
                permissionSpannable = createCameraPermissionText(context)
            }
            10003 -> {
                val content = "将申请使用您的【相机】权限用于扫码，如拒绝授权，您将不能使用此功能，但不影响您使用平台其他功能。"
                val builder = SpannableStringBuilder()
                builder.append(content)
                permissionSpannable = SpannedString(builder)
            }
            10004 -> {
                val content = "将申请使用您的【存储】权限用于保存名片，如拒绝授权，您将不能使用此功能，但不影响您使用平台其他功能。"
                val builder = SpannableStringBuilder()
                builder.append(content)
                permissionSpannable = SpannedString(builder)
            }
            10005 -> {
                val content = "请打开【相机&录音】权限,否则视频通话功能无法正常使用"
                val builder = SpannableStringBuilder()
                builder.append(content)
                permissionSpannable = SpannedString(builder)
            }
            10006 -> {
                // This scene uses the same shared builder as 10002 and 10007 but passes
                // isShowVideoUp = true; those two use the defaults.
                permissionSpannable = createCameraPermissionText(context, isShowVideoUp = true)
            }
            10007 -> {
                permissionSpannable = createCameraPermissionText(context)
            }
            10008 -> {
                permissionSpannable =
                    SpannedString(SpannableStringBuilder("将申请使用您的【存储】权限用于保存证书，如拒绝授权，您将不能使用此功能，但不影响您使用平台其他功能。"))
            }
            10009 -> {
                permissionSpannable =
                    SpannedString(SpannableStringBuilder("将申请使用您的【相册】权限用于上传图片，如拒绝授权，您将不能使用此功能，但不影响您使用平台其他功能。"))
            }
            10010 -> {
                permissionSpannable =
                    SpannedString(SpannableStringBuilder("将申请使用您的【相机】权限用于上传图片，如拒绝授权，您将不能使用此功能，但不影响您使用平台其他功能。"))
            }
            10011 -> {
                permissionSpannable =
                    SpannedString(SpannableStringBuilder("将申请使用您的【相机】权限用于拍照或录像，如拒绝授权，您将不能使用此功能，但不影响您使用平台其他功能。"))
            }
            10012 -> {
                permissionSpannable =
                    SpannedString(SpannableStringBuilder("将申请使用您的【相册&存储】权限用于发送图片，如拒绝授权，您将不能使用此功能，但不影响您使用平台其他功能。"))
            }
            10013 -> {
                permissionSpannable =
                    SpannedString(SpannableStringBuilder("将申请使用您的【相机&录音】权限用于视频聊天，如拒绝授权，您将不能使用此功能，但不影响您使用平台其他功能。"))
            }
            10014 -> {
                permissionSpannable =
                    SpannedString(SpannableStringBuilder("将申请使用您的【录音】权限用于语音聊天，如拒绝授权，您将不能使用此功能，但不影响您使用平台其他功能。"))
            }
            10015 -> {
                val content = "将申请使用您的【存储】权限用于保存初始化配置，拒绝授权不影响您使用平台其他功能。"
                val builder = SpannableStringBuilder()
                builder.append(content)
                permissionSpannable = SpannedString(builder)
            }
            10016 -> {
                val content = "将申请使用您的【存储】权限用于保存视频，拒绝授权不影响您使用平台其他功能。"
                val builder = SpannableStringBuilder()
                builder.append(content)
                permissionSpannable = SpannedString(builder)
            }
            10017 -> {
                permissionSpannable =
                    SpannedString(SpannableStringBuilder("将申请使用您的【存储】权限用于下载协议内容，拒绝授权不影响您使用平台其他功能。"))
            }
            else -> {

            }
        }
        //检查该场景是否曾经授权过且权限已授予，否则先弹窗说明
        val hasPermission =
            com.torrenix.permission.PermissionHelper.isGranted(context, arrayOf(permission))
        // The scene ID string is the preference key, and ScenePermissionCallback.hasPermission
        // writes true under the same key. The dialog is therefore skipped only after an earlier
        // grant that went through this helper.
        val tag = senceId.toString()
        val isPermiss = PreferenceManager.get<Boolean>(tag, false)
        // Both checks are needed. If the user later revokes the permission in settings, the stored
        // flag is still true but hasPermission is false, so the explanation dialog is shown again.
        // Example: scene 10003 was granted once, then the camera was revoked; the next call shows
        // the dialog again.
        if (isPermiss && hasPermission) {
            requestPermissions(context, senceId, onPermission, isShowQuick, *permission)
            return
        }
        // The buttons are registered with ids 0 and 1, and the listener treats which == 1 as
        // agreement. Every other value takes the refusal path.
        val dialog = MessageDialog(context).apply {
            setTitle("温馨提示")
            setSpannedMessage(Gravity.CENTER, permissionSpannable)
            setWidthRatio(0.7F)
            addButton(0, "拒绝", Color.BLACK)
            addButton(1, "同意", 0xFFFE6057.toInt())
            setListener { dialog, which ->
                if (which == 1) {
                    requestPermissions(context, senceId, onPermission, isShowQuick, *permission)
                    dialog.dismiss()
                } else {
                    // Refusing here means the system prompt never appeared, so the caller gets
                    // neverAsk = false with the full requested list.
                    onPermission.noPermission(permission.toList(), false)
                    dialog.dismiss()
                }
            }
        }
        dialog.show()
    }

    /**
     * This is a shortcut with isShowQuick = false, so a permanent denial goes straight to the
     * caller and no settings dialog is shown.
     */
    fun checkPermission(
        context: FragmentActivity,
        senceId: Int,
        onPermission: PermissionCallback,
        vararg permission: String
    ) {
        checkAndPrompt(context, senceId, onPermission, false, *permission)
    }

    private fun requestPermissions(
        context: FragmentActivity,
        senceId: Int,
        onPermission: PermissionCallback,
        isShowQuick: Boolean,
        vararg permission: String
    ) {
        // arrayOf(permission) wraps the vararg array in an outer array. This is the same shape
        // that checkAndPrompt passes to isGranted.
        com.torrenix.permission.PermissionHelper.with(context)
            .permission(arrayOf(permission))
            .request(
                ScenePermissionCallback(
                    senceId,
                    onPermission, isShowQuick, context
                )
            )
    }

    /**
     * 自定义权限回调
     */
    class ScenePermissionCallback(
        private val senceId: Int,
        private val onPermission: PermissionCallback,
        private val isShowQuick: Boolean,
        private val context: FragmentActivity
    ) : PermissionCallback {
        /**
         * The flag is written before the caller is notified, whatever the value of isAll. A later
         * checkAndPrompt for this scene can then skip the explanation while the permissions stay
         * granted.
         */
        override fun hasPermission(permissions: List<String>?, isAll: Boolean) {
            PreferenceManager.put(senceId.toString(), true)
            onPermission.hasPermission(permissions, isAll)
        }

        override fun noPermission(permissions: List<String>?, neverAsk: Boolean) {
            // A settings dialog is shown only when the denial is permanent and the caller asked
            // for it. In that case the method returns without calling the caller's noPermission.
            if (neverAsk && isShowQuick) {
                val dialog = MessageDialog(context).apply {
                    setTitle("温馨提示")
                    setMessageText(Gravity.CENTER, "应用缺乏必要的权限，是否前往手动授予该权限？")
                    setWidthRatio(0.7F)
                    addButton(0, "拒绝", Color.BLACK)
                    addButton(1, "前往设置", 0xFFFE6057.toInt())
                    setListener { dialog, which ->
                        openSettingsFromDialog(this@ScenePermissionCallback.context, dialog, which)
                    }
                }
                dialog.show()
                return
            }
            onPermission.noPermission(permissions, neverAsk)
        }

        /**
         * Button 1 opens the app's system settings and then dismisses the dialog; any other button
         * only dismisses it.
         */
        private fun openSettingsFromDialog(context: FragmentActivity, dialog: Dialog, which: Int) {
            if (which == 1) {
                com.torrenix.permission.PermissionHelper.openSettings(context)
                dialog.dismiss()
            } else {
                dialog.dismiss()
            }
        }
    }
}
