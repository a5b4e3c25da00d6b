/*
 * Collects permission names on a helper made for each request, then request() checks them against
 * the context. When none is denied the callback answers at once; otherwise a headless fragment
 * added to the context's FragmentActivity asks for the whole list and reports the split back. The
 * callback may get hasPermission, noPermission, or both, in that order. Static helpers check
 * permissions without asking and open the app's settings page.
 */
package com.torrenix.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Checks and asks for runtime permissions; opens the app's system settings page. */
public final class PermissionHelper {

    private final Context context;
    /**
     * Every permission(...) call appends here; duplicates are kept and passed on as they are.
     */
    private final List<String> permissions = new ArrayList<>();

    private PermissionHelper(Context context) {
        this.context = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    public static PermissionHelper getInstance(Context context) {
        return with(context);
    }

    public PermissionHelper permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionHelper permission(String[][] groups) {
        for (String[] group : groups) {
            permission(group);
        }
        return this;
    }

    public PermissionHelper permissions(String... permissions) {
        return permission(permissions);
    }

    public void callback(PermissionCallback callback) {
        request(callback);
    }

    /**
     * Answers at once when all are granted; otherwise asks the user through the activity and
     * answers with what was granted and what was denied.
     */
    public void request(PermissionCallback callback) {
        // An empty list has nothing denied, so it answers hasPermission with an empty list and
        // true.
        List<String> denied = denied(context, permissions);
        if (denied.isEmpty()) {
            callback.hasPermission(new ArrayList<>(permissions), true);
            return;
        }
        FragmentActivity activity = activity(context);
        // With no FragmentActivity behind the context nothing can be asked, so only the denial is
        // reported, with quick false.
        if (activity == null) {
            callback.noPermission(denied, false);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // The fragment asks for the full list, not just the denied names, so names already granted
        // come back in granted.
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.callback = callback;
        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state; the fragment's onCreate then asks.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "PermissionHelper").commitAllowingStateLoss();
    }

    public static boolean hasPermission(Context context, String... permissions) {
        return denied(context, Arrays.asList(permissions)).isEmpty();
    }

    public static boolean isGranted(Context context, String[][] groups) {
        for (String[] group : groups) {
            if (!hasPermission(context, group)) {
                return false;
            }
        }
        return true;
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an Activity, such as the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static List<String> denied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    private static FragmentActivity activity(Context context) {
        // Unwraps wrapper contexts, such as a themed wrapper around the activity, until it reaches
        // a FragmentActivity or a context that is not a wrapper.
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof FragmentActivity ? (FragmentActivity) context : null;
    }

    /** Headless fragment that carries one request through the activity. */
    public static final class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated fragment is rebuilt without its fields, so callback is null; it removes
            // itself instead of asking with nothing to report to.
            if (callback == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            // Set when any denied name has no rationale to show, which the callback reads as never
            // to be asked again.
            boolean never = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    never |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            // An empty result, as from an interrupted request, counts every requested name as
            // denied, with never still false.
            if (names.length == 0) {
                denied.addAll(Arrays.asList(permissions));
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Example: if A is granted and B is denied with a rationale, the callback gets
            // hasPermission([A], false), then noPermission([B], false).
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.noPermission(denied, never);
            }
        }
    }
}
