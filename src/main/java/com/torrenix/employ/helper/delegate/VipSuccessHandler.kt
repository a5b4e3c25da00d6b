/*
 * Shows the VIP level as stars and a name, feeds the banner, and reports a newly reached level to
 * the meeting view model.
 */
package com.torrenix.employ.helper.delegate

import com.torrenix.doctor2.module.WorkFragment
import com.torrenix.doctor2.module.mine.bean.DoctorVipBeen

internal class VipSuccessHandler(
        private val fragment: WorkFragment,
        private val delegate: CommunityWrokFragmentDelegate
) : Function1<DoctorVipBeen, Unit> {
    override fun invoke(v: DoctorVipBeen) {
        val vipBeen = v
        fragment.doctorVIPStar.rating = vipBeen.level.toFloat()
        fragment.doctorVIPName.text = vipBeen.levelName
        // Changes the bean's own list so that levelMessage becomes the first banner item; each
        // call on the same bean inserts it again.
        vipBeen.rotationBenefits.add(0, vipBeen.levelMessage)
        CommunityWrokFragmentDelegate.onBannerNewsChanged(delegate, vipBeen.rotationBenefits)
        if (vipBeen.newLevelFlag) {
            delegate.meetingViewModel.notifyNewLevel(vipBeen.level)
        }
    }

}
