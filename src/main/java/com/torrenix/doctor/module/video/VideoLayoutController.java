/*
 * Manages the two VideoLayout windows of a call and lends their video views to users' streams.
 * Each TRTCLayoutEntity records which userId and streamType hold its window and which slot it sits
 * in; allocCloudVideoView hands out the full-screen slot first, recyclerCloudViewView frees a
 * window, and makeFullVideoView swaps a window with the full-screen one by exchanging layout
 * params, which a tap on the small window triggers.
 */
package com.torrenix.doctor.module.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the two video windows of a call: index 0 fills the screen, index 1 is a small movable
 * window at the top right. Each window is lent to one user and stream type at a time.
 */
public class VideoLayoutController extends RelativeLayout {

    /**
     * An empty userId marks a free window, with streamType -1.
     */
    public static class TRTCLayoutEntity {
        public VideoLayout layout;
        public String userId = "";
        public int streamType = -1;
        /** 0 = full screen, 1 = small window. */
        public int index;
    }

    private final List<TRTCLayoutEntity> entities = new ArrayList<>();
    private String mySelfUserId;

    public VideoLayoutController(Context context) {
        this(context, null);
    }

    public VideoLayoutController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Window 0 is added first, so window 1 draws above it; only the small window can be
        // dragged.
        for (int i = 0; i < 2; i++) {
            TRTCLayoutEntity entity = new TRTCLayoutEntity();
            entity.layout = new VideoLayout(context);
            entity.index = i;
            final TRTCLayoutEntity clicked = entity;
            // Reads the entity's index at tap time, which changes after swaps; a tap on the
            // full-screen window does nothing.
            entity.layout.setOnClickListener(v -> makeFullVideoView(clicked.index));
            entities.add(entity);
            addView(entity.layout, paramsFor(i));
            entity.layout.setCanMove(i == 1);
        }
    }

    private LayoutParams paramsFor(int index) {
        if (index == 0) {
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // 120 by 160 dp, 80 dp below the top and 12 dp from the right edge.
        LayoutParams lp = new LayoutParams(dp(120), dp(160));
        lp.addRule(ALIGN_PARENT_TOP);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.topMargin = dp(80);
        lp.rightMargin = dp(12);
        return lp;
    }

    private int dp(int value) {
        // Converts dp to pixels: 120 dp on a screen of density 3 gives 360 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMySelfUserId(String userId) {
        mySelfUserId = userId;
    }

    /**
     * Matches on userId only, so it returns the first window holding either stream of that user;
     * an empty userId finds a free window.
     */
    public TRTCLayoutEntity findEntity(String userId) {
        for (TRTCLayoutEntity entity : entities) {
            if (TextUtils.equals(entity.userId, userId)) {
                return entity;
            }
        }
        return null;
    }

    public TXCloudVideoView findCloudViewView(String userId, int streamType) {
        for (TRTCLayoutEntity entity : entities) {
            if (TextUtils.equals(entity.userId, userId) && entity.streamType == streamType) {
                return entity.layout.getVideoView();
            }
        }
        return null;
    }

    /** Lends a free window to the user's stream, full screen first; null when both are taken. */
    public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
        TXCloudVideoView view = findCloudViewView(userId, streamType);
        if (view != null) {
            return view;
        }
        // Walks slots 0 then 1, because after swaps the list order no longer follows index.
        for (int index = 0; index < entities.size(); index++) {
            for (TRTCLayoutEntity entity : entities) {
                if (entity.index == index && TextUtils.isEmpty(entity.userId)) {
                    entity.userId = userId;
                    entity.streamType = streamType;
                    return entity.layout.getVideoView();
                }
            }
        }
        return null;
    }

    /**
     * Clears only the bookkeeping fields; the view itself is left as it is.
     */
    public void recyclerCloudViewView(String userId, int streamType) {
        for (TRTCLayoutEntity entity : entities) {
            if (TextUtils.equals(entity.userId, userId) && entity.streamType == streamType) {
                entity.userId = "";
                entity.streamType = -1;
            }
        }
    }

    /** Swaps the window at index with the full-screen one. */
    public void makeFullVideoView(int index) {
        if (index == 0) {
            return;
        }
        TRTCLayoutEntity full = null;
        TRTCLayoutEntity small = null;
        for (TRTCLayoutEntity entity : entities) {
            if (entity.index == 0) {
                full = entity;
            } else if (entity.index == index) {
                small = entity;
            }
        }
        if (full == null || small == null) {
            return;
        }
        // Only indices and layout params swap; each entity keeps its user, so every stream stays
        // in the same view.
        full.index = index;
        small.index = 0;
        full.layout.setLayoutParams(paramsFor(index));
        small.layout.setLayoutParams(paramsFor(0));
        full.layout.setCanMove(true);
        small.layout.setCanMove(false);
        // The window that is now small is raised so the full-screen one does not hide it.
        full.layout.bringToFront();
        full.layout.updateUserAvatarSize();
        small.layout.updateUserAvatarSize();
    }
}
