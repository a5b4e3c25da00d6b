package app.chat.push;

import androidx.lifecycle.LifecycleOwner;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

/**
 * Receives batches of new IM messages from DispatchAdvanceMessage while its lifecycle owner lives.
 */
public interface MessageDealer {
    LifecycleOwner getLifecycle();

    void dealMessage(List<MessageInfo> msg, int type);
}
