/*
 * Fills in the doctor header of the mine screen and decides which menu rows appear. initView
 * registers an observer on the doctor-info data from activityUserViewModel. On success it copies
 * the name into UserManager's doctor info, loads the photo and sets the name and title text. It
 * then shows either the star rating or an authentication prompt, depending on the doctor's status.
 * initView also hides the sign, prescription and inquiry rows outright. onShow runs each time the
 * page is shown; it rereads four boolean flags from KvStore and shows or hides the income,
 * assistant, testing-record and bank-card rows together with their divider lines.
 */
package com.torrenix.doctor2.module.mine.delegate

import android.view.View
import android.widget.TextView
import app.imageloader.ImageLoaderHolder
import com.torrenix.basics.view.widget.CircleImageView
import com.torrenix.doctor.R
import com.torrenix.doctor.app.UserManager
import com.torrenix.doctor2.module.MineFragment
import com.torrenix.employ.helper.delegate.base.BaseMineDelegate
import com.torrenix.library.utils.KvStore
import per.wsj.library.AndRatingBar

class CommunityMineFragmentDelegate(mineFragment: MineFragment) : BaseMineDelegate(mineFragment) {

    /**
     * Holds the constructor's fragment so the observer and onShow can reach its view, context and
     * view lifecycle owner.
     */
    private val fragment = mineFragment

    override fun initView() {
        super.initView()
        // The observer is tied to the view lifecycle so it stops with the view; the callback still
        // looks views up through fragment.view?, so a missing view leaves the header untouched
        // instead of throwing.
        activityUserViewModel.getDoctorInfoActuator().observe(fragment.viewLifecycleOwner) {
            onSuccess { doctor ->
                UserManager.getInstance().doctorInfo.doctorUserName = doctor.name
                ImageLoaderHolder.getInstance().load(fragment.view?.findViewById<CircleImageView>(R.id.doctor_photo), doctor.headUrl, R.drawable.v2_ic_doctor_default)
                // A null name becomes empty text rather than the string "null".
                fragment.view?.findViewById<TextView>(R.id.doctor_name)?.text = if (null == doctor.name) "" else doctor.name
                // The title is concatenated onto an empty string, so any non-null value is shown
                // through its string form.
                fragment.view?.findViewById<TextView>(R.id.doctor_team)?.text = if (null == doctor.doctorTitle) "" else "" + doctor.doctorTitle
                when (doctor.status) {
                    // Status 1, 8, 9 or 10 shows the star rating and hides the authentication
                    // prompt; every other status does the reverse.
                    1, 8, 9, 10 -> {
                        fragment.view?.findViewById<TextView>(R.id.doctor_auth)?.visibility = View.GONE
                        fragment.view?.findViewById<AndRatingBar>(R.id.doctor_level_star)?.visibility = View.VISIBLE
                    }
                    else -> {
                        fragment.view?.findViewById<TextView>(R.id.doctor_auth)?.visibility = View.VISIBLE
                        fragment.view?.findViewById<AndRatingBar>(R.id.doctor_level_star)?.visibility = View.GONE
                        // Status 0 gets the pending icon and a waiting message, and 2 gets the
                        // refused icon with a resubmit message. Any other value, for example 3,
                        // gets the refused icon with a prompt to go and authenticate.
                        when (doctor.status) {
                            0 -> {
                                fragment.view?.findViewById<TextView>(R.id.doctor_auth)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.v2_ic_auth_status_0, 0, 0, 0)
                                fragment.view?.findViewById<TextView>(R.id.doctor_auth)?.text = "待审核，请耐心等待"
                            }
                            2 -> {
                                fragment.view?.findViewById<TextView>(R.id.doctor_auth)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_refused, 0, 0, 0)
                                fragment.view?.findViewById<TextView>(R.id.doctor_auth)?.text = "认证未通过，重新提交"
                            }
                            else -> {
                                fragment.view?.findViewById<TextView>(R.id.doctor_auth)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_refused, 0, 0, 0)
                                fragment.view?.findViewById<TextView>(R.id.doctor_auth)?.text = "未认证，前往认证"
                            }
                        }
                    }
                }
            }
        }

        // These rows and their lines are hidden on every init; requireView and !! throw if the
        // view is not yet created.
        fragment.requireView().findViewById<TextView>(R.id.mine_sign_setting)!!.visibility = View.GONE
        fragment.requireView().findViewById<View>(R.id.line_sign)!!.visibility = View.GONE
        fragment.requireView().findViewById<TextView>(R.id.mine_prescription)!!.visibility = View.GONE
        fragment.requireView().findViewById<View>(R.id.line_prescription)!!.visibility = View.GONE
        fragment.requireView().findViewById<TextView>(R.id.mine_inquiry_record)!!.visibility = View.GONE
        fragment.requireView().findViewById<View>(R.id.line_inquiry)!!.visibility = View.GONE
    }

    override fun onShow() {
        super.onShow()
        // A key that was never written defaults to true, so a row stays visible until false is
        // stored. The flags are read on every show, so a stored change appears the next time the
        // page is shown.
        val showShouru = KvStore.obtain(fragment.requireContext()).getBooleanWithDefault("PAGES_SHOURU", true)
        val showYonyao = KvStore.obtain(fragment.requireContext()).getBooleanWithDefault("PAGES_YONYAO", true)
        val showKandan = KvStore.obtain(fragment.requireContext()).getBooleanWithDefault("PAGES_KANDAN", true)
        val showCard = KvStore.obtain(fragment.requireContext()).getBooleanWithDefault("PAGES_CARD", true)

        // Each row and its divider follow the same flag; for example, showCard false hides both
        // the bank card row and its line.
        fragment.requireView().findViewById<TextView>(R.id.mine_my_income)!!.visibility = if (showShouru) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<View>(R.id.my_income_line)!!.visibility = if (showShouru) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<TextView>(R.id.mine_my_assistant)!!.visibility = if (showYonyao) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<View>(R.id.mine_my_assistant_line)!!.visibility = if (showYonyao) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<TextView>(R.id.mine_my_testingrecord)!!.visibility = if (showKandan) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<View>(R.id.mine_my_testingrecord_line)!!.visibility = if (showKandan) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<TextView>(R.id.mine_mybank_card)!!.visibility = if (showCard) View.VISIBLE else View.GONE
        fragment.requireView().findViewById<View>(R.id.mine_mybank_card_line)!!.visibility = if (showCard) View.VISIBLE else View.GONE
    }

}
