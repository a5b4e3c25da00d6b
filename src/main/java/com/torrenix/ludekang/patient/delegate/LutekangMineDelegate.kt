/*
 * Adapts the doctor's "Mine" page to this app. Clicks on the header photo and name are consumed so
 * the base delegate ignores them, initView hides a fixed set of menu entries together with their
 * divider lines, and once user info loads the header is filled from UserManager's cached doctor
 * info. onResume is overridden with an empty body, so the base delegate's resume work does not run
 * for this page.
 */
package com.torrenix.ludekang.patient.delegate

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.torrenix.basics.view.widget.CircleImageView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.MineFragment
import com.torrenix.employ.helper.delegate.base.BaseMineDelegate
import app.imageloader.ImageLoaderHolder
import per.wsj.library.AndRatingBar

class LutekangMineDelegate(mineFragment: MineFragment) : BaseMineDelegate(mineFragment) {

    /**
     * Every lookup goes through requireView(), which throws IllegalStateException when the
     * fragment has no view, so these methods must only run while the fragment's view exists.
     */
    private val mineFragment: MineFragment = mineFragment

    /**
     * Returning true marks the click as handled; doctor_header and doctor_name stop here, and
     * every other id falls through to the base handling.
     */
    override fun onViewClick(view: View): Boolean {
        return when (view.id) {
            R.id.doctor_header,
            R.id.doctor_name -> {
                true
            }
            else -> {
                super.onViewClick(view)
            }
        }
    }

    override fun initView() {
        super.initView()

        // Each line here uses a plain findViewById result, so if any of these ids is absent from
        // the layout the null view makes the visibility assignment throw; the layout must contain
        // all of them.
        mineFragment.requireView().findViewById<LinearLayout>(R.id.ll_doctory_vip_mine_view).visibility =
            View.GONE
        mineFragment.requireView().findViewById<TextView>(R.id.mine_inquiry_record).visibility =
            View.GONE
        mineFragment.requireView().findViewById<View>(R.id.line_inquiry).visibility = View.GONE
        mineFragment.requireView().findViewById<TextView>(R.id.mine_prescription).visibility =
            View.GONE
        mineFragment.requireView().findViewById<View>(R.id.line_prescription).visibility =
            View.GONE
        mineFragment.requireView().findViewById<TextView>(R.id.mine_new_sign_setting).visibility =
            View.GONE
        mineFragment.requireView().findViewById<TextView>(R.id.mine_sign_setting).visibility =
            View.GONE
        mineFragment.requireView().findViewById<View>(R.id.line_sign).visibility = View.GONE
        mineFragment.requireView().findViewById<TextView>(R.id.mine_local_sign_setting).visibility =
            View.GONE
        mineFragment.requireView().findViewById<View>(R.id.line_local_sign).visibility =
            View.GONE
        mineFragment.requireView().findViewById<TextView>(R.id.mine_my_income).visibility =
            View.GONE
        mineFragment.requireView().findViewById<View>(R.id.my_income_line).visibility =
            View.GONE
        mineFragment.requireView().findViewById<TextView>(R.id.mine_online_activities).visibility =
            View.GONE
        mineFragment.requireView().findViewById<View>(R.id.mine_online_activities_line).visibility =
            View.GONE
        mineFragment.requireView().findViewById<TextView>(R.id.mine_my_assistant).visibility =
            View.GONE
        mineFragment.requireView().findViewById<View>(R.id.mine_my_assistant_line).visibility =
            View.GONE
        mineFragment.requireView().findViewById<TextView>(R.id.mine_my_testingrecord).visibility =
            View.GONE
        mineFragment.requireView().findViewById<View>(R.id.mine_my_testingrecord_line).visibility =
            View.GONE
        mineFragment.requireView().findViewById<TextView>(R.id.mine_mybank_card).visibility =
            View.GONE
        mineFragment.requireView().findViewById<View>(R.id.mine_mybank_card_line).visibility =
            View.GONE
        mineFragment.requireView().findViewById<TextView>(R.id.mine_find_assistant).visibility =
            View.GONE
        mineFragment.requireView().findViewById<View>(R.id.mine_find_assistant_line).visibility =
            View.GONE
        mineFragment.requireView().findViewById<TextView>(R.id.v2_mine_find_agent).visibility =
            View.GONE
        mineFragment.requireView().findViewById<View>(R.id.v2_mine_find_agent_line).visibility =
            View.GONE
    }

    override fun onUserInfoLoaded() {
        super.onUserInfoLoaded()

        // With no cached doctor info the method returns here, leaving the header as the base
        // delegate set it.
        val doctorInfoBean = UserManager.instance.doctorInfo ?: return

        // The ?. calls skip these views when the layout lacks them, unlike the plain lookups
        // further down.
        mineFragment.requireView().findViewById<TextView>(R.id.doctor_auth)?.visibility =
            View.GONE
        mineFragment.requireView().findViewById<AndRatingBar>(R.id.doctor_level_star)?.visibility =
            View.VISIBLE
        mineFragment.requireView().findViewById<AndRatingBar>(R.id.doctor_level_star)?.rating =
            0F

        // TextUtils.isEmpty treats null and "" alike, so a null realName, for example, is shown as
        // an empty string.
        mineFragment.requireView().findViewById<TextView>(R.id.doctor_name).text =
            if (TextUtils.isEmpty(doctorInfoBean.realName)) "" else doctorInfoBean.realName
        mineFragment.requireView().findViewById<TextView>(R.id.doctor_team).text =
            if (TextUtils.isEmpty(doctorInfoBean.laboratoryName)) "" else doctorInfoBean.laboratoryName

        // Loads headUrl into the circular avatar, passing icon_default_head as the default image.
        ImageLoaderHolder.getInstance().load(
            mineFragment.requireView().findViewById<CircleImageView>(R.id.doctor_photo),
            doctorInfoBean.headUrl,
            R.drawable.icon_default_head
        )
        // This runs after the rating bar was shown at the top of the method, so the bar ends up
        // hidden; only its rating of 0 carries over.
        mineFragment.requireView().findViewById<AndRatingBar>(R.id.doctor_level_star).visibility =
            View.GONE
    }

    override fun onResume() {
        // do nothing
    }
}
