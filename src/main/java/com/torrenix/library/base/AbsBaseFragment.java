/*
 * Builds explicit intents to open activities from a fragment; both shorter forms end in
 * gStartActivity(Intent), so overriding that one catches every launch.
 */
package com.torrenix.library.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Root of the app's fragments: short ways to open a screen. */
public abstract class AbsBaseFragment extends Fragment {

    public void gStartActivity(Class<?> target) {
        gStartActivity(target, null);
    }

    public void gStartActivity(Class<?> target, Bundle extras) {
        // requireContext throws if the fragment is not attached.
        Intent intent = new Intent(requireContext(), target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        gStartActivity(intent);
    }

    public void gStartActivity(Intent intent) {
        startActivity(intent);
    }
}
