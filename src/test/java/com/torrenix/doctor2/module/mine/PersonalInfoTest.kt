/*
 * The test goes from settings into personal information management. It checks the permission list,
 * with the camera permission granted through Robolectric and the recording permission left
 * ungranted. It then opens the collected-information list and one module's details.
 */
package com.torrenix.doctor2.module.mine

import android.Manifest
import androidx.recyclerview.widget.RecyclerView
import com.torrenix.doctor.R
import com.torrenix.doctor2.module.AppFlow
import com.torrenix.doctor2.module.auth.LoginFlow
import com.torrenix.doctor2.permission.PermissionManagerActivity
import com.torrenix.doctor2.permission.PersonalManagerActivity
import com.torrenix.standin.StandInBackend
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J49: settings → personal information: the permissions with their state, and what the app collected per module. */
@RunWith(RobolectricTestRunner::class)
class PersonalInfoTest {
    @Before fun backend() { StandInBackend.start() }
    @After fun stop() { StandInBackend.shutdown() }

    @Test
    fun permissionsAndCollectedInfo() {
        LoginFlow.click(AppFlow.tab(3, "/main/mine").requireView().findViewById(R.id.mine_settings))
        LoginFlow.click(AppFlow.follow(SettingV2Activity::class.java).findViewById(R.id.settings_management))
        val personal = AppFlow.follow(PersonalManagerActivity::class.java)

        // The permission is granted before the permissions screen opens, so the screen's list is
        // built with camera already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Inside PersonalManagerActivity, the id settings_management opens the permissions screen.
        LoginFlow.click(personal.findViewById(R.id.settings_management))
        val perms = AppFlow.follow(PermissionManagerActivity::class.java).findViewById<RecyclerView>(R.id.permissionRv)
        assertTrue(AppFlow.texts(AppFlow.row(perms, "相机权限")).contains("已开启"))
        // The recording permission is never granted in this test, so its row offers "去设置" instead
        // of a state.
        assertTrue(AppFlow.texts(AppFlow.row(perms, "录音权限")).contains("去设置"))

        // The click goes to the personal screen kept from before, not to the permissions screen.
        LoginFlow.click(personal.findViewById(R.id.personalInfoRecord))
        val modules = AppFlow.follow(PersonalInfoCollectionListActivity::class.java).findViewById<RecyclerView>(R.id.rv_collection_list)
        LoginFlow.click(AppFlow.row(modules, "账号信息"))
        // The returned row is unused; the line only checks that the module's detail list has a
        // phone-number row.
        AppFlow.row(AppFlow.follow(PersonalInfoCollectDetailActivity::class.java).findViewById(R.id.rv_collect_detail_list), "手机号")
    }
}
