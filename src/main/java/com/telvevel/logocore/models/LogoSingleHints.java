/*
 * Replaces the hint strings with single letters: each purchase reveals one random hidden letter of
 * the logo name. hints_used_mask has bit j set once the j-th alphanumeric character is revealed;
 * maskToString turns it into the displayed pattern, and populateOptions sorts the hidden positions
 * into those drawn first and shown letters drawn after. initHints runs from the base constructor,
 * and because these fields have no initializers, the values it sets are kept. The mask is what
 * getHintsValue hands to deductHints and what comes back as current_hint.
 */
package com.telvevel.logocore.models;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.user.User;

import java.util.ArrayList;
import java.util.Random;

public class LogoSingleHints extends LogoHints {

    public static final String TAG = "LogoSingleHints";

    private ArrayList<Integer> primary_options;
    private ArrayList<Integer> secondary_options;
    private String hint;
    private String sanitized_logo_name;
    private int hints_used_mask;

    public LogoSingleHints(Logo logo, int current_hint, int current_clues) {
        super(logo, current_hint, current_clues);
    }

    /**
     * Cached after the first call; it holds only alphanumeric characters, so its indexes are the
     * mask's bit positions.
     */
    private String getSanitizedLogoName() {
        if (sanitized_logo_name != null)
            return sanitized_logo_name;

        sanitized_logo_name = "";
        for (int i = 0; i < logo_name.length(); i++) {
            char ch = logo_name.charAt(i);
            if (isAlphaNumeric(ch)) {
                sanitized_logo_name += ch;
            }
        }

        return sanitized_logo_name;
    }

    /**
     * j advances only on alphanumeric characters, mapping mask bits to name positions. Example,
     * with A and B as letters: "A B" and mask 0b10 give "_ B".
     */
    private String maskToString() {
       String hint = "";
       for (int i = 0, j = 0; i < logo_name.length(); i++) {
           char ch = logo_name.charAt(i);
           if (isAlphaNumeric(ch)) {
               if (isLetterFilled(j, hints_used_mask))
                   hint += ch;
               else hint += "_";
                j++;
           }
           else {
               hint += ch;
           }
       }

       return hint;
    }

    /**
     * Hidden positions that are among the logo's shown letters go to secondary_options, the rest
     * to primary_options.
     */
    private void populateOptions() {
        String sanitized_name = getSanitizedLogoName();
        primary_options = new ArrayList<>();
        secondary_options = new ArrayList<>();

        for (int i = 0; i < sanitized_name.length(); i++) {
            if (!isLetterFilled(i, hints_used_mask)) {
                if (isLetterFilled(i, logo.getShownLetters())) {
                    secondary_options.add(i);
                }
                else {
                    primary_options.add(i);
                }
            }
        }
    }

    @Override
    public boolean canGetNext() {
        // Needs the first-hint cost, which getNext charges for each letter.
        return hasMore() && User.getInstance().getHints() >= ConfigManager.getInstance().getFirstHintCost();
    }

    @Override
    public boolean canReveal() {
        return !hasMore() && User.getInstance().getHints() >= ConfigManager.getInstance().getRevealCost();
    }

    @Override
    public String getCurrent() {
        return hint;
    }

    @Override
    public int getHintsCount() {
        return Long.bitCount(hints_used_mask);
    }

    @Override
    public int getHintsValue() {
        return hints_used_mask;
    }

    @Override
    public String getNext() {
        if (canGetNext()) {
            incrementCurrent();
            useHint(this, ConfigManager.getInstance().getFirstHintCost(), "solving");
        }
        return getCurrent();
    }

    /**
     * Needs more than two hidden letters, so letter hints stop with two still hidden: a 5-letter
     * name with 2 revealed allows one more letter, then only a reveal.
     */
    @Override
    public boolean hasMore() {
        return primary_options.size() + secondary_options.size() > 2;
    }

    /**
     * Draws from primary positions first. An index taken from the options is never already set, so
     * adding 2^index sets just that bit. Called from getNext it always finds an option, because
     * hasMore needed more than two.
     */
    @Override
    public void incrementCurrent() {
        Random rand = new Random();
        int num_primary_options = primary_options.size();
        int num_secondary_options = secondary_options.size();
        int random_index;

        if (num_primary_options > 0) {
            random_index = rand.nextInt(num_primary_options);
            hints_used_mask += (int) Math.pow(2, primary_options.remove(random_index));
        }
        else if (num_secondary_options > 0) {
            random_index = rand.nextInt(num_secondary_options);
            hints_used_mask += (int) Math.pow(2, secondary_options.remove(random_index));
        }
        else {
            return;
        }

        hint = maskToString();
        current++;
        available_count = getSanitizedLogoName().length() - Long.bitCount(hints_used_mask);
    }

    /**
     * current_hint is the stored mask here, not a count; free letters are OR-ed in, so current and
     * available_count treat them as revealed.
     */
    @Override
    protected void initHints(int current_hint) {
        hints_used_mask = current_hint | filled_letters;
        hint = maskToString();
        current = Long.bitCount(hints_used_mask);
        available_count = getSanitizedLogoName().length() - current;
        populateOptions();
    }

    protected boolean isLetterFilled(int letter_index, int hint_bit_flag) {
        int is_filled_mask = (1 << letter_index);
        return (hint_bit_flag & is_filled_mask) == is_filled_mask;
    }
}
