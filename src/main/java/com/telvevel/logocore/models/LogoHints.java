/*
 * Tracks the paid hints, clues and reveal for one logo being solved, and charges the user's hint
 * balance through User for each. In word mode the hints are the logo's comma-separated hint
 * strings, checked against the upper-cased name and merged with a pattern of pre-filled free
 * letters; in multiple-choice mode they are two numbered steps. State is current, the index of the
 * last bought hint (-1 for none), available_count, and a two-bit clue mask. Every purchase goes
 * through useHint and deductHints, which persist the new hint value and clues to KBGameData or the
 * CurrentAttempt.
 */
package com.telvevel.logocore.models;

import android.util.Log;

import adapters.LogoViewHolder;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.sync.CurrentAttempt;
import com.telvevel.logocore.models.sync.KBGameData;
import com.telvevel.logocore.models.sync.MCGameData;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.Locale;

public class LogoHints {

    private static final int MULTIPLE_QUIZ_MAX_HINTS = 2;
    public static final String TAG = "LogoHints";

    /**
     * Bits of current_clues: bit 0 marks the first clue as bought, bit 1 the second, so both
     * bought gives 3.
     */
    protected static final int clue_1_mask = 0x01;
    protected static final int clue_2_mask = 0x02;

    /**
     * Hints still purchasable, kept as the total minus (current + 1) by initHints and
     * incrementCurrent.
     */
    protected int available_count;
    /**
     * getHintsValue stores current + 1, and initHints turns that count back into this index.
     */
    protected int current;
    protected int current_clues;
    protected String freebie_hint;
    protected boolean has_freebie;

    protected ArrayList<String> hints_list;



    protected String logo_name;
    protected String logo_hints;
    protected String logo_lang;
    protected String clue_1;
    protected String clue_2;
    protected String logo_clues;

    /**
     * Indexed over the name's alphanumeric characters only, not over every character;
     * hintBitmaskToString widens it to string positions.
     */
    protected int filled_letters;

    protected Logo logo;
    protected CurrentAttempt currentAttempt;

    public LogoHints(Logo logo, int current_hint, int current_clues) {
        this.logo = logo;
        this.logo_lang = logo.getLang();

        Locale locale = new Locale(logo_lang);

        // Name and hints are upper-cased with the logo's language locale, so isValid compares the
        // two in the same case.
        this.logo_name = this.logo.getName().toUpperCase(locale);
        this.logo_hints = this.logo.getHints().toUpperCase(locale);
        this.filled_letters = this.logo.getFreeHintLetters();

        // When enabled, the logo's shown letters are added to the free letters and so appear
        // pre-filled in the freebie pattern.
        if (ConfigManager.getInstance().isFillShownLetters()) {
            this.filled_letters |= logo.getShownLetters();
        }

        // Order matters: initHints reads logo_name and filled_letters set above, and a subclass
        // override runs here, before the subclass constructor body.
        initHints(current_hint);
        initClues(current_clues);
    }

    public LogoHints(Logo logo, CurrentAttempt currentAttempt) {
        // currentAttempt is assigned only after this(...) returns, so it is still null while
        // initHints runs.
        this(logo, currentAttempt.getHints(logo.getLid()), 0);
        this.currentAttempt = currentAttempt;
    }

    /**
     * Fills each '_' in hint with the freebie's character at the same index and keeps every other
     * hint character. The result has the freebie's length, so hint must be at least that long;
     * both match the name length after isValid and calcFreebieHint. Example: freebie "__&_" and
     * hint "A___" give "A_&_".
     */
    protected static String applyFreebieHint(String freebieHint, String hint) {
        char freebie[] = freebieHint.toCharArray();
        char hintarr[] = hint.toCharArray();
        String hintStr = "";
        for (int i = 0; i < freebie.length; i++) {
            if (freebie[i] == '_') {
                // nothing to do
            } else if (freebie[i] != hintarr[i]) {
                if (hintarr[i] == '_') {
                    hintarr[i] = freebie[i];
                }
            }
            hintStr += hintarr[i];
        }
        return hintStr;
    }



    /**
     * The logo_hints parameter is a LogoHints object and shadows the String field of the same
     * name. In multiple-choice mode the value is saved only when a CurrentAttempt exists, as with
     * the two-argument constructor; otherwise KBGameData gets both the hint value and the clue
     * bits.
     */
    private void deductHints(int amount, String purchase_key, LogoHints logo_hints) {
        User.getInstance().deductHints(amount, purchase_key);
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            if (this.currentAttempt != null) {
                this.currentAttempt.saveHints(logo_hints.getLogo().getLid(), logo_hints.getHintsValue());
                MCGameData.saveCurrentAttempt(logo_hints.getLogo().getPid(), this.currentAttempt);
            }
        } else {
            KBGameData.setLogoHints(logo_hints.getLogo(), logo_hints.getHintsValue(), logo_hints.getCurrentClues());
        }
    }

    /**
     * Bit positions count only alphanumeric characters; at each other character i the character is
     * copied and bits i and above shift up one place, leaving bit i clear. Example, with A and B
     * in the alphabet: for "A B" and bits 0b11, i 0 gives "A"; at the space, half_word_mask is 1,
     * the upper part 0b10 becomes 0b100, bits becomes 0b101, and bit 2 shows "B", giving "A B".
     */
    private String hintBitmaskToString(String name, int bits) {
        char charname[] = name.toCharArray();
        String hintstr = "";
        for (int i = 0; i < charname.length; i++) {
            if (isAlphaNumeric(charname[i])) {
                if ((bits & (1 << i)) == (1 << i))
                    hintstr += charname[i];
                else hintstr += "_";
            } else {
                hintstr += charname[i];
                // 1 << i - 1 parses as 1 << (i - 1), so this sums to 2^i - 1, bits 0 to i-1.
                int half_word_mask = (1 << i - 1) + ((1 << i - 1) - 1);
                // Sums to 2^n - 2^i, bits i to n-1, where n is the name length.
                int upper_bits_mask = (1 << charname.length - 1) + (1 << charname.length - 1) - (1 << i);
                upper_bits_mask = upper_bits_mask & bits;
                upper_bits_mask = upper_bits_mask << 1;
                bits = (half_word_mask & bits) | upper_bits_mask;
            }
        }
        return hintstr;
    }

    private void loadClues() {
        // Clues are separated by '|'; an empty clue string splits into one empty part, so both
        // clues become empty and hasClue1 and hasClue return false.
        String words[] = (logo_clues = logo.getClues()).split("\\|");
        if (words.length > 0)
            clue_1 = words[0].trim();
        else clue_1 = "";

        if (words.length > 1)
            clue_2 = words[1].trim();
        else clue_2 = "";
    }

    private void loadHintsList() {
        hints_list = new ArrayList<String>();
        // A null pattern means no position is pre-filled, and the hints are then kept as given.
        freebie_hint = calcFreebieHint(logo_name, filled_letters);
        has_freebie = (freebie_hint != null);

        String hint_strings[] = logo_hints.split(",");

        for (String s : hint_strings) {
            s = s.trim();
            // Hints whose length or letters disagree with the name are dropped, so hints_list can
            // be shorter than the comma-separated list.
            if (isValid(s, logo_name)) {
                if (has_freebie)
                    s = applyFreebieHint(freebie_hint, s);
                hints_list.add(s);
            }
        }
    }

    private void useReveal(LogoHints logo_hints) {
        int reveal_cost = ConfigManager.getInstance().getRevealCost();
        deductHints(reveal_cost, "reveal", logo_hints);
    }

    /**
     * Keeps a character where it is a freebie character or where the bitmask string shows it, and
     * writes '_' elsewhere; returns null only when no position was kept. hintBitmaskToString
     * copies every non-alphanumeric character, so spaces and dashes pass the second test and are
     * kept. The local has_freebie shadows the field.
     */
    protected String calcFreebieHint(String word, int hint_bitmask) {
        String first_letter_hint = hintBitmaskToString(word, hint_bitmask);
        char charword[] = word.toCharArray();
        String freebie_hint_string = "";
        boolean has_freebie = false;
        for (int i = 0; i < charword.length; i++) {
            if (isFreebieHintChar(charword[i]) || first_letter_hint.charAt(i) == charword[i]) {
                freebie_hint_string += charword[i];
                has_freebie = true;
            } else {
                freebie_hint_string += "_";
            }
        }

        if (has_freebie) {
            return freebie_hint_string;
        }
        return null;
    }

    public boolean canGetClue() {
        return User.getInstance().getHints() >= ConfigManager.getInstance().getClueHintCost();
    }

    /**
     * Multiple-choice mode prices the two steps differently: from -1 the first step needs the
     * first-hint cost, from 0 the second needs the second-hint cost, and at 0 available_count is
     * 1, so hasMore would hold anyway.
     */
    public boolean canGetNext() {
        if (ConfigManager.getInstance().isMultipleChoiceMode()){
            if (current == -1){
                return hasMore() && User.getInstance().getHints() >= ConfigManager.getInstance().getFirstHintCost();
            }
            else if (current == 0){
                return User.getInstance().getHints() >= ConfigManager.getInstance().getSecondHintCost();
            }
            return hasMore() && User.getInstance().getHints() >= ConfigManager.getInstance().getFirstHintCost();
        }

        return hasMore() && User.getInstance().getHints() >= ConfigManager.getInstance().getFirstHintCost();
    }

    /**
     * A reveal is offered only after every hint has been bought.
     */
    public boolean canReveal() {
        return !hasMore() && User.getInstance().getHints() >= ConfigManager.getInstance().getRevealCost();
    }

    public int getAvailableCount() {
        return available_count;
    }

    public String getClue1() {
        return clue_1;
    }

    public String getClue() {
        return clue_2;
    }

    /**
     * Multiple-choice mode returns the step index as text, "0" or "1"; word mode returns the
     * bought hint string, or the freebie pattern, which may be null, before any hint is bought.
     */
    public String getCurrent() {
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            return current >= 0 && current < MULTIPLE_QUIZ_MAX_HINTS ? String.valueOf(current) : null;
        }
        else {
            return current >= 0 && current < hints_list.size() ?
                    hints_list.get(current) : freebie_hint != null ? freebie_hint : null;
        }
    }

    public CurrentAttempt getCurrentAttempt() {
        return currentAttempt;
    }

    public int getCurrentClues() {
        return current_clues;
    }

    public int getHintsCount() {
        return current + 1; // account for 0-index
    }

    public int getHintsValue() {
        return current + 1;
    }

    public Logo getLogo() {
        return logo;
    }

    /**
     * incrementCurrent runs before useHint so the value saved by deductHints already counts the
     * new hint. In multiple-choice mode current can be only 0 or 1 here, since at 1
     * available_count is 0 and canGetNext fails.
     */
    public String getNext() {
        if (canGetNext()) {
            incrementCurrent();
            if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                String purchase_key = "";
                int coins = 0;
                if (current == 0){
                    coins = ConfigManager.getInstance().getFirstHintCost();
                    purchase_key = "hint_first";
                }
                else if (current == 1){
                    coins = ConfigManager.getInstance().getSecondHintCost();
                    purchase_key = "hint_second";
                }
                useHint(this, coins, purchase_key);
            }
            else {
                useHint(this, ConfigManager.getInstance().getFirstHintCost(), "solving");
            }
        }
        return getCurrent();
    }

    public boolean hasClue1() {
        return !clue_1.isEmpty();
    }

    public boolean hasClue() {
        return !clue_2.isEmpty();
    }

    public boolean hasMore() {
        return available_count > 0;
    }

    public void incrementCurrent() {
        ++current;
        // account for 0-index
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            available_count = MULTIPLE_QUIZ_MAX_HINTS - (current + 1);
        }
        else {
            available_count = hints_list.size() - (current + 1);
        }
    }

    protected void initClues(int current_clues) {
        loadClues();
        this.current_clues = current_clues;
    }

    /**
     * current_hint is a stored count of bought hints. In word mode a count above the list size
     * starts over at -1, while multiple-choice mode has no upper check. Example: 3 valid hints and
     * current_hint 2 give current 1 and available_count 1.
     */
    protected void initHints(int current_hint) {
        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            if (current_hint > 0)
                current = current_hint - 1;
            else current = -1; // account for 0-index
            available_count = MULTIPLE_QUIZ_MAX_HINTS - (current + 1);
        }
        else {
            loadHintsList();
            if (current_hint > 0 && current_hint <= hints_list.size())
                current = current_hint - 1;
            else current = -1; // account for 0-index
            available_count = hints_list.size() - (current + 1);
        }
    }

    /**
     * Letters are those in the logo language's alphabet, looked up on every call, plus ASCII
     * digits.
     */
    protected boolean isAlphaNumeric(char character) {
        String alphabet = Game.languages.getLanguageById(logo_lang).getAlphbet();
        return alphabet.contains("" + character) || character >= '0' && character <= '9';
    }

    protected static boolean isDash(char character) {
        return character == '-';
    }

    public boolean isClue1Used() {
        return (current_clues & clue_1_mask) == clue_1_mask;
    }

    public boolean isClue2Used() {
        return (current_clues & clue_2_mask) == clue_2_mask;
    }

    protected boolean isFreebieHintChar(char character) {
        return !isAlphaNumeric(character) && !isSpace(character) && !isDash(character);
    }

    protected static boolean isSpace(char character) {
        return character == ' ';
    }

    /**
     * Only alphanumeric hint characters must equal the name's character at that index; the first
     * mismatch is logged and rejects the hint.
     */
    protected boolean isValid(String h, String l) {
        char hints[] = h.toCharArray();
        char letters[] = l.toCharArray();
        if (hints.length != letters.length) return false;
        for (int i = 0; i < hints.length; i++) {
            if (isAlphaNumeric(hints[i]) && hints[i] != letters[i]) {
                Log.e(TAG, "Invalid hint '" + h + "' in Logo '" + l + "'");
                return false;
            }
        }
        return true;
    }

    /**
     * Passes the name from the logo argument, not the field, to the holder, and charges the reveal
     * cost only after the answer has been applied.
     */
    public void revealAnswer(LogoViewHolder logo_holder, Logo logo) {
        if (canReveal()) {
            logo.setRevealUsed(true);

            if (ConfigManager.getInstance().isMultipleChoiceMode()) {
                logo_holder.clearAnswerOptions();
                logo_holder.onAnswerSelected(logo.getName());
            }
            else {
                logo_holder.onWordComplete(logo.getName());
            }

            useReveal(this);
        }
    }

    /**
     * The bit is set before charging so the clue value persisted by deductHints includes it, and a
     * clue already bought costs nothing again. The balance is checked only by canGetClue, not
     * here.
     */
    public int useClue1() {
        if (!isClue1Used()) {
            current_clues = current_clues | clue_1_mask;
            useHint(this, ConfigManager.getInstance().getClueHintCost(), "clue_one");
        }
        return current_clues;
    }

    public int useClue() {
        if (!isClue2Used()) {
            current_clues = current_clues | clue_2_mask;
            useHint(this, ConfigManager.getInstance().getClueHintCost(), "clue_two");
        }
        return current_clues;
    }

    /**
     * Single charging point for hints and clues, overridable by subclasses; it passes on the
     * LogoHints whose value gets persisted.
     */
    protected void useHint(LogoHints logo_hints, int hint_cost, String purchase_key) {
        deductHints(hint_cost, purchase_key, logo_hints);
    }
}
