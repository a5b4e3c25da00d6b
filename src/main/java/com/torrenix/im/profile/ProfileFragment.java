/*
 * Builds the profile tab: onCreateView inflates the fragment layout, then initView looks up the
 * embedded profile view and wires a click listener on the logout button. Both are found inside the
 * freshly inflated root.
 */
package com.torrenix.im.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.torrenix.doctor.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;

public class ProfileFragment extends BaseFragment {
    private View rootView;
    private ProfileLayout profileLayout;

    private void initView() {
        profileLayout = rootView.findViewById(R.id.profile_view);
        View logoutBtn = rootView.findViewById(R.id.logout_btn);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves the attaching to the fragment manager, which adds
        // the returned view to the container itself; attaching here as well would add it twice.
        rootView = inflater.inflate(R.layout.profile_fragment, container, false);
        // Must follow the inflate, because initView searches rootView.
        initView();
        return rootView;
    }
}
