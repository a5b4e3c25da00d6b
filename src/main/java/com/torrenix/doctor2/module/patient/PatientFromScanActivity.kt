/*
 * Shows patients added by scanning a code, split across two PatientListRegisterFragment pages
 * built with 0 and 1. The pages sit in a ViewPager that is linked to a TabLayout. All setup
 * happens in IntialComponent, after the superclass call and setContentView. Selecting or
 * reselecting a tab sends an analytics event. The "from" intent extra is reported as the source
 * when the page ends.
 */
package com.torrenix.doctor2.module.patient

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.torrenix.doctor.R
import com.torrenix.doctor2.core.MultiActivity
import com.google.android.material.tabs.TabLayout
import analytics.AnalyticsTracker

/**
 *
 *
 * 扫码 患者页面
 */

class PatientFromScanActivity : MultiActivity() {


    private var source: String? = null

    override fun IntialComponent(bundle: Bundle?) {

        super.IntialComponent(bundle)
        super.setContentView(R.layout.activity_scan_patient)
        // Null when the extra is absent; it is passed to tracking unchanged.
        this.source = intent.getStringExtra("from")

        findViewById<TextView>(R.id.tv_title).text = "扫码患者"
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener { onBackClick(it) }

        val fragments = ArrayList<Fragment>()
        // Insertion order fixes the page positions: the fragment built with 0 becomes page 0 and
        // gets titles[0], and the one built with 1 becomes page 1.
        val unRegistered = PatientListRegisterFragment(0)
        val registered = PatientListRegisterFragment(1)
        //  初始化添加未注册 和已注册
        fragments.add(unRegistered);
        fragments.add(registered);


        findViewById<ViewPager>(R.id.viewpager).adapter =
            TabPagerAdapter(supportFragmentManager, fragments);
        // With two pages, a limit of 2 keeps both fragments alive while the other one is shown.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 2;

        // Tab labels come from TabPagerAdapter.getPageTitle.
        findViewById<TabLayout>(R.id.tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager));
        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselecting a tab sends the same event as selecting it. icon_id is the position
                // plus one, so the first tab reports 1 and the second reports 2.
                sendSensorsData(
                    "scanCodePatientIconClick_HY_Doc",
                    "page_name",
                    mPageName,
                    "icon_name",
                    tab?.text.toString(),
                    "icon_id",
                    tab!!.position + 1
                )
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                sendSensorsData(
                    "scanCodePatientIconClick_HY_Doc",
                    "page_name",
                    mPageName,
                    "icon_name",
                    tab?.text.toString(),
                    "icon_id",
                    tab!!.position + 1
                )
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        });
    }

    private fun onBackClick(it: View) {
        finish()
    }

    /**
     * Returns fragments by position. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible
     * page reach the resumed state. A null FragmentManager throws at fm!!.
     */
    class TabPagerAdapter(
        fm: FragmentManager?,
        private val fragments: ArrayList<Fragment>
    ) :
        FragmentPagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Indexed by page position, so it needs at least as many entries as the fragments list.
         */
        private val titles = arrayOf("未注册患者", "已注册患者")

        override fun getItem(position: Int): Fragment {
            return fragments.get(position)
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    override fun trackEndPage() {
        AnalyticsTracker.track(
            this,
            mScreenViewEventName,
            "page_name",
            mPageName,
            "source",
            source
        );
    }

    override fun initEventName(): String = "scanCodePatient_HY_Doc"


    override fun initPageName(): String = "扫码患者"
}
