/*
 * Presents the user's profile as a self-contained view. Construction inflates the layout into this
 * LinearLayout, sets up the title bar and registers the layout itself as click listener for every
 * editable row. onClick then dispatches by view id: it either changes the avatar on the spot or
 * opens a selection screen whose callback writes the chosen value back into the row. Every branch
 * that starts another screen casts getContext() to Activity, so the view has to live inside an
 * Activity context.
 */
package com.torrenix.im.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrenix.doctor.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.LineControllerView;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ProfileLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = ProfileLayout.class.getSimpleName();
    private TitleBarLayout titleBar;
    private ImageView selfIcon;
    private TextView selfAccount;

    private LineControllerView userIconItem;
    private LineControllerView nickNameItem;

    private LineControllerView allowTypeItem;
    private LineControllerView signatureItem;
    private LineControllerView aboutItem;
    private String iconUrl;
    /**
     * Order matters: the list selection returns an index into this list, and allowTypeIndex uses
     * the same positions.
     */
    private ArrayList<String> allowTypeOptions = new ArrayList<>();
    private ArrayList<String> ruleList = new ArrayList<>();

    /**
     * Default selection for the list dialog; 2 points at the third option added in initViews, the
     * need-confirm entry.
     */
    private int allowTypeIndex = 2;

    /**
     * Every constructor ends in initViews, so the children exist whether the view is built in code
     * or inflated from XML.
     */
    public ProfileLayout(Context context) {
        super(context);
        initViews();
    }

    public ProfileLayout(Context context, @androidx.annotation.Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProfileLayout(Context context, @androidx.annotation.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates with this as parent and attaches, so the findViewById calls below can resolve
        // the children.
        inflate(getContext(), R.layout.profile_layout, this);
        selfIcon = findViewById(R.id.self_icon);
        selfAccount = findViewById(R.id.self_account);


        titleBar = findViewById(R.id.self_info_title_bar);
        titleBar.getLeftGroup().setVisibility(GONE);
        titleBar.getRightGroup().setVisibility(GONE);
        titleBar.setTitle(getResources().getString(R.string.profile), ITitleBarLayout.POSITION.MIDDLE);

        userIconItem = findViewById(R.id.modify_user_icon);
        userIconItem.setCanNav(false);
        userIconItem.setOnClickListener(this);

        signatureItem = findViewById(R.id.modify_signature);
        signatureItem.setCanNav(true);
        signatureItem.setOnClickListener(this);

        nickNameItem = findViewById(R.id.modify_nick_name);
        nickNameItem.setCanNav(true);
        nickNameItem.setOnClickListener(this);


        allowTypeItem = findViewById(R.id.modify_allow_type);
        allowTypeItem.setCanNav(true);
        allowTypeItem.setOnClickListener(this);

        aboutItem = findViewById(R.id.about_im);
        aboutItem.setCanNav(true);
        aboutItem.setOnClickListener(this);

        allowTypeOptions.add(getResources().getString(R.string.allow_type_allow_any));
        allowTypeOptions.add(getResources().getString(R.string.allow_type_deny_any));
        allowTypeOptions.add(getResources().getString(R.string.allow_type_need_confirm));
    }

    private void refreshProfile() {

        Map<String, Object> param = new HashMap<>();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.modify_user_icon) {
            // nextInt(1000) yields 0 to 999, which fills the id slot of the image URL; for example
            // 42 gives the image at id 42, sized 200 by 200.
            iconUrl = String.format("https://picsum.photos/id/%d/200/200", new Random().nextInt(1000));
            GlideEngine.loadImage(selfIcon, Uri.parse(iconUrl));
            refreshProfile();
            // The chosen URL is stored under icon_url in the private userInfo preferences; commit
            // writes synchronously before onClick continues.
            SharedPreferences userInfoPreferences = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = userInfoPreferences.edit();
            editor.putString("icon_url", iconUrl);
            editor.commit();
        }

        else if (v.getId() == R.id.modify_nick_name) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.modify_nick_name));
            bundle.putString("init_content", nickNameItem.getContent());
            // Caps the nickname text at 20, the same limit the signature branch uses.
            bundle.putInt("limit", 20);
            SelectionActivity.startTextSelection((Activity) (getContext()), bundle, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    // The returned object is turned into a string with toString, so the listener
                    // relies on it being non-null.
                    nickNameItem.setContent(text.toString());
                    refreshProfile();
                }
            });
        }

        else if (v.getId() == R.id.modify_allow_type) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.add_rule));
            bundle.putStringArrayList("list", allowTypeOptions);
            bundle.putInt("default_select_item_index", allowTypeIndex);
            SelectionActivity.startListSelection((Activity) (getContext()), bundle, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    // The list selection hands back a boxed Integer index. It is mapped through
                    // allowTypeOptions for display and kept in allowTypeIndex so the next opening
                    // preselects it; for example, returning 0 shows the allow-any text and reopens
                    // with 0 selected.
                    allowTypeItem.setContent(allowTypeOptions.get((Integer) text));
                    allowTypeIndex = (Integer) text;
                    refreshProfile();
                }
            });
        }

        else if (v.getId() == R.id.modify_signature) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.modify_signature));
            bundle.putString("init_content", signatureItem.getContent());
            bundle.putInt("limit", 20);
            SelectionActivity.startTextSelection((Activity) (getContext()), bundle, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    signatureItem.setContent(text.toString());
                    refreshProfile();
                }
            });
        }

        else if (v.getId() == R.id.about_im) {
            // Opens the about page; the intent is built from the Activity context, so no new-task
            // flag is needed.
            Intent intent = new Intent((Activity) getContext(), WebViewActivity.class);
            ((Activity)getContext()).startActivity(intent);
        }


        // Reached after every branch, including clicks whose id matches none of them, so each
        // click is reported to analytics once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
