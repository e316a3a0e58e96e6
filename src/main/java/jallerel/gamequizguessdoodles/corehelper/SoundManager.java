/*
 * Keeps one SoundPool with two loaded sounds and plays either at full volume, once, at normal
 * rate.
 */
package jallerel.gamequizguessdoodles.corehelper;

import android.content.Context;
import android.media.SoundPool;

import jallerel.gamequizguessdoodles.R;

/**
 * Plays the game's short sounds from res/raw. DriverApp readies the single instance on start.
 */
public class SoundManager {

    private static SoundManager instance;

    /**
     * At most two sounds play at the same time.
     */
    final SoundPool soundPool = new SoundPool.Builder().setMaxStreams(2).build();
    final int soundButtonPress;
    final int soundWin;

    private SoundManager(Context context) {
        soundButtonPress = soundPool.load(context, R.raw.button_press, 1);
        soundWin = soundPool.load(context, R.raw.win, 1);
    }

    /**
     * getInstance returns null until DriverApp.onCreate has called this; each call loads both
     * sounds into a new pool.
     */
    static void init(Context context) {
        instance = new SoundManager(context);
    }

    public static SoundManager getInstance() {
        return instance;
    }

    public void playButtonPress() {
        soundPool.play(soundButtonPress, 1f, 1f, 1, 0, 1f);
    }

    public void playSoundWin() {
        soundPool.play(soundWin, 1f, 1f, 1, 0, 1f);
    }
}
