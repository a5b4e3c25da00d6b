package com.torrenix.im;

import androidx.lifecycle.LifecycleOwner;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

/** Takes IM messages first, while the screen it belongs to lives. */
public interface MessageDealer {

    void dealMessage(List<MessageInfo> msg, int type);

    /** The owner whose destruction removes this dealer. */
    LifecycleOwner getLifecycle();
}
