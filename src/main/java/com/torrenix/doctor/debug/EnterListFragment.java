/*
 * Debug list of the activities declared in the app's own package: onCreateView reads them from the
 * PackageManager, shows their class names in a plain ListView and starts the tapped one by
 * explicit class name.
 */
package com.torrenix.doctor.debug;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** The debug "入口" tab: every activity the app declares; a tap opens it. */
public class EnterListFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        List<String> names = new ArrayList<>();
        try {
            // GET_ACTIVITIES asks the PackageManager to fill activities; the array can still be
            // null, and the list then stays empty.
            ActivityInfo[] activities = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    names.add(info.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // startActivity can throw, for example when no activity matches the name, so the
                // message is shown in a toast instead of ending the app.
                startActivity(new Intent().setClassName(requireContext(), names.get(position)));
            } catch (RuntimeException e) {
                Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        return listView;
    }
}
