/*
 * Stores multiple-choice progress as a list of pack records, written to JSON under the key
 * "packs"; each record has a current attempt, a best attempt and an attempt count. The static
 * helpers find a pack through the GameData holder with a linear search and fall back to a default
 * (0, false, -1 for progress, or an empty list) when the pack has no record. Writes to preferences
 * go through saveGameDataInPref, which debounces the same way as KBGameData.
 */
package com.telvevel.logocore.models.sync;

import app.core.GsonUtils;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import app.util.DataObserver;
import app.util.DebugLog;
import app.util.AppPrefs;

import com.google.gson.annotations.SerializedName;

import android.content.ContentValues;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.types.Answer;
import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class MCGameData
{
    /**
     * Delay in seconds for a debounced save, also used by KBGameData.
     */
    public static final int MIN_TIME_PREF_SAVE = 5;

    private static final String TAG = GameData.TAG;

    @SerializedName("packs")
    private CopyOnWriteArrayList<MCPackData> packDataList = new CopyOnWriteArrayList<>();

    @GsonUtils.ExcludeFromJson
    private Disposable saveInstanceDisposable;


    /**
     * Maps pack id to the correct count of its best attempt, 0 when no best attempt has been
     * recorded.
     */
    public static HashMap<Integer, Integer> calcPacksAnswersCounts()
    {
        HashMap<Integer, Integer> counts = new HashMap<>();

        CopyOnWriteArrayList<MCPackData> mcPacks = MCGameData.getInstance().getPackDataList();
        for (MCPackData pack : mcPacks)
        {
            BestAttempt attempt = pack.getBestAttempt();
            int best = (attempt != null ? attempt.getCorrect() : 0);
            counts.put(pack.getId(), best);
        }
        return counts;
    }


    /**
     * Returns 0 when the pack has no record; otherwise the signed number of seconds from
     * CurrentAttempt.
     */
    public static long calcRetakeAvailableIn(int packId)
    {
        long result = 0;
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            result = packData.getCurrentAttempt().calcRetakeAvailableIn();
        }
        return result;
    }


    /**
     * Resets the current attempt when its answered count has reached the pack's logo count without
     * the attempt being marked complete.
     */
    public static void checkPackConsistency(Pack pack)
    {
        MCPackData packData = MCGameData.getInstance().getPackData(pack.getPid());
        if (packData != null)
        {
            packData.getCurrentAttempt().checkConsistency(pack.getLogosCount());
        }
    }


    /**
     * Empties the played-logo list only; the correct and incorrect tallies and the completion
     * state remain, while progress drops to 0.
     */
    public static void clearPackPlayedLogos(int packId)
    {
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            packData.getCurrentAttempt().clearLogos();
        }
    }


    public static long getCompletedAt(int packId)
    {
        long result = 0;
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            result = packData.getCurrentAttempt().getCompletedAt();
        }
        return result;
    }


    public static MCGameData getInstance()
    {
        return GameData.getInstance().getMCGameData();
    }


    /**
     * Creates a record with one attempt and an empty current attempt when none exists, appending
     * it to the serialized list.
     */
    private MCPackData getOrCreatePackData(int packId)
    {
        MCPackData packData = getPackData(packId);
        if (packData == null)
        {
            packData = MCPackData.create(packId);
            packDataList.add(packData);
        }
        return packData;
    }


    /**
     * Returns a new list of the answers for pack pid in their original order, empty when none
     * match.
     */
    private static ArrayList<Answer> getPackAnswersFromList(int pid, ArrayList<Answer> answers)
    {
        ArrayList<Answer> packAnswers = new ArrayList<>();
        for (Answer item : answers)
        {
            if (item.getPid() == pid)
            {
                packAnswers.add(item);
            }
        }
        return packAnswers;
    }


    public static int getPackBestCorrectCount(int packId)
    {
        int correct = 0;
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            BestAttempt bestAttempt = packData.getBestAttempt();
            if (bestAttempt != null)
            {
                correct = bestAttempt.getCorrect();
            }
        }
        return correct;
    }


    public static int getPackCorrectCount(int packId)
    {
        int correct = 0;
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            correct = packData.getCurrentAttempt().getCorrect();
        }
        return correct;
    }


    /**
     * Takes LOGOS_COUNT from the first row whose PID matches, or -1 when no row does.
     */
    private static int getPackLogosCountFromRawList(int pid, ArrayList<ContentValues> raw)
    {
        for (ContentValues item : raw)
        {
            if ((item.getAsInteger("PID")) == pid)
            {
                int logosCount = item.getAsInteger("LOGOS_COUNT");
                return logosCount;
            }
        }
        return -1;
    }


    public static CopyOnWriteArrayList<MCLogoData> getPackPlayedLogos(int packId)
    {
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        return packData != null ? packData.getCurrentAttempt().getLogos() :
                new CopyOnWriteArrayList<>();
    }


    /**
     * -1 means the pack has no record, which keeps "never started" apart from a started attempt
     * with 0 answers.
     */
    public static int getPackProgress(int packId)
    {
        int progress = -1;
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            progress = packData.getCurrentAttempt().getProgress();
        }
        return progress;
    }


    public static int getPackResult(int packId)
    {
        int result = 0;
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            result = packData.getCurrentAttempt().getResult();
        }
        return result;
    }


    public static int getPackRetakes(int packId)
    {
        int retakes = 0;
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            retakes = packData.getRetakes();
        }
        return retakes;
    }


    public static boolean isPackCompleted(int packId)
    {
        boolean isCompleted = false;
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            isCompleted = packData.getCurrentAttempt().isComplete();
        }
        return isCompleted;
    }


    public static boolean isPackPerfectScore(int packId)
    {
        boolean isPerfectScore = false;
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            isPerfectScore = packData.getCurrentAttempt().isPerfectScore();
        }
        return isPerfectScore;
    }


    /**
     * A pack counts as started as soon as it has a record, even with no answers: progress 0 still
     * passes the >= 0 test.
     */
    public static boolean isPackStartedAndInProgress(Pack pack)
    {
        return getPackProgress(pack.getPid()) >= 0 && !isPackCompleted(pack.getPid());
    }


    /**
     * Replaces the pack's current attempt, creating the record first if needed, and schedules a
     * debounced save; the attempt count is not changed.
     */
    public static void saveCurrentAttempt(int packId, CurrentAttempt currentAttempt)
    {
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData == null)
        {
            packData = MCPackData.create(packId);
            MCGameData.getInstance().getPackDataList().add(packData);
        }

        packData.setCurrentAttempt(currentAttempt);
        MCGameData.getInstance().saveGameDataInPref(false);
    }


    /**
     * Changes only memory; no save is scheduled here.
     */
    public static void setCompletedAt(int packId, long completedAt)
    {
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            packData.getCurrentAttempt().setCompletedAt(completedAt);
        }
    }


    /**
     * Marks the current attempt complete, stamping the time, then returns how many more correct
     * answers the best attempt holds afterwards. With a best of 6 correct and a finished attempt
     * of 8 correct whose result beats it, the best is replaced and 2 is returned; if the result
     * does not beat the best, 0 is returned. Nothing is saved here.
     */
    public static int setPackComplete(int packId)
    {
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            packData.getCurrentAttempt().setComplete(true);

            int bestCorrectCount = getPackBestCorrectCount(packId);

            MCGameData.updatePackBestAttempt(packId);

            int improvement = getPackBestCorrectCount(packId) - bestCorrectCount;

            return improvement;
        }
        return 0;
    }


    public static boolean updatePackBestAttempt(int packId)
    {
        boolean tookBestAttempt = false;
        MCPackData packData = MCGameData.getInstance().getPackData(packId);
        if (packData != null)
        {
            tookBestAttempt = packData.updateBestAttempt();
        }
        return tookBestAttempt;
    }


    /**
     * Linear scan returning the first record with this id, or null.
     */
    @Nullable
    public MCPackData getPackData(int packId)
    {
        for (MCPackData packData : packDataList)
        {
            if (packData.getId() == packId)
            {
                return packData;
            }
        }
        return null;
    }


    public CopyOnWriteArrayList<MCPackData> getPackDataList()
    {
        return packDataList;
    }


    /**
     * Each call cancels any pending write; true writes without delay, while false waits
     * MIN_TIME_PREF_SAVE seconds so a burst of changes ends in one write.
     */
    public void saveGameDataInPref(boolean notDebounce)
    {
        int delay = notDebounce ? 0 : MIN_TIME_PREF_SAVE;

        // a pending delayed save is cancelled and replaced by this one
        if (saveInstanceDisposable != null)
        {
            saveInstanceDisposable.dispose();
        }

        // Refers to this object itself, not a copy, so the JSON reflects its state when the timer
        // fires.
        final MCGameData dataClone = this;

        saveInstanceDisposable = Observable
                .timer(delay, TimeUnit.SECONDS)
                .flatMap(time -> saveGameDataInPref(dataClone))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DataObserver<Integer>()
                {
                    @Override
                    public void onComplete()
                    {
                        super.onComplete();
                        DebugLog.debug(TAG, "MCGameData saved in Preference!");
                    }
                });
    }


    /**
     * Swaps the list reference; records held only by the old list are no longer serialized from
     * this object.
     */
    public void setPackDataList(CopyOnWriteArrayList<MCPackData> packDataList)
    {
        this.packDataList = packDataList;
    }


    /**
     * Only completes or fails without emitting items; a failure is sent to Crashlytics and then to
     * the observer's onError.
     */
    private Observable<Integer> saveGameDataInPref(final MCGameData mcGameData)
    {
        return Observable.create(emitter ->
        {
            try
            {
                AppPrefs.setMcGameData(GsonUtils.toJson(mcGameData));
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
