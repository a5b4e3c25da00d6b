/*
 * Builds the fragment for a tab position and puts its arguments in a Bundle. Position 0 gives a
 * UserInfoFragment, position 1 gives a PatientHistoryFragment, and any other position gives null.
 * Each call replaces the static map with a new empty one before the lookup, then stores the result
 * under its position.
 */
package com.torrenix.doctor.module.main.fragment;

import android.os.Bundle;

import com.torrenix.basics.base.BaseFragment;
import com.torrenix.doctor.module.main.bean.InquiryDrugBean;

import java.util.HashMap;

public class InquiryFragmentFactory {
    private static HashMap<Integer, BaseFragment> fragments;

    public static BaseFragment getFragment(int position, long recordId, boolean value, long storeId, InquiryDrugBean inquiryDrugBean) {
        BaseFragment fragment = null;
        fragments = new HashMap<>();

        fragment = fragments.get(position);
        if (fragment != null) {
            return fragment;
        }

        Bundle bundle;
        switch (position) {
            case 0:
                fragment = new UserInfoFragment();
                bundle = new Bundle();
                bundle.putBoolean("CHAT_RECORD", value);
                // storeId is put only when value is true, so with value false the UserInfoFragment
                // gets no storeId key.
                if(value){
                    bundle.putLong("storeId", storeId);
                }

                bundle.putLong("recordId", recordId);

                bundle.putSerializable("intentDrugs", inquiryDrugBean);
                fragment.setArguments(bundle);
                break;

            case 1:
                fragment = new PatientHistoryFragment();
                bundle = new Bundle();
                bundle.putBoolean("CHAT_RECORD", value);
                bundle.putLong("recordId", recordId);
                fragment.setArguments(bundle);
                break;
        }

        fragments.put(position, fragment);
        return fragment;
    }
}
