/*
 * Plays one preloaded sound through a shared SoundPool, with all state held in static fields. init
 * must run before loadSounds, and loadSounds before playSound, or the static fields and the key 1
 * entry are still missing.
 */
package jp.co.telladex.uwakievidence;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.utility.Prefs;

import java.util.HashMap;

public final class SoundManager {
    private static SoundManager instance;
    private static SoundPool soundPool;
    private static HashMap< Integer, Integer > streamIds;
    private static AudioManager audioManager;
    private static Context context;
    
    private SoundManager() {}
    
    public synchronized static SoundManager getInstance() {
        if (instance == null) instance = new SoundManager();
        return instance;
    }
    
    public static void init(Context context) {
        SoundManager.context = context;
        // The pool plays at most four streams at once on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        streamIds = new HashMap< Integer, Integer >();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
    
    public static void loadSounds() {
        streamIds.put(1, soundPool.load(context, R.raw.preload_textsound, 1));
    }
    
    public static void playSound() {
        // Volume is the ratio of current to maximum music volume, e.g. 6 of 15 gives 0.4 for both
        // channels; nothing plays when sound is disabled in the preferences.
        float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (Prefs.isSoundEnabled(context)) soundPool.play(streamIds.get(1), volume, volume, 1, 0, 1f);
    }
}
