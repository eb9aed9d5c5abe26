/*
 * Keeps per-logo progress (solved flag plus hint and clue bit masks) for the mode GameData uses
 * when multiple choice is off. The list is what gets written as JSON; the id map is excluded from
 * JSON, kept in step by addLogo and rebuilt from the list by onDeserialize. Static helpers read or
 * change a logo's record through the GameData holder and then schedule a save, which writes the
 * whole object to preferences after an optional delay.
 */
package com.telvevel.logocore.models.sync;

import app.core.GsonUtils;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import app.util.DataObserver;
import app.util.DebugLog;
import app.util.AppPrefs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class KBGameData
{
    private static final String TAG = "GameData";

    @GsonUtils.ExcludeFromJson
    private ConcurrentHashMap<Integer, KBLogoData> logosById = new ConcurrentHashMap<>();
    private CopyOnWriteArrayList<KBLogoData> logos = new CopyOnWriteArrayList<>();
    @GsonUtils.ExcludeFromJson
    private Disposable saveInstanceDisposable;

    /**
     * Counts used hints and clues across the given packs by counting set bits: a logo with hints 5
     * (binary 101) and clues 2 (binary 10) adds 2 + 1 = 3. Duplicate pack ids collapse in the set.
     */
    public static int calcPackTypeHintsUsedCount(List<Pack> packs)
    {
        int count = 0;
        HashSet<Integer> packIds = new HashSet<>();
        for (Pack pack : packs)
        {
            packIds.add(pack.getPid());
        }

        CopyOnWriteArrayList<KBLogoData> logos = KBGameData.getInstance().getLogos();
        for (KBLogoData packData : logos)
        {
            if (packIds.contains(packData.getPackId()))
            {
                int usedHints = packData.getHints();
                int usedClues = packData.getClues();
                count += Integer.bitCount(usedHints) + Integer.bitCount(usedClues);
            }
        }
        return count;
    }

    /**
     * Maps pack id to its number of solved logos; a pack with records but none solved maps to 0,
     * and a pack without records is absent.
     */
    public static HashMap<Integer, Integer> calcPacksAnswersCounts()
    {
        HashMap<Integer, Integer> counts = new HashMap<>();

        CopyOnWriteArrayList<KBLogoData> kbLogos = KBGameData.getInstance().getLogos();

        for (KBLogoData logo : kbLogos)
        {
            if (!counts.containsKey(logo.getPackId()))
            {
                counts.put(logo.getPackId(), 0);
            }

            int count = counts.get(logo.getPackId());

            if (logo.isSolved()) count++;

            counts.put(logo.getPackId(), count);
        }

        return counts;
    }

    public static KBGameData getInstance()
    {
        return GameData.getInstance().getKBGameData();
    }

    public static int getLogoClues(Logo logo)
    {
        KBLogoData logoData = getInstance().getLogosById().get(logo.getLid());
        return logoData != null ? logoData.getClues() : 0;
    }

    public static int getLogoHints(Logo logo)
    {
        KBLogoData logoData = getInstance().getLogosById().get(logo.getLid());
        return logoData != null ? logoData.getHints() : 0;
    }

    public static boolean isLogoSolved(Logo logo)
    {
        KBLogoData logoData = getInstance().getLogosById().get(logo.getLid());
        return logoData != null && logoData.isSolved();
    }

    /**
     * Overwrites rather than merges the masks, then schedules a debounced save.
     */
    public static void setLogoHints(Logo logo, int hints, int clues)
    {
        KBLogoData kbLogoData = getInstance().getOrCreateLogoData(logo);
        kbLogoData.setHints(hints);
        kbLogoData.setClues(clues);

        getInstance().saveGameDataInPref(false);
    }

    public static void setLogoSolved(Logo logo)
    {
        getInstance().getOrCreateLogoData(logo).setSolved(true);
        getInstance().saveGameDataInPref(false);
    }

    public void addLogo(KBLogoData logo)
    {
        logos.add(logo);
        logosById.put(logo.getId(), logo);
    }

    public CopyOnWriteArrayList<KBLogoData> getLogos()
    {
        return logos;
    }

    public ConcurrentHashMap<Integer, KBLogoData> getLogosById()
    {
        return logosById;
    }

    public KBLogoData getOrCreateLogoData(Logo logo)
    {
        return getOrCreateLogoData(logo.getLid(), logo.getPid());
    }

    /**
     * An existing record keeps its pack id; packId is only used when a new record is created.
     */
    public KBLogoData getOrCreateLogoData(int id, int packId)
    {
        KBLogoData logoData = getLogosById().get(id);

        if (logoData == null)
        {
            logoData = new KBLogoData(id, packId);
            addLogo(logoData);
        }

        return logoData;
    }

    /**
     * Must run after the list is filled from JSON, since the id map is not serialized and the
     * static lookups go through it.
     */
    public void onDeserialize()
    {
        for (KBLogoData logo : logos)
        {
            logosById.put(logo.getId(), logo);
        }
    }

    /**
     * Each call cancels the pending write and starts a new timer, so calls at 0, 2 and 4 seconds
     * with the 5 second delay give one write at 9 seconds; passing true writes at once.
     */
    public void saveGameDataInPref(boolean notDebounce)
    {
        int delay = notDebounce ? 0 : MCGameData.MIN_TIME_PREF_SAVE;

        // a pending delayed save is cancelled and replaced by this one
        if (saveInstanceDisposable != null)
        {
            saveInstanceDisposable.dispose();
        }

        // This is the live object, not a copy, so changes made during the delay are included when
        // the timer fires.
        final KBGameData kbGameData = this;

        saveInstanceDisposable = Observable
                .timer(delay, TimeUnit.SECONDS)
                .flatMap(time -> saveGameDataInPref(kbGameData))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DataObserver<Integer>()
                {
                    @Override
                    public void onComplete()
                    {
                        super.onComplete();
                        DebugLog.debug(TAG, "KBGameData saved in Preference!");
                    }
                });
    }

    /**
     * Adds records for logos only in the source and merges the rest; records held only locally are
     * left as they are.
     */
    public void updateFrom(KBGameData newKbGameData)
    {
        CopyOnWriteArrayList<KBLogoData> newGameLogos = newKbGameData.getLogos();

        for (KBLogoData newGameLogo : newGameLogos)
        {
            KBLogoData logoData = getOrCreateLogoData(newGameLogo.getId(), newGameLogo.getPackId());
            logoData.updateFrom(newGameLogo);
        }
    }

    private Observable<Integer> saveGameDataInPref(final KBGameData kbGameData)
    {
        // Only completes or fails, never emits an item; failures are reported to Crashlytics
        // before reaching the observer.
        return Observable.create(emitter -> {
            try
            {
                AppPrefs.setKbGameData(GsonUtils.toJson(kbGameData));

                emitter.onComplete();
            }
            catch (Exception ex)
            {
                FirebaseCrashlytics.getInstance().recordException(ex);
                emitter.onError(ex);
            }
        });
    }
}
