/*
 * Detects progress milestones the player newly reaches: packs and pack types unlocked or
 * completed, a level change, the daily puzzle and multiplayer becoming available, and all unlocked
 * packs completed. initState takes a snapshot of the current state into the per-instance maps and
 * fields. Each check method compares fresh game state with that snapshot and records what it
 * finds. When dialogs are enabled and an activity is attached, it also either queues a
 * PendingAchievement in the static pending queue or shows the dialog at once, depending on the
 * static immediate flag. Each dialog kind is gated by one bit of ConfigManager's achievement
 * dialog mask, the same number as its PendingAchievement type. flushPending later drains the queue
 * onto an activity.
 */
package app.core;

import androidx.fragment.app.FragmentActivity;

import analytics.Analytics;
import app.dialogs.Dialogs;
import app.pack.PackDownloadBGHelper;
import app.state.AchievementHost;
import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ViewUtils;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.models.user.User;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

public class AchievementDetector {
    private FragmentActivity activity;
    /**
     * Pack ids already seen unlocked. Only the presence of a key matters, since the value is
     * always true; the other three maps work the same way, with types keyed by type id.
     */
    private LinkedHashMap<Integer, Boolean> packsUnlocked;
    private LinkedHashMap<Integer, Boolean> packsCompleted;
    private LinkedHashMap<Integer, Boolean> typesCompleted;
    private LinkedHashMap<Integer, Boolean> typesUnlocked;
    private boolean dailyUnlocked;
    private boolean multiplayerUnlocked;
    private int level;
    /**
     * Shared by all instances. It is false between pause() and resume(), which stops dialogs from
     * being queued while the maps are still updated.
     */
    private static boolean enabled;
    private static ReentrantLock lock = new ReentrantLock();
    /**
     * Starts true, so the checks queue dialogs for flushPending instead of showing them directly.
     */
    private static boolean immediate = true;
    /**
     * Static, so dialogs queued by any detector are shown by whichever activity calls
     * flushPending.
     */
    public static Queue<PendingAchievement> pending = new LinkedList<>();

    public AchievementDetector(FragmentActivity activity) {
        this.activity = activity;
        // Because enabled is static, constructing a detector turns dialogs back on for every
        // instance.
        enabled = true;
        // Milestones that already exist are recorded here so they are not reported as new.
        initState();
    }

    public static void pause() {
        enabled = false;
        // The lock stays held until resume(). A ReentrantLock must be unlocked by the thread that
        // locked it, so resume() has to run on the thread that called pause(), once for each
        // pause().
        lock.lock();
    }

    public static void resume() {
        enabled = true;
        lock.unlock();
    }

    public static void flushPending(FragmentActivity passedActivity) {
        PendingAchievement multipleChoice = null;
        // the daily puzzle dialog is held back and shown last
        while (pending.size() > 0) {
            // If several type 8 entries are queued, only the last one polled is shown. With a null
            // activity the queue is still emptied and its entries are dropped.
            PendingAchievement p = pending.poll();
            if (p.type == 8) {
                multipleChoice = p;
                continue;
            }
            if (passedActivity != null) {
                p.show(passedActivity);
            }
        }
        if (multipleChoice != null && passedActivity != null) {
            multipleChoice.show(passedActivity);
        }
    }

    public void checkDailyPuzzle() {
        boolean state = Game.daily_puzzle.isDailyUnlocked();
        boolean changed = false;
        // Only a change from locked to unlocked counts. dailyUnlocked is never set back to false
        // here, so the unlock is reported at most once until initState runs again.
        if (state && state != dailyUnlocked) {
            changed = true;
            dailyUnlocked = state;
        }
        FragmentActivity activity = getActivity();
        if (changed && enabled && activity != null && ViewUtils.hasFlag(ConfigManager.getInstance().getAchievementDialogsEnabled(), 8)) {
            ((AchievementHost) activity).getController().refresh();
            if (immediate) {
                pending.add(new PendingAchievement(8));
            } else {
                Dialogs.showDailyPuzzleUnlocked(activity);
            }
        }
    }

    public void checkMultiplayer() {
        if (!ConfigManager.getInstance().isMultiplayerModeActive())
            return;
        boolean shouldPop = false;
        // isMultiplayerUnlocked also saves the unlocked state. Setting the field here keeps later
        // calls from raising the dialog again.
        if (isMultiplayerUnlocked() && !multiplayerUnlocked) {
            shouldPop = true;
            multiplayerUnlocked = true;
            AppPrefs.setMultiplayerUnlocked(true);
        }
        FragmentActivity activity = getActivity();
        if (shouldPop && enabled && activity != null && ViewUtils.hasFlag(ConfigManager.getInstance().getAchievementDialogsEnabled(), 16)) {
            if (immediate) {
                pending.add(new PendingAchievement(16));
            } else {
                Dialogs.showMultiplayerUnlocked(activity);
            }
        }
    }

    public void checkPacksAchievements() {
        DebugLog.debug("LogosSynchronizer", "AchievementDetector checkPacksAchievements called!");
        Collection<Pack> packs = Game.packs.getPacksList();
        FragmentActivity activity = getActivity();
        for (Pack pack : packs) {
            if (!pack.isLocked()) {
                if (!packsUnlocked.containsKey(pack.getPid())) {
                    // The pid is recorded below even when the detector is disabled or detached. A
                    // pack unlocked during that time never gets a dialog, an analytics event or a
                    // background download.
                    if (enabled && activity != null) {
                        if (ViewUtils.hasFlag(ConfigManager.getInstance().getAchievementDialogsEnabled(), 1)) {
                            if (immediate) {
                                pending.add(new PendingAchievement(1, pack));
                            } else {
                                Dialogs.showPackUnlocked(activity, pack);
                            }
                        }
                        // The analytics event and background download run whenever the detector is
                        // enabled and attached, even with the unlock dialog bit off.
                        Analytics.trackEventWithParam(activity, "pack_unlock", "pack", pack.getNameEnglish());
                        PackDownloadBGHelper.downloadInBackground(pack);
                    }
                    packsUnlocked.put(pack.getPid(), true);
                }
            }
            if (pack.isCompleted()) {
                if (!packsCompleted.containsKey(pack.getPid())) {
                    // True when every logo in the pack has an answer, for example 20 answers for
                    // 20 logos.
                    boolean answered = pack.getAnswersCount() >= pack.getLogosCount();
                    // Outside multiple choice mode the completion dialog does not depend on
                    // answered.
                    if (enabled && activity != null && (answered || !ConfigManager.getInstance().isMultipleChoiceMode())) {
                        if (ViewUtils.hasFlag(ConfigManager.getInstance().getAchievementDialogsEnabled(), 2)) {
                            if (immediate) {
                                pending.add(new PendingAchievement(2, pack));
                            } else {
                                Dialogs.showPackCompleted(activity, pack);
                            }
                        }
                    }
                    // In multiple choice mode a pack is recorded as complete, and its dialog is
                    // queued, only when every logo has an answer.
                    if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                        if (answered) {
                            packsCompleted.put(pack.getPid(), true);
                        }
                        // An unanswered pack stays unrecorded, so it is checked again on each call
                        // and gets its dialog once fully answered.
                        continue;
                    }
                    packsCompleted.put(pack.getPid(), true);
                }
            }
        }
        // Pack types are handled only when there is more than one.
        if (Game.packTypesViewModel.hasMultiple()) {
            // With the type-completed bit off, completed types are neither shown nor recorded in
            // this block.
            if (ViewUtils.hasFlag(ConfigManager.getInstance().getAchievementDialogsEnabled(), 64)) {
                for (PackType packType : Game.packTypesViewModel.getTypeList().values()) {
                    if (packType.isComplete()) {
                        if (!typesCompleted.containsKey(packType.getTid())) {
                            if (enabled && activity != null) {
                                if (immediate) {
                                    pending.add(new PendingAchievement(64, packType));
                                    if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                                        // In multiple choice mode a completed type queues a second
                                        // dialog right after the first.
                                        pending.add(new PendingAchievement(128, packType));
                                    }
                                } else {
                                    Dialogs.showTypeCompleted(activity, packType.getTid());
                                    if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                                        Dialogs.showTypeMultipleChoice(activity, packType);
                                    }
                                }
                            }
                            typesCompleted.put(packType.getTid(), true);
                        }
                    }
                }
            }
            for (PackType packType : Game.packTypesViewModel.getTypeList().values()) {
                if (!packType.isLocked()) {
                    if (!typesUnlocked.containsKey(packType.getTid())) {
                        // The type-unlocked dialog is queued whenever the detector is enabled and
                        // attached; no dialog bit is tested for it.
                        if (enabled && activity != null) {
                            if (immediate) {
                                pending.add(new PendingAchievement(32, packType));
                            } else {
                                Dialogs.showTypeUnlocked(activity, packType.getTid());
                            }
                        }
                        typesUnlocked.put(packType.getTid(), true);
                    }
                }
            }
        }
        if (enabled && ViewUtils.hasFlag(ConfigManager.getInstance().getAchievementDialogsEnabled(), 256)) {
            if (activity != null) {
                // Only the sizes of the two maps are compared, for example 12 packs unlocked and
                // 12 recorded complete. The result is not stored, so the dialog is queued again on
                // every call while the sizes match.
                if (packsUnlocked.size() == packsCompleted.size()) {
                    if (immediate) {
                        pending.add(new PendingAchievement(256));
                    } else {
                        Dialogs.showAllPacksCompleted(activity);
                    }
                }
            }
        }
    }

    public void checkLevel() {
        boolean newLevel = false;
        // Any difference counts as a new level, a lower one included, and the new value is
        // remembered.
        if (User.getInstance().getSpStats().getLevel() != this.level) {
            this.level = User.getInstance().getSpStats().getLevel();
            newLevel = true;
        }
        FragmentActivity activity = getActivity();
        if (newLevel && enabled && activity != null) {
            if (ViewUtils.hasFlag(ConfigManager.getInstance().getAchievementDialogsEnabled(), 4)) {
                if (immediate) {
                    // The level travels in the entry's value, so the dialog shows the level read
                    // at check time.
                    pending.add(new PendingAchievement(4, level));
                } else {
                    Dialogs.showLevelUp(activity, this.level);
                }
            }
        }
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Once AppPrefs says unlocked, this returns true without checking again; otherwise the
     * configured strategy decides.
     */
    public boolean isMultiplayerUnlocked() {
        if (!ConfigManager.getInstance().isMultiplayerModeActive()) {
            return false;
        }
        if (AppPrefs.isMultiplayerUnlocked()) {
            return true;
        }
        boolean unlocked = false;
        int unlockAt = ConfigManager.getInstance().getMpUnlockAt();
        // Under the "pack" strategy the threshold is a pack id that must be among the packs seen
        // unlocked. Otherwise it is a count of solved logos: with a threshold of 50, 50 solved
        // logos unlock multiplayer.
        if (ConfigManager.getInstance().getMpUnlockStrategy().equals("pack")) {
            unlocked = packsUnlocked.containsKey(unlockAt);
        } else {
            unlocked = User.getInstance().getSpStats().getLogosSolved() >= unlockAt ? true : false;
        }
        if (unlocked && !AppPrefs.isMultiplayerUnlocked()) {
            AppPrefs.setMultiplayerUnlocked(true);
        }
        return unlocked;
    }

    public void clearActivity() {
        // After this the checks still update their state but queue and show nothing, since each
        // one needs a non-null activity.
        activity = null;
    }

    /**
     * Packs are not covered here; checkPacksAchievements is called on its own.
     */
    public void checkAll() {
        checkLevel();
        checkDailyPuzzle();
        checkMultiplayer();
    }

    public void initState() {
        // Called from the constructor. Calling it again discards every recorded milestone and
        // takes a new snapshot without showing anything.
        level = User.getInstance().getSpStats().getLevel();
        Collection<Pack> packs = Game.packs.getPacksList();
        Collection<PackType> packTypes = Game.packTypesViewModel.getTypeList().values();
        packsUnlocked = new LinkedHashMap<>();
        packsCompleted = new LinkedHashMap<>();
        typesCompleted = new LinkedHashMap<>();
        typesUnlocked = new LinkedHashMap<>();
        multiplayerUnlocked = isMultiplayerUnlocked();
        dailyUnlocked = Game.daily_puzzle.isDailyUnlocked();
        for (Pack pack : packs) {
            if (!pack.isLocked()) {
                packsUnlocked.put(pack.getPid(), true);
            }
            if (pack.isCompleted()) {
                // Uses the same rule as checkPacksAchievements: in multiple choice mode a
                // completed pack counts only once every logo is answered.
                if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                    if (pack.getAnswersCount() >= pack.getLogosCount()) {
                        this.packsCompleted.put(pack.getPid(), true);
                    }
                } else {
                    this.packsCompleted.put(pack.getPid(), true);
                }
            }
        }
        for (PackType packType : packTypes) {
            if (!packType.isLocked()) {
                typesUnlocked.put(packType.getTid(), true);
            }
            if (packType.isComplete()) {
                typesCompleted.put(packType.getTid(), true);
            }
        }
    }

    public void refreshMultiplayer() {
        // Syncs the multiplayer flag again without a dialog, so checkMultiplayer reacts only to a
        // later change.
        this.multiplayerUnlocked = isMultiplayerUnlocked();
    }

    /**
     * A dialog waiting in the queue. type is the dialog bit, and only the field that dialog needs
     * is set: pack for 1 and 2, value for 4, packType for 32, 64 and 128.
     */
    static class PendingAchievement {
        private int type;
        private Pack pack;
        private int value;
        private PackType packType;

        PendingAchievement(int type) {
            this(type, null, -1, null);
        }

        PendingAchievement(int type, Pack pack) {
            this(type, pack, -1, null);
        }

        PendingAchievement(int type, PackType packType) {
            this(type, null, -1, packType);
        }

        PendingAchievement(int type, int value) {
            this(type, null, value, null);
        }

        PendingAchievement(int type, Pack pack, int value, PackType packType) {
            this.type = type;
            this.pack = pack;
            this.value = value;
            this.packType = packType;
        }

        public void show(FragmentActivity activity) {
            // A type without a case shows nothing.
            switch (type) {
                case 1:
                    Dialogs.showPackUnlocked(activity, pack);
                    break;
                case 2:
                    Dialogs.showPackCompleted(activity, pack);
                    break;
                case 4:
                    Dialogs.showLevelUp(activity, this.value);
                    break;
                case 8:
                    Dialogs.showDailyPuzzleUnlocked(activity);
                    break;
                case 16:
                    Dialogs.showMultiplayerUnlocked(activity);
                    break;
                case 256:
                    Dialogs.showAllPacksCompleted(activity);
                    break;
                case 32:
                    Dialogs.showTypeUnlocked(activity, this.packType.getTid());
                    break;
                case 64:
                    Dialogs.showTypeCompleted(activity, this.packType.getTid());
                    break;
                case 128:
                    Dialogs.showTypeMultipleChoice(activity, this.packType);
                    break;
            }
        }
    }

    public interface AchievementDetectorProvider {
        public AchievementDetector getDetector();
    }
}
