/*
 * Channel contract: join a named channel with a token, numeric uid and media options, then leave
 * or release it.
 */
package io.agora.rte

import androidx.annotation.NonNull
import io.agora.rtc.models.ChannelMediaOptions
import io.agora.rtm.ResultCallback

/**
 * channel api wrapper
 */

interface IRteChannel {
    /**
     * The outcome is delivered only through the non-null callback, whose success carries no value.
     */
    fun join(channelName: String,
             token: String,
             uid: Long,
             options: ChannelMediaOptions,
             @NonNull callback: ResultCallback<Void?>)

    fun leave()

    fun release()
}
