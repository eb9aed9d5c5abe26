/*
 * Collects the raw resource ids of the game's sound effects as static fields, so that code can
 * refer to them by these names.
 */
package app.resources;

/** Resource ids that the code reads by name, set from R. */
public final class AdConstants {
    public static final int clockTick = R.raw.clock_tick;
    public static final int waitScreenOpen = R.raw.wait_screen_open;
    public static final int playersFound = R.raw.players_found;
    public static final int tab_click = R.raw.tab_click;
    public static final int invite_dialog_open = R.raw.invite_dialog_open;
    /**
     * soundCorrect and correctSound share R.raw.sound_correct, and soundWrong and wrongSound share
     * R.raw.sound_wrong.
     */
    public static final int soundCorrect = R.raw.sound_correct;
    public static final int soundWrong = R.raw.sound_wrong;
    public static final int soundWin = R.raw.sound_win;
    public static final int soundLoss = R.raw.sound_loss;
    /**
     * clickSound, SOUND_CLICK, clickSoundId and soundClick all hold R.raw.click. Replacing that
     * file changes the sound for all four names; to change one name alone, give it its own
     * resource.
     */
    public static final int clickSound = R.raw.click;
    public static final int SOUND_CORRECT_MC = R.raw.sound_correct_mc;
    public static final int SOUND_CORRECT_SOLO = R.raw.sound_correct_solo;
    public static final int SOUND_INCORRECT_MC = R.raw.sound_incorrect_mc;
    public static final int SOUND_INCORRECT_SOLO = R.raw.sound_incorrect_solo;
    public static final int SOUND_CLICK = R.raw.click;
    public static final int clickSoundId = R.raw.click;
    public static final int soundClick = R.raw.click;
    /**
     * soundIdB and soundTap both hold R.raw.sound_tap.
     */
    public static final int soundIdB = R.raw.sound_tap;
    public static final int inviteSound = R.raw.invite_sound;
    public static final int matchSound = R.raw.match_sound;
    public static final int soundButton = R.raw.sound_button;
    public static final int confirm_dialog_open = R.raw.confirm_dialog_open;
    public static final int correctSound = R.raw.sound_correct;
    public static final int wrongSound = R.raw.sound_wrong;
    public static final int questionStartSound = R.raw.question_start_sound;
    public static final int roundSound = R.raw.round_sound;
    public static final int tickEarlySound = R.raw.tick_early_sound;
    public static final int tickMiddleSound = R.raw.tick_middle_sound;
    public static final int tickLateSound = R.raw.tick_late_sound;
    /**
     * soundId holds the same id as tab_click.
     */
    public static final int soundId = R.raw.tab_click;
    public static final int defaultSoundId = R.raw.default_sound;
    public static final int multiplayerDefaultSoundId = R.raw.multiplayer_default_sound;
    public static final int solvedSound = R.raw.solved_sound;
    public static final int soundEffectId = R.raw.sound_effect_id;
    public static final int soundTap = R.raw.sound_tap;
    /**
     * These five reuse ids declared above: the multiple-choice and solo correct/incorrect sounds,
     * and matchSound's id for soundMultiplayer.
     */
    public static final int soundMultipleChoice = R.raw.sound_correct_mc;
    public static final int soundMultipleChoiceWrong = R.raw.sound_incorrect_mc;
    public static final int soundTyping = R.raw.sound_correct_solo;
    public static final int soundTypingWrong = R.raw.sound_incorrect_solo;
    public static final int soundMultiplayer = R.raw.match_sound;
    public static final int soundLetter = R.raw.sound_letter;
}
