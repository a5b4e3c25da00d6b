/*
 * Lists three permission groups (audio recording, storage and camera) in a RecyclerView, with one
 * row per group showing a title, a description and a status text taken from
 * PermissionParams.isGranted. Tapping any row sends the user to the system settings screen through
 * PermissionHelper.openSettings. On return, onResume rebinds the rows so the status reflects what
 * changed there. A separate description link opens a bundled HTML page in WebActivityV2.
 */
package com.torrenix.doctor2.permission

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiActivity
import com.torrenix.doctor2.module.web.WebActivityV2
import com.torrenix.permission.PermissionConstants
import com.torrenix.permission.PermissionHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.android.synthetic.main.activity_permission_manager.*

class PermissionManagerActivity : MultiActivity() {

    // Built lazily on first access from IntialComponent, and the order here is the row order; the
    // storage entry groups every permission in PermissionConstants.STORAGE into a single row.
    private val permissionItems by lazy {
        arrayListOf(
            PermissionParams(
                listOf(Manifest.permission.RECORD_AUDIO),
                "录音权限", "用户录制有声视频以及视频问诊录音沟通"
            ),
            PermissionParams(PermissionConstants.STORAGE.toList(), "存储权限", "用于您图片或视频上传"),
            PermissionParams(
                listOf(Manifest.permission.CAMERA),
                "相机权限", "实现您扫描、拍照、视频问诊"
            )
        )
    }

    override fun IntialComponent(savedInstanceState: Bundle?) {
        super.IntialComponent(savedInstanceState)
        setContentView(R.layout.activity_permission_manager)
        setStatusBarColor(R.color.white)
        ll_back.setOnClickListener { onBackClick() }

        permissionRv.layoutManager = LinearLayoutManager(this)
        // Every row leads to the same settings screen, so onItemClick ignores adapter, view and
        // position.
        permissionRv.adapter =
            PermissionAdapter(permissionItems).apply { setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) } }

        permissionDesc.setOnClickListener { onPermissionDescClick() }
    }

    @SensorsDataInstrumented
    private fun onBackClick() {
        finish()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        PermissionHelper.openSettings(this)
    }

    @SensorsDataInstrumented
    private fun onPermissionDescClick() {
        WebActivityV2.start(this,"file:///android_asset/managerlist/managerList.html","应用权限说明")
    }

    override fun onResume() {
        super.onResume()
        // Rebinds all rows so that convert re-checks isGranted after the user comes back from the
        // settings screen opened by onItemClick.
        permissionRv.adapter?.notifyDataSetChanged()
    }

    class PermissionAdapter(list: MutableList<PermissionParams>) :
        BaseQuickAdapter<PermissionParams, BaseViewHolder>(R.layout.adapter_permission_manager_item, list) {
        override fun convert(holder: BaseViewHolder, item: PermissionParams) {
            holder.getView<TextView>(R.id.permissionTitle).text = item.permissionTitle
            holder.getView<TextView>(R.id.permissionDesc).text = item.permissionDesc
            // The status is computed at bind time rather than stored in PermissionParams, which is
            // why notifyDataSetChanged in onResume is enough to refresh it.
            holder.getView<TextView>(R.id.permissionStatus).text = if (item.isGranted(context)) "已开启" else "去设置"
        }
    }
}
