/*
 * Builds and holds the in-memory pack catalogue. Raw and localized pack rows come from
 * PackRepository into static collections shared by every instance. fetch turns each raw row into a
 * Pack, takes the localized name and image when the current language is not "en", and indexes the
 * packs by id, in list order, by type id, and as a logo total per type. The query methods read
 * only those indexes. reload replaces the indexes, and may drop the static rows, then rebuilds
 * them and posts PACKS_UPDATED on RxBus.
 */
package com.telvevel.logocore.models.viewModels;

import app.resources.ResourceIds2;

import app.core.LocalizationHelper;

import data.PackRepository;

import app.util.RxBus;
import app.util.AppEvent;
import app.util.DebugLog;
import app.util.ResourceUtils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.util.SparseIntArray;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PacksViewModel {

    private static final String TAG = "PacksViewModel";
    /**
     * Static, so one loaded copy serves all instances; an empty list is the "not loaded yet"
     * marker checked by getRawPacks.
     */
    private static ArrayList<ContentValues> rawPacks = new ArrayList<>();
    /**
     * Localized rows keyed by pack id; fetch uses them to override a pack's name and image.
     */
    private static LinkedHashMap<Integer, ContentValues> localizedPacks = new LinkedHashMap<>();
    private ConcurrentHashMap<Integer, Pack> packs;
    private CopyOnWriteArrayList<Pack> packsList;
    private ConcurrentHashMap<Integer, List<Pack>> packsListByType;
    /**
     * A plain HashMap that reload does not touch, so the per-pack counters outlive a reload.
     */
    private final HashMap<Integer, Integer> packRetryHurryCounter;
    private ConcurrentHashMap<Integer, Integer> packTypesLogoCount;

    public PacksViewModel() {
        packRetryHurryCounter = new HashMap<>();

        packs = new ConcurrentHashMap<>();
        packsList = new CopyOnWriteArrayList<>();
        packsListByType = new ConcurrentHashMap<>();
        packTypesLogoCount = new ConcurrentHashMap<>();
    }

    private void dispatchPacksUpdatedEvent() {
        RxBus.post(AppEvent.PACKS_UPDATED);
    }

    public static ArrayList<ContentValues> getRawPacks() {

        // Emptiness is the only load trigger, so an empty repository result is loaded again on
        // every call; localizedPacks is always refreshed together with rawPacks.
        if (rawPacks.size() == 0) {
            rawPacks = PackRepository.loadRawPacks();
            localizedPacks = PackRepository.loadLocalizedPacks();
        }
        return rawPacks;
    }

    public static void sync_dbSave(SQLiteDatabase _db, Pack pack) {
        PackRepository.savePack(_db, pack);
    }

    /**
     * Adds to the indexes without clearing them, so it expects them empty, as the constructor and
     * reload leave them.
     */
    synchronized public void fetch() {
        DebugLog.debug(TAG, "Fetch call start");
        final ArrayList<ContentValues> allPacks = getRawPacks();

        final ArrayList<Pack> tempPacksList = new ArrayList<>();
        for (int i = 0; i < allPacks.size(); i++) {
            ContentValues cv = allPacks.get(i);

            Pack pack = new Pack(
                    cv.getAsInteger("PID"),
                    cv.getAsString("LANG"),
                    cv.getAsInteger("TID"),
                    cv.getAsString("NAME"),
                    cv.getAsInteger("LOGOS_COUNT"),
                    0,
                    cv.getAsInteger("ORDER"),
                    cv.getAsInteger("UNLOCK_SCORE"),
                    cv.getAsInteger("UNLOCK_LEVEL"),
                    cv.getAsString("IMAGE"),
                    cv.getAsString("ENABLED"),
                    cv.getAsString("OPTIONS")
            );

            // Localization applies only to packs that have a localized row; an empty localized
            // NAME or IMAGE keeps the raw value, so a blank translation never blanks a pack.
            boolean isOverLoad = !LocalizationHelper.getCurrentLanguage().equals("en");
            if (isOverLoad) {
                if (localizedPacks.containsKey(pack.getPid())) {
                    ContentValues cv2 = localizedPacks.get(pack.getPid());
                    pack.setName(cv2.getAsString("NAME").isEmpty() ? pack.getName() : cv2.getAsString("NAME"));
                    pack.setImage(cv2.getAsString("IMAGE").isEmpty() ? pack.getImage() : cv2.getAsString("IMAGE"));
                }
            }

            packs.put(pack.getPid(), pack);
            tempPacksList.add(pack);

            // Each type's list is a synchronized list, created when the first pack of that type is
            // seen.
            if (packsListByType.containsKey(pack.getTid())) {
                packsListByType.get(pack.getTid()).add(pack);
            } else {
                List<Pack> packList = Collections.synchronizedList(new ArrayList<Pack>());
                packList.add(pack);
                packsListByType.put(pack.getTid(), packList);
            }

            // Running total per type: two packs of type 3 with 20 and 30 logos leave 50 under key
            // 3.
            int typeLogoCount = 0;
            if (packTypesLogoCount.containsKey(pack.getTid())) {
                typeLogoCount = packTypesLogoCount.get(pack.getTid());
            }

            typeLogoCount += pack.getLogosCount();
            packTypesLogoCount.put(pack.getTid(), typeLogoCount);
        }

        // One addAll at the end copies the CopyOnWriteArrayList's backing array once, not once per
        // pack.
        packsList.addAll(tempPacksList);
        DebugLog.debug(TAG, "Fetch call end");
    }

    /**
     * In multiple-choice mode a completed pack counts only if its answers count has reached its
     * logo count.
     */
    public int getCompletedPacksCountByType(int typeId) {
        int result = 0;
        for (Pack temp : getPacksListByType(typeId)) {
            if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                if (temp.isCompleted() && temp.getAnswersCount() >= temp.getLogosCount()) {
                    result++;
                }
            } else {
                if (temp.isCompleted()) {
                    result++;
                }
            }
        }

        return result;
    }

    public ArrayList<Integer> getCompletedPacksIds() {
        ArrayList<Integer> list = new ArrayList<>();
        for (Pack pack : packsList) {
            if (pack.isCompleted()) {
                list.add(pack.getPid());
            }
        }

        return list;
    }

    public SparseIntArray getEnabledPacksIds() {
        SparseIntArray map = new SparseIntArray();
        for (Pack pack : packsList) {
            if (pack.isEnabled()) {
                map.append(pack.getPid(), 1);
            }
        }

        return map;
    }

    /**
     * Strict "greater than" means that on a tie the earliest pack in list order is kept; returns
     * null when no locked, not-default-unlocked pack of the current game type exists.
     */
    public Pack getNextPackToUnlock() {
        Pack resultPack = null;
        int minUnlockPercent = Integer.MAX_VALUE;
        for (Pack pack : packsList) {
            if (!pack.isUnlockedByDefault() && pack.isLocked() && pack.getTid() == Game.getTypeId() && minUnlockPercent > pack.getUnlockRemainingAnswersCount()) {
                minUnlockPercent = pack.getUnlockRemainingAnswersCount();
                resultPack = pack;
            }
        }

        return resultPack;
    }

    /**
     * The daily puzzle id gets a new Pack on every call, never stored in packs; any other unknown
     * id returns null.
     */
    public Pack getPack(int packId) {
        if (packId == ConfigManager.getInstance().getDailyPuzzlePid()) {
            return new Pack(
                    ConfigManager.getInstance().getDailyPuzzlePid(),
                    "en",
                    0,
                    ResourceUtils.getStringResource(ResourceIds2.daily_puzzle_pack_name),
                    0,
                    0,
                    0,
                    0,
                    0,
                    "cat.png",
                    "n",
                    ""
            );
        } else {
            return packs.get(packId);
        }
    }

    public int getPackRetryTimeCounter(Integer pid) {
        if (packRetryHurryCounter.containsKey(pid)) return packRetryHurryCounter.get(pid);
        else return 0;
    }

    public CopyOnWriteArrayList<Pack> getPacksList() {
        return packsList;
    }

    /**
     * Known types return the live indexed list; an unknown type gets a new empty list, so adding
     * to it changes nothing.
     */
    public List<Pack> getPacksListByType(int typeId) {
        return packsListByType.get(typeId) == null ? new ArrayList<Pack>() : packsListByType.get(typeId);
    }

    public ConcurrentHashMap<Integer, List<Pack>> getPacksListByTypeMap() {
        return packsListByType;
    }

    public Pair<ArrayList<Pack>, ArrayList<Pack>> getPacksListForDownload() {
        return getPacksListForDownload(Game.packTypesViewModel.getDefault().getTid());
    }

    public int getTotalLogoCount() {
        int totalLogoCount =0;
        for (int type : packTypesLogoCount.values()) {
            totalLogoCount += type;
        }

        return totalLogoCount;
    }

    public int getTypeLogoCount(int typeId) {

        return (packTypesLogoCount.containsKey(typeId)) ? packTypesLogoCount.get(typeId) : 0;
    }

    public Pair<Integer, Integer> getUserUnlockedCompletePacksCounts() {
        int userUnlockedPacks = 0;
        int userCompletePacks = 0;
        for (Pack pack : packsList) {

            if (pack.isUnlocked() && !pack.isUnlockedByDefault()) {
                userUnlockedPacks++;
            }

            if (pack.isCompleted()) {
                userCompletePacks++;
            }
        }

        return new Pair<>(userUnlockedPacks, userCompletePacks);
    }

    public void init() {
        fetch();
    }

    public void onAnswersCountUpdated() {
        dispatchPacksUpdatedEvent();
    }

    /**
     * withCache true empties the static rows so getRawPacks loads again from the repository. New
     * index objects replace the old ones, so references handed out earlier keep the old data.
     */
    synchronized public void reload(boolean withCache) {
        DebugLog.debug("LogosSynchronizer", "PacksModel reload called!");

        if (withCache) {
            rawPacks = new ArrayList<>();
            localizedPacks = new LinkedHashMap<>();
        }

        packs = new ConcurrentHashMap<>();
        packsList = new CopyOnWriteArrayList<>();
        packsListByType = new ConcurrentHashMap<>();
        packTypesLogoCount = new ConcurrentHashMap<>();

        init();
        dispatchPacksUpdatedEvent();
    }

    public void setPackRetryTimeCounter(int pid, int retryTime) {
        packRetryHurryCounter.put(pid, retryTime);
    }

    /**
     * Completed packs are skipped; the first list holds unlocked ones and completePacksList holds
     * locked ones. An unknown type yields two empty lists.
     */
    public Pair<ArrayList<Pack>, ArrayList<Pack>> getPacksListForDownload(int type_id) {
        final ArrayList<Pack> incompletePacksList = new ArrayList<>();
        final ArrayList<Pack> completePacksList = new ArrayList<>();

        List<Pack> packList = packsListByType.get(type_id);

        if (packList != null) {
            for (Pack pack : packList) {
                if(pack.isCompleted()) continue;
                if(!pack.isLocked()) incompletePacksList.add(pack);
                else completePacksList.add(pack);
            }
        }

        return new Pair<>(incompletePacksList, completePacksList);
    }
}
