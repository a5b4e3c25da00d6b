/*
 * Customises the settings screen. initView makes the cache row visible. onViewClick intercepts
 * only mycase_tv: it shows the no-permission toast and returns true to mark the click handled, and
 * every other view returns false.
 */
package com.torrenix.employ.helper.delegate

import android.view.View
import android.widget.LinearLayout
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.mine.SettingV2Activity
import com.torrenix.employ.helper.delegate.impl.ActivityDelegate

class EmploySettingDelegate(
    private val settingV2Activity: SettingV2Activity
) : ActivityDelegate {

    override fun initView() {
        settingV2Activity.findViewById<LinearLayout>(R.id.settings_cache).visibility = View.VISIBLE
    }

    override fun onViewClick(view: View): Boolean {
        if (view.id == R.id.mycase_tv) {
            PermissionToast.showNoPermissionTip(view.context)
            return true
        }
        return false
    }

    override fun onResume() {
    }

    override fun onShow() {
    }

}
