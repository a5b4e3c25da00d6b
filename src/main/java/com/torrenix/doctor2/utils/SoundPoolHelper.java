/*
 * Wraps a SoundPool so sounds can be loaded under string keys and played by key. A load budget
 * equal to maxStreams caps how many sounds can be registered. loadDefaultSound resolves the system
 * default tone for the configured ring type, so setRingType must be called before it to have any
 * effect. Call release when done.
 */
package com.torrenix.doctor2.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.torrenix.doctor.R;
import com.torrenix.library.utils.FilePathUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用SoundPool播放音频
 */
public class SoundPoolHelper {

    private SoundPool soundPool;
    /**
     * Counts down once per load call, not per playing stream. At 0, further loads are skipped
     * without error.
     */
    private int remainingStreams;
    /**
     * Maps each caller key to the sample id that SoundPool.load returns. playSound looks sounds up
     * here.
     */
    private Map<String, Integer> sounds;
    private int ringType = RingtoneManager.TYPE_NOTIFICATION;

    /**
     * 铃声类型，TYPE_ALL、TYPE_RINGTONE||TYPE_NOTIFICATION||TYPE_ALARM
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RING_TYPE {
    }

    /**
     * Defaults to one slot on the music stream, so only the first load call registers a sound.
     */
    public SoundPoolHelper() {
        this(1, AudioManager.STREAM_MUSIC);
    }

    private Uri getDefaultRingtoneUri(Context context) {
        try {
            // Any exception from the lookup becomes null, which sends loadDefaultSound to the
            // bundled raw fallback.
            return RingtoneManager.getActualDefaultRingtoneUri(context, ringType);
        } catch (Exception e) {
            return null;
        }
    }

    public SoundPoolHelper(int maxStreams, @TYPE int streamType) {
        // The third argument is the source-quality parameter of this older SoundPool constructor.
        soundPool = new SoundPool(maxStreams, streamType, 1);
        remainingStreams = maxStreams;
        sounds = new HashMap<>();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {

    }

    public SoundPoolHelper loadRawSound(Context context, @NonNull String key, @RawRes int soundId) {
        // When the budget is spent the key is never added, so a later playSound for it does
        // nothing.
        if (remainingStreams == 0) {
            return this;
        }
        remainingStreams--;
        // Loading the same key twice replaces the stored sample id but still uses up a slot.
        sounds.put(key, soundPool.load(context, soundId, 1));
        return this;
    }

    public SoundPoolHelper loadFileSound(Context context, @NonNull String key, @NonNull String file) {
        if (remainingStreams == 0) {
            return this;
        }
        remainingStreams--;
        sounds.put(key, soundPool.load(file, 1));
        return this;
    }

    /**
     * Both branches register under the key "default", so the sound plays with playSound("default",
     * ...).
     */
    public SoundPoolHelper loadDefaultSound(Context context) {
        Uri rUri = getDefaultRingtoneUri(context);
        if (rUri == null) {
            loadRawSound(context, "default", R.raw.notice);
        } else {
            loadFileSound(context, "default", FilePathUtils.getPath2(context, rUri));
        }
        return this;
    }

    /**
     * 播放指定的音频
     */
    public void playSound(@NonNull String key, boolean isLoop) {
        // Unknown keys are ignored rather than failing. Playback starts asynchronously, and a
        // sample that has not finished loading may not play.
        if (sounds.containsKey(key)) {
            soundPool.play(sounds.get(key),
                    1, // 左声道音量
                    1, // 右声道音量
                    1, // 音频的优先级，0是最低的
                    isLoop ? -1 : 0, // 是否循环播放，-1是循环，0不循环
                    1 // 播放速度
            );
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * 不设置默认设置为通知铃声
     *
     * @param ringType RingtoneManager.TYPE_NOTIFICATION
     */
    public SoundPoolHelper setRingType(@RING_TYPE int ringType) {
        this.ringType = ringType;
        return this;
    }

}
