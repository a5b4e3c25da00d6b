/*
 * Shows a web page titled 学习天地 whose address ApiHosts builds from the path /learningWorld, and
 * hides the parent's back button once the parent's data setup has run.
 */
package com.torrenix.doctor2.module;

import android.os.Bundle;
import android.view.View;

import com.torrenix.doctor2.core.ApiHosts;
import com.torrenix.doctor2.module.web.WebFragmentV2;

/**
 * Des: 学习天地
 */

public class LearningFragment extends WebFragmentV2 {

    public LearningFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "学习天地");
        bundle.putString("url", ApiHosts.getMAiCenterUrl("/learningWorld"));
        setArguments(bundle);
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
        btnSysBack.setVisibility(View.INVISIBLE);
    }


}
