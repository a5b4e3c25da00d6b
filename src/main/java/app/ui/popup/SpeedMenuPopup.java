/*
 * Builds a speed-choice popup from a list of PopMenuAction entries, shown in a RecyclerView with
 * the entry at selectedIndex in a highlight colour and the others in white. show anchors the popup
 * at the bottom-right of the anchor view's window and forwards a row tap to that entry's own click
 * listener. On dismissal the activity window's alpha is reset to fully opaque and its dim flag is
 * cleared.
 */
package app.ui.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torrenix.doctor.R;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import app.display.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class SpeedMenuPopup {
    private Activity activity;
    private BaseQuickAdapter adapter;
    private View anchorView;
    /**
     * Replaced by the constructor's list; the adapter binds this same list, so adapter positions
     * and indexes into it match.
     */
    private List<PopMenuAction> actions = new ArrayList();
    /**
     * Zero-based position of the highlighted row, compared against each row's adapter position
     * when it is bound.
     */
    private int selectedIndex = 0;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;

    public SpeedMenuPopup(Activity activity, View anchorView, int selectedIndex, List<PopMenuAction> actions) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.actions = actions;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Called only on dismiss, with 1.0, to undo any dimming of the activity window.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attributes = this.activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        this.activity.getWindow().setAttributes(attributes);
        // 2 == WindowManager.LayoutParams.FLAG_DIM_BEHIND
        this.activity.getWindow().clearFlags(2);
    }

    public void dismiss() {
        // show must have created the window first; before that, popupWindow is null.
        this.popupWindow.dismiss();
    }

    public boolean isShowing() {
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    public void setSelectedIndex(int selectedIndex) {
        // Affects only rows bound afterwards, because nothing here asks the adapter to redraw.
        this.selectedIndex = selectedIndex;
    }

    public void show(int xOffset, int yOffset) {
        List<PopMenuAction> list = this.actions;
        // A null or empty list shows nothing and leaves popupWindow as it was.
        if (list == null || list.size() == 0) {
            return;
        }
        // Each call builds a fresh window and adapter.
        this.popupWindow = new PopupWindow(this.activity);
        this.adapter = new BaseQuickAdapter<PopMenuAction, BaseViewHolder>(R.layout.adapter_baiji_video_speed, this.actions) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, PopMenuAction popMenuAction) {
                baseViewHolder.setText(R.id.tvSpeedItem, popMenuAction.getActionName());
                // getItemPosition looks the entry up in the list; with selectedIndex 1, for
                // example, the second entry is drawn in the highlight colour.
                int itemPosition = SpeedMenuPopup.this.adapter.getItemPosition(popMenuAction);
                // Highlight the currently selected speed
                baseViewHolder.setTextColor(R.id.tvSpeedItem, ContextCompat.getColor(getContext(), itemPosition == SpeedMenuPopup.this.selectedIndex ? R.color.color_FE6057 : R.color.white));
            }
        };
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.baiji_video_speed_pop_menu, null);
        // -2 is WRAP_CONTENT for both width and height.
        inflate.setLayoutParams(new RecyclerView.LayoutParams(-2, -2));
        this.popupWindow.setContentView(inflate);
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.rvSpeed);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                PopMenuAction popMenuAction = (PopMenuAction) SpeedMenuPopup.this.adapter.getItem(position);
                // Rows with no action or no click listener ignore taps; the popup stays open
                // either way, since no dismiss is called here.
                if (popMenuAction == null || popMenuAction.getActionClickListener() == null) {
                    return;
                }
                popMenuAction.getActionClickListener().onActionClick(position, SpeedMenuPopup.this.actions.get(position));
            }
        });
        // Fixed width of 80 dp converted to pixels, while the height wraps the list.
        this.popupWindow.setWidth(DimensionUtils.dpToPixels(80));
        this.popupWindow.setHeight(-2);
        this.popupWindow.setBackgroundDrawable(null);
        // Focusable plus outside-touchable lets a tap outside the popup or the back key dismiss
        // it, which triggers the listener registered below.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        // 85 == Gravity.BOTTOM | Gravity.RIGHT
        this.popupWindow.showAtLocation(this.anchorView, 85, xOffset, yOffset);
        // Registered after showAtLocation; it runs on every later dismissal, including one made
        // through dismiss().
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SpeedMenuPopup.this.setWindowAlpha(1.0f);
            }
        });
    }
}
