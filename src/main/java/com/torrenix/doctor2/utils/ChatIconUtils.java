/*
 * Maps a conversation's business category and channel flag to a chat icon drawable id. A matching
 * category wins unless the flag is 2. Otherwise the flag decides, with a fallback icon for null or
 * unmatched flags.
 */
package com.torrenix.doctor2.utils;

import com.torrenix.doctor.R;

public class ChatIconUtils {

    public static int getChatIconRes(Integer businessCategory, Integer channelFlag) {
        // Example: category 22 with flag 0 returns the category icon. Category 22 with flag 2
        // skips this switch and gets the flag-2 icon.
        if ((channelFlag == null || channelFlag != 2) && businessCategory != null){
            switch (businessCategory) {
                case 1: return R.drawable.ic_inquiry_chat_yjs;
                case 22: return R.drawable.ic_inquiry_chat_gjjk;
                case 24: return R.drawable.ic_inquiry_chat_ntyb;
            }
        }
        if (channelFlag == null) return R.drawable.ic_inquiry_chat_blzx;
        switch (channelFlag) {
            case 0: return R.drawable.ic_inquiry_chat_kfny;
            case 2: return R.drawable.ic_inquiry_chat_airdoc;
            default: return R.drawable.ic_inquiry_chat_blzx;
        }
    }
}
