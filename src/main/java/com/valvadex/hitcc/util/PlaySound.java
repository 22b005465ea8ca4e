/*
 * Loads three sound clips into one static SoundPool and plays one of them chosen by a flag.
 * LoadSound must run before playSound, which uses the pool and ids it stores.
 */
package com.valvadex.hitcc.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.diigiiwings.tccproject.R;

public class PlaySound {

    public static SoundPool soundPool;
    static int maleSoundId;
    static int matchSoundId;
    static int noMatchSoundId;

    public static void LoadSound(Context c) {
        // At most two streams play at once, on the system audio stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
        maleSoundId = soundPool.load(c, R.raw.shake_sound_male, 1);
        matchSoundId = soundPool.load(c, R.raw.shake_match, 1);
        noMatchSoundId = soundPool.load(c, R.raw.shake_nomatch, 1);

    }

    public static void playSound(int flag) { //1：播放摇一摇音效；2：播放匹配成功音效；其他：播放匹配失败音效
        if (flag == 1) {
            // Full left and right volume, priority 0, no looping, normal playback rate.
            soundPool.play(maleSoundId, 1, 1, 0, 0, 1);
        } else if (flag == 2) {
            soundPool.play(matchSoundId, 1, 1, 0, 0, 1);
        } else {
            soundPool.play(noMatchSoundId, 1, 1, 0, 0, 1);
        }
    }
}
