/*
 * Runs one conversation screen. onCreateView inflates the root, then onActivityCreated reads the
 * ChatInfo and flags from the arguments, sets up the ChatLayout and decides whether the input area
 * is shown. When loading succeeds, the layout callback may send a greeting on a first chat. Its
 * error callback sends the user to login or retries the IM login. EventBus events scroll the list
 * or close the input area, and on destroy the layout exits the chat. rootView must be set before
 * onActivityCreated runs, and the fragment lifecycle ensures this.
 */
package com.torrenix.im.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.torrenix.basics.http.callback.NetListener;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.Router;
import com.torrenix.doctor.app.UserManager;
import com.torrenix.doctor.constant.Constant;
import com.torrenix.doctor.constant.EventConstant;
import com.torrenix.doctor.module.app.bean.Event;
import com.torrenix.doctor2.module.auth.OnSuccessListener;
import com.torrenix.doctor2.module.work.ui.helper.V2ChatLayoutHelper;
import com.torrenix.library.utils.log.Logger;
import app.common.EventPoster;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends BaseFragment implements NetListener {
    public static final String TAG = ChatFragment.class.getSimpleName();
    private ChatLayout chatLayout;
    private ChatInfo chatInfo;
    private View rootView;
    private TitleBarLayout titleBarLayout;

    /**
     * Read from CHAT_IS_FIRST before the layout callback is registered; the callback reads it only
     * when loading succeeds.
     */
    private boolean isFirstChat;

    private InputLayout inputLayout;
    /**
     * Set from the arguments only while an inquiry is in progress; otherwise they stay 0 on a new
     * fragment.
     */
    private long recordId;
    private long patientId;

    private void initView() {
        chatLayout = rootView.findViewById(R.id.chat_layout);
        chatLayout.initDefault();
        chatLayout.setChatInfo(chatInfo);
        titleBarLayout = chatLayout.getTitleBar();
        titleBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The back button finishes the hosting activity, not just the fragment, and the
                // click is then recorded for analytics.
                getActivity().finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // Only type 1 conversations get a right-button listener, and that listener does nothing
        // beyond recording the click.
        if (chatInfo.getType() == 1) {
            titleBarLayout.setOnRightClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        chatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                chatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {
            }
        });
    }

    /**
     * Asks UserManager for an IM login only when the SDK status is not 1. User type 2 and all
     * other types make the same imLogin call, and success is only logged.
     */
    private void autoLoginIm() {
        // 1: IM 已登录
        if (V2TIMManager.getInstance().getLoginStatus() != 1) {
            if (UserManager.isUserType(2)) {
                UserManager.getInstance().imLogin(new OnSuccessListener() {
                    @Override
                    public void onSuccess() {
                        Logger.log("IM 自动登录成功");
                    }
                });
            } else {
                UserManager.getInstance().getUser().getUserId();
                UserManager.getInstance().imLogin(new OnSuccessListener() {
                    @Override
                    public void onSuccess() {
                        Logger.log("IM 自动登录成功");
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();

        // A missing ChatInfo stops setup here and leaves chatLayout and inputLayout null;
        // onDestroy and onEventBus check for that.
        chatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
        if (chatInfo == null) {
            return;
        }

        initView();

        // The helper configures the layout after initView has bound the ChatInfo to it.
        new V2ChatLayoutHelper(getActivity(), null).setupChatLayout(chatLayout);

        // When CHAT_RECORD is true, the input area is GONE, so it takes no space and nothing can
        // be typed. A missing key defaults to false.
        boolean isRecord = bundle.getBoolean("CHAT_RECORD", false);
        if (isRecord) {
            chatLayout.getInputLayout().setVisibility(View.GONE);
        } else {
            chatLayout.getInputLayout().setVisibility(View.VISIBLE);
        }

        isFirstChat = bundle.getBoolean("CHAT_IS_FIRST", false);

        chatLayout.setOnIUIKitCallBack(new IUIKitCallBack() {

            @Override
            public void onSuccess(Object data) {
                // The greeting is posted 2000 ms after a successful load, and only when
                // isFirstChat is true. The doctor's realName from UserManager fills %1$s in the
                // text.
                if (chatLayout != null) {
                    if (isFirstChat) {
                        chatLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MessageInfo firstChatInfo = MessageInfoUtil.buildTextMessage(String.format("您好，我是%1$s医师，很高兴为您服务~", UserManager.getInstance().getDoctorInfo().realName));
                                Object firstChatLayout = chatLayout;
                                if (firstChatLayout != null) {
                                    chatLayout.sendMessage(firstChatInfo, false);
                                }
                            }
                        }, 2000);
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Logger.tag(TAG).log("module=" + module + " errCode=" + errCode + " errMsg=" + errMsg);
                // Codes 6026, 6206 and 6208 show the expiry toast and open the login route. 6014
                // calls autoLoginIm. Any other code is only logged above.
                switch (errCode) {
                    case 6026:
                    case 6206:
                    case 6208:
                        ToastUtil.toastLongMessage("你的账号已过期 请重新登录");
                        Router.getInstance().openLogin(null);
                        break;
                    case 6014:
                        autoLoginIm();
                        break;
                    default:
                        break;
                }
            }
        });


        // amcStatus 问诊状态
        int amcStatus = bundle.getInt("AMCSTATUS");
        // Also kept in a field so onEventBus can close the input area later.
        InputLayout inputLayout = chatLayout.getInputLayout();
        this.inputLayout = inputLayout;
        // Only INQUIRYING passes true to controlLayoutHide and records the patient and record ids.
        // FINISHED and every other status pass false. A missing AMCSTATUS is read as 0 and
        // compared like any other value.
        if (amcStatus == Constant.AmcStatusEnum.INQUIRYING.status) {
            // 问诊中

            // 患者与病历id
            patientId = bundle.getLong("patientId");
            recordId = bundle.getLong("recordId");

            inputLayout.controlLayoutHide(true);

        } else if (amcStatus == Constant.AmcStatusEnum.FINISHED.status) {
            // 问诊已结束
            inputLayout.controlLayoutHide(false);
        } else {
            inputLayout.controlLayoutHide(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 订阅事件总线
        EventPoster.postSticky(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching it to the container; initView reads the field later to find
        // the chat layout.
        rootView = inflater.inflate(R.layout.chat_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // chatLayout is null when setup stopped for a missing ChatInfo, so exitChat runs only
        // after initView has completed.
        AbsChatLayout absChatLayout = chatLayout;
        if (absChatLayout != null) {
            absChatLayout.exitChat();
        }
        // 取消订阅事件总线
        EventPoster.postObject(this);
    }

    /**
     * 接收 EventBus 发出的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        // Runs on the main thread because it touches views. Code CHAT_TO_FIRST_MESSAGE scrolls to position 0. Code CHAT_EVALUATION_GENERATE
        // passes false to controlLayoutHide, the same as a finished inquiry.
        if (event.getCode() == EventConstant.CHAT_TO_FIRST_MESSAGE) {
            if (chatLayout != null) {
                chatLayout.getMessageLayout().smoothScrollToPosition(0);
            }
        } else if (event.getCode() == EventConstant.CHAT_EVALUATION_GENERATE) {
            Logger.log("评估结果生成，智能问诊结束。");
            // inputLayout stays null until onActivityCreated reaches the status check, so an
            // evaluation event that arrives earlier changes nothing.
            if (inputLayout != null) {
                inputLayout.controlLayoutHide(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared AudioPlayer so that playback ends when the fragment is paused.
        AudioPlayer.getInstance().stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The NetListener methods hold no logic: isCancel answers false, and the start, end and error
     * callbacks are empty.
     */
    @Override
    public boolean isCancel() {
        return false;
    }

    @Override
    public void onNetStart(NetworkParam networkParam) {

    }

    @Override
    public void onNetEnd(NetworkParam networkParam) {

    }

    @Override
    public void onNetError(NetworkParam networkParam) {

    }
}
