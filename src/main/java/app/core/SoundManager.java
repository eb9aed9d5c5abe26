/*
 * Plays short sound effects through one SoundPool held by a lazily created singleton. Sounds are
 * keyed by resource id in soundsById, and queueLoad starts each load on a new thread. The
 * load-complete callback marks the matching entry loaded and plays it when a request was waiting.
 * A play request for a sound not yet in the map queues a load instead of playing, and requests
 * made during loading are kept only when they ask to wait. shutdown stops playback and releases
 * the pool on another thread, clearing the singleton so the next getInstance builds a fresh one.
 */
package app.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import app.resources.AdConstants;
import app.resources.AppContext;
import app.util.DebugLog;
import app.util.ResourceHelper;

import com.telvevel.logocore.models.config.ConfigManager;

import app.screen.ScreenInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoundManager {
    private static SoundManager instance;

    public final static String TAG = "SoundManager";

    /**
     * Resource ids whose load has started; checked together with soundsById so a second request
     * arriving before loadSound runs does not load the same sound twice.
     */
    private ArrayList<Integer> pendingLoadIds = new ArrayList<>();
    /**
     * Keyed by resource id, not SoundPool sample id, so onSoundLoaded has to scan the values to
     * find the entry of a finished sample.
     */
    private ConcurrentHashMap<Integer, SoundEntry> soundsById = new ConcurrentHashMap<>();
    private float volume;
    private SoundPool soundPool;

    public static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }

        return instance;
    }

    @SuppressWarnings("deprecation")
    public SoundManager() {
        // SoundPool.Builder exists from API 21; both branches allow five simultaneous streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(5).build();
        } else {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 5);
        }

        Context ctx = AppContext.getContext();
        AudioManager mgr = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // The music stream's fraction of its maximum, read once here: level 6 of 15 gives 0.4,
        // used for both channels of every play.
        volume = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private synchronized void onSoundLoaded(SoundPool poolId, int soundId, int status) {
        Integer spId = Integer.valueOf(soundId);

        if (spId == null) {
            return;
        }

        for (Map.Entry<Integer, SoundEntry> entry : soundsById.entrySet()) {
            SoundEntry e = entry.getValue();

            // The flag is set and the waiting request cleared before playing, so playSoundEntry
            // takes its loaded branch and does not defer again.
            if (e.soundId == spId) {
                e.loaded = true;
                DebugLog.debug(TAG, "Sound loaded: " + ResourceHelper.getResourceEntryName(e.resId));

                if (e.playWhenLoaded) {
                    e.playWhenLoaded = false;

                    playSoundEntry(e);
                }
            }
        }
    }

    private synchronized void loadSound(Context ctx, int resId, SoundEntry entry) {
        // load returns the sample id right away, before loading finishes; once the entry is
        // stored, later play requests wait instead of loading again, and only the callback sets
        // loaded.
        entry.soundId = soundPool.load(ctx, resId, 1);
        soundsById.put(resId, entry);

        DebugLog.debug(TAG, "Load sound: " + ResourceHelper.getResourceEntryName(resId));
    }

    private synchronized void releaseSoundPool() {
        soundPool.release();
        soundPool = null;
        instance = null;
    }

    private synchronized void playSoundEntry(SoundEntry entry) {
        // do nothing unless the app is active
        if (!ScreenInfo.getInstance().isActive()) {
            return;
        }

        if (soundPool == null) {
            DebugLog.logError(TAG, "SoundPool instance can not be null!");
            return;
        }

        // play the sound by its id, if it's been loaded
        int resId = entry.resId;

        if (soundsById.containsKey(resId)) {
            SoundEntry tracked = soundsById.get(resId);

            // A sound still loading is not played now; if it was requested with playWhenLoaded the
            // load callback plays it, else the request is dropped.
            if (tracked.loaded) {
                // Loop -1 repeats until stopped and 0 plays once; priority 0, rate 1. A result of
                // 0 means play failed, so the previous stream id stays for stopSound.
                int stream = soundPool.play(tracked.soundId, volume, volume, 0, entry.loop ? -1 : 0, 1);

                if (stream != 0) {
                    tracked.streamId = stream;
                }

                DebugLog.debug(TAG, "Sound playing: " + ResourceHelper.getResourceEntryName(resId));
            } else {
                DebugLog.logError(TAG, "Sound loading in progress: " + ResourceHelper.getResourceEntryName(resId));

                if (entry.playWhenLoaded) {
                    tracked.playWhenLoaded = true;
                    tracked.loop = entry.loop;
                }
            }
        } else {
            // The request entry itself becomes the tracked entry, so a playWhenLoaded request is
            // played by the load callback, while a plain playSound only starts the load.
            DebugLog.logError(TAG, "Sound is not loaded yet: " + ResourceHelper.getResourceEntryName(resId));

            // add to list of sounds to be loaded
            queueLoad(AppContext.getContext(), entry);
        }
    }

    public void loadDefaultSounds(Context ctx) {
        // preload sounds
        ArrayList<Integer> list = new ArrayList<>();

        // Tap, letter and correct sounds are always preloaded; the rest depend on which modes the
        // config has on.
        list.add(AdConstants.soundTap);
        list.add(AdConstants.soundLetter);
        list.add(AdConstants.soundCorrect);

        // only load sound that are going to be played
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            list.add(AdConstants.soundMultipleChoice);
            list.add(AdConstants.soundMultipleChoiceWrong);
        } else {
            list.add(AdConstants.soundTyping);
            list.add(AdConstants.soundTypingWrong);
        }

        // do not attempt to load the multiplayer sound if multiplayer mode is turned off
        if (ConfigManager.getInstance().isMultiplayerModeActive()) {
            list.add(AdConstants.soundMultiplayer);
        }

        loadSounds(ctx, list);
    }

    public void queueLoad(final Context ctx, final SoundEntry entry) {
        final int resId = entry.resId;

        if (!soundsById.containsKey(resId) && !pendingLoadIds.contains(resId)) {
            // Set before the load starts so its completion is not missed; setting it again for
            // each load replaces the same handler.
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    onSoundLoaded(soundPool, sampleId, status);
                }
            });

            new Thread(() -> loadSound(ctx, resId, entry)).start();

            pendingLoadIds.add(resId);
        }
    }

    public void loadSounds(Context ctx, ArrayList<Integer> resIds) {
        for (Integer id : resIds) {
            SoundEntry entry = new SoundEntry(id, false);

            queueLoad(ctx, entry);
        }
    }

    public void playSound(int resId) {
        SoundEntry entry = new SoundEntry(resId, false);
        playSoundEntry(entry);
    }

    public void playSoundWhenReady(int resId) {
        // Unlike playSound, a request made while the sound is still loading is kept and played by
        // the load callback.
        SoundEntry entry = new SoundEntry(resId, true);

        playSoundEntry(entry);
    }

    public void playLoopingSound(int resId) {
        // Also waits for loading, and its loop flag is copied to the tracked entry so a deferred
        // play loops too.
        SoundEntry entry = new SoundEntry(resId, true, true);

        playSoundEntry(entry);
    }

    public void shutdown() {
        for (Map.Entry<Integer, SoundEntry> entry : soundsById.entrySet()) {
            SoundEntry e = entry.getValue();

            soundPool.stop(e.soundId);
        }

        // Release nulls the pool and the singleton, so later plays on this instance log an error
        // and return.
        new Thread(() -> releaseSoundPool()).start();
    }

    public synchronized void stopSound(int resId) {
        if (soundPool != null && soundsById.containsKey(resId)) {
            // Stops the stream recorded by the last successful play of this resource.
            SoundEntry e = soundsById.get(resId);

            soundPool.stop(e.streamId);
        }
    }

    /**
     * One tracked sound: resource id, SoundPool sample id, last stream id, and flags for loaded,
     * deferred play and looping.
     */
    private static class SoundEntry {
        private int resId;
        private int soundId;
        private int streamId;
        private boolean loaded;
        private boolean playWhenLoaded;
        private boolean loop;


        public SoundEntry(int id, boolean waitForLoad) {
            resId = id;
            playWhenLoaded = waitForLoad;
        }

        public SoundEntry(int id, boolean waitForLoad, boolean looping) {
            resId = id;
            playWhenLoaded = waitForLoad;
            loop = looping;
        }

    }
}
