/*
 * Shows a meeting's HTML brief in a scrolling text view built in code, after fetching the meeting
 * detail by the id in the arguments.
 */
package io.agora.education.classroom.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor2.core.ApiHosts;

import io.agora.education.service.bean.response.GetMeetingDetailResponse;
import io.agora.education.util.HttpRequestManager;

/**
 * The introduction tab of a meeting: the brief (HTML) of the meeting whose id is in the "id"
 * argument, loaded from the meeting detail.
 */
public class IntroductionFragment extends Fragment {
    private TextView briefView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(requireContext());
        briefView = new TextView(requireContext());
        // Converts 16 dp to pixels: at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        briefView.setPadding(padding, padding, padding, padding);
        scrollView.addView(briefView);
        loadBrief();
        return scrollView;
    }

    private void loadBrief() {
        // Without an id nothing is requested and the text stays empty.
        String id = getArguments() == null ? null : getArguments().getString("id");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        HttpRequestManager.getInstance().getRequest(ApiHosts.getAiLiveApiUrl("/live/html/getById?id=" + id), null, new GCallback<GetMeetingDetailResponse>() {
            @Override
            public void onGSuccess(GResponse<GetMeetingDetailResponse> response) {
                // Only a result with code 2000 and data is shown, and only while the fragment is
                // still added, since the answer may arrive after it was removed.
                if (response.isOk() && response.data.getCode() == 2000 && response.data.getData() != null && isAdded()) {
                    String brief = response.data.getData().getMeetingBrief();
                    // An empty brief clears the text instead of parsing empty HTML.
                    briefView.setText(TextUtils.isEmpty(brief) ? "" : Html.fromHtml(brief));
                }
            }
        });
    }
}
