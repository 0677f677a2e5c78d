/*
 * Holds one shared SoundPool with the six game sounds loaded into it, made on the first getInst
 * call and kept after that. Each static sound method reads its sample id from that instance and
 * hands it to play. play checks the sound setting on every call, so turning sound on or off
 * affects the very next sound.
 */
package com.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.selnozo.andarbahar.R;

/**
 * The game's short sounds from res/raw. Each plays only while Database.getSOUND() is on, and not
 * at all before getInst has loaded them.
 */
public class Music {
    private static Music instance;
    private final SoundPool soundPool;
    private final int click, chaal, yes, no, throwCard, collectBoot;

    private Music(Context context) {
        // At most four of these sounds play at the same time.
        soundPool = new SoundPool.Builder().setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build()).build();
        click = soundPool.load(context, R.raw.click, 1);
        chaal = soundPool.load(context, R.raw.chaal, 1);
        yes = soundPool.load(context, R.raw.yes, 1);
        no = soundPool.load(context, R.raw.no, 1);
        throwCard = soundPool.load(context, R.raw.throwcard, 1);
        collectBoot = soundPool.load(context, R.raw.collectboot, 1);
    }

    public static Music getInst(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the shared instance
            // does not hold on to an activity.
            instance = new Music(context.getApplicationContext());
        }
        return instance;
    }

    public static Music getInstance() {
        return instance;
    }

    private static void play(int which) {
        if (Database.getSOUND()) {
            // Plays at full volume on both channels, priority 1, with no loop and at normal rate.
            instance.soundPool.play(which, 1, 1, 1, 0, 1);
        }
    }

    public static void clickSound() { if (instance != null) play(instance.click); }
    public static void chaalSound() { if (instance != null) play(instance.chaal); }
    public static void yesSound() { if (instance != null) play(instance.yes); }
    public static void noSound() { if (instance != null) play(instance.no); }
    public static void throwCardSound() { if (instance != null) play(instance.throwCard); }
    public static void collactBootSound() { if (instance != null) play(instance.collectBoot); }
}
