/*
 * Shows a popup list of chat actions near the top right of an activity, with the entries chosen by
 * an integer type and the screen dimmed behind it. The constructor builds the action list at once
 * through initActions, but no window exists until show() creates a PopupWindow and a
 * PopMenuAdapter over that list. A tap on a row goes from the ListView listener to the entry's
 * PopActionClickListener. That listener compares the entry name with string resources to pick an
 * activity to launch, then dismisses the popup, whose dismiss listener undoes the dimming.
 */
package chat.menu;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torrenix.doctor.R;
import com.torrenix.im.menu.AddMoreActivity;
import com.torrenix.im.menu.StartGroupChatActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tim.uikit.component.action.PopActionClickListener;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAdapter;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import app.chat.push.ImPushManager;

import java.util.ArrayList;
import java.util.List;

public class ConversationPopMenu {

    private ListView listView;
    private PopMenuAdapter adapter;
    /**
     * Null until the first show() with a non-empty list, and every later show() replaces it with a
     * new window, so dismiss() must not run before show().
     */
    private PopupWindow popupWindow;
    /**
     * Changed only by initActions, which clears and refills it rather than reassigning it; the
     * adapter is given this same list, and each row click reads it again by position.
     */
    private List<PopMenuAction> actions = new ArrayList<>();
    private Activity activity;
    private View anchorView;

    public ConversationPopMenu(Activity activity, View anchorView, int type) {
        super();
        this.activity = activity;
        this.anchorView = anchorView;
        initActions(type);
    }

    /**
     * Changes the alpha of the whole activity window, not the popup: show() passes 0.5 to darken
     * the screen behind the menu, and the dismiss listener passes 1.0 to restore it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams windowParams = activity.getWindow().getAttributes();
        windowParams.alpha = alpha;
        activity.getWindow().setAttributes(windowParams);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initActions(int friendTabType) {

        // One listener is shared by every entry. It finds the tapped entry by comparing its
        // display name with the same string resources used to name the entries below, so both
        // sides follow any change to those strings. Each name check is a separate if, not an
        // else-if chain.
        PopActionClickListener actionClickListener = new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                PopMenuAction action = (PopMenuAction) data;
                if (TextUtils.equals(action.getActionName(), activity.getResources().getString(R.string.add_friend))) {
                    // 添加好友
                    Intent intent = new Intent(ImPushManager.getApplication(), AddMoreActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // AddMoreActivity receives isGroup=false here and true for the add-group
                    // entry.
                    intent.putExtra("isGroup", false);
                    activity.startActivity(intent);
                }
                if (TextUtils.equals(action.getActionName(), activity.getResources().getString(R.string.add_group))) {
                    //添加群
                    Intent intent = new Intent(ImPushManager.getApplication(), AddMoreActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isGroup", true);
                    activity.startActivity(intent);
                }
                if (TextUtils.equals(action.getActionName(), activity.getResources().getString(R.string.start_conversation))){
                    //发起单聊
                }
                if (TextUtils.equals(action.getActionName(), activity.getResources().getString(R.string.create_private_group))){
                    // 发起私有群聊
                    Intent intent = new Intent(ImPushManager.getApplication(), StartGroupChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // StartGroupChatActivity gets type 0 for a private group, 1 for a group chat
                    // and 2 for a chat room.
                    intent.putExtra("type", 0);
                    activity.startActivity(intent);
                }
                if (TextUtils.equals(action.getActionName(), activity.getResources().getString(R.string.create_group_chat))){
                    // 发起群聊
                    Intent intent = new Intent(ImPushManager.getApplication(), StartGroupChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", 1);
                    activity.startActivity(intent);
                }
                if (TextUtils.equals(action.getActionName(), activity.getResources().getString(R.string.create_chat_room))){
                    //发起聊天室
                    Intent intent = new Intent(ImPushManager.getApplication(), StartGroupChatActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("type", 2);
                    activity.startActivity(intent);
                }
                // popupWindow is set by show() before any row can be tapped, so it is non-null
                // here.
                popupWindow.dismiss();
            }
        };
        // Built in a local list and copied into the field at the end. Worked cases: type 2 gives
        // four entries (start conversation first, then the three create entries), type 1 gives two
        // (add friend, add group), and any other value, such as 0, gives only the three create
        // entries.
        List<PopMenuAction> actions = new ArrayList<>();

        // Created for every type but added to the list only when the type is 2.
        PopMenuAction conversation = new PopMenuAction();
        if (friendTabType == 2){
            conversation.setActionName(activity.getResources().getString(R.string.start_conversation));
            conversation.setActionClickListener(actionClickListener);
            conversation.setIconResId(R.drawable.create_c2c);
            actions.add(conversation);
        }

        if(friendTabType == 1){
            PopMenuAction add = new PopMenuAction();
            add.setActionName(activity.getResources().getString(R.string.add_friend));
            add.setIconResId(R.drawable.group_new_friend);
            add.setActionClickListener(actionClickListener);
            actions.add(add);

            PopMenuAction addGroup = new PopMenuAction();
            addGroup.setActionName(activity.getResources().getString(R.string.add_group));
            addGroup.setIconResId(R.drawable.ic_contact_join_group);
            addGroup.setActionClickListener(actionClickListener);
            actions.add(addGroup);
        }

        // 类型 1 只提供添加好友和添加群，不提供创建群聊、私有群聊和聊天室
        if (friendTabType == 1){
            this.actions.clear();
            this.actions.addAll(actions);
            return;
        }

        PopMenuAction group = new PopMenuAction();
        group.setActionName(activity.getResources().getString(R.string.create_private_group));
        group.setIconResId(R.drawable.group_icon);
        group.setActionClickListener(actionClickListener);
        actions.add(group);

        PopMenuAction publicAction = new PopMenuAction();
        publicAction.setActionName(activity.getResources().getString(R.string.create_group_chat));
        publicAction.setIconResId(R.drawable.group_icon);
        publicAction.setActionClickListener(actionClickListener);
        actions.add(publicAction);

        PopMenuAction chatRoom = new PopMenuAction();
        chatRoom.setActionName(activity.getResources().getString(R.string.create_chat_room));
        chatRoom.setIconResId(R.drawable.group_icon);
        chatRoom.setActionClickListener(actionClickListener);
        actions.add(chatRoom);

        this.actions.clear();
        this.actions.addAll(actions);
    }

    /**
     * Throws NullPointerException if show() has never built a window; isShowing() is the null-safe
     * check.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        if (popupWindow == null) {
            return false;
        }
        return popupWindow.isShowing();
    }

    public void show() {

        // With an empty list nothing is created, and popupWindow keeps its previous value.
        if (actions == null || actions.size() == 0) {
            return;
        }

        popupWindow = new PopupWindow(activity);
        adapter = new PopMenuAdapter();
        adapter.setDataSource(actions);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.conversation_pop_menu, null);

        popupWindow.setContentView(contentView);
        listView = contentView.findViewById(R.id.conversation_pop_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item supplies the listener, and the listener is passed
                // actions.get(position); both come from the same list, so they are the same entry.
                PopMenuAction action = (PopMenuAction) adapter.getItem(position);
                if (action != null && action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(position, actions.get(position));
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        popupWindow.setWidth(ScreenUtil.getPxByDp(160));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.top_pop));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Focusable plus outside-touchable lets a tap outside the menu close it. That fires the
        // dismiss listener, which restores the window alpha.
        popupWindow.setOutsideTouchable(true);
        setWindowAlpha(0.5f);
        int offx = ScreenUtil.getPxByDp(15);
        int offy = ScreenUtil.getPxByDp(80);
        // The menu is placed relative to the window that holds anchorView, not to the anchor
        // itself: TOP|RIGHT puts it 15 dp in from the right edge and 80 dp down from the top.
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, offx, offy);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }
}
