/*
 * Builds the letter-puzzle board for one logo. It has an answer area with one slot per character
 * of the upper-cased name, and a keyboard holding each alphabet or digit character of the name
 * plus seeded random filler letters. The constructor derives the answer text and its lengths. init
 * must then run with a root view: it sizes keys from the screen width, builds the keyboard, and
 * then builds the answer rows. Answer slots are grouped into words at spaces and wrapped into
 * centred rows, while keyboard keys fill rows of a fixed count. Listeners receive the joined slot
 * values when the answer changes and when every slot is filled.
 */
package app.core;

import app.resources.ExtraIds;
import app.resources.ViewIds;

import app.screen.ScreenInfo;
import Q2.GameSettings;

import app.util.CrashlyticsHelper;
import app.util.ResourceHelper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.keyboard.AnswerKey;
import com.telvevel.logocore.models.keyboard.KeyDimensions;
import com.telvevel.logocore.models.keyboard.KeyboardKey;
import com.telvevel.logocore.models.types.Logo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;
import java.util.stream.Stream;

public class KeyboardHelper {
    private static final String TAG = "KeyboardHelper";
    public static int REQUEST_CODE = 10001;
    public KeyDimensions answerKeyDimensions;
    public ArrayList<AnswerKey> answerKeys;
    public boolean animated;
    public GameSettings settings;
    public ArrayList<KeyboardListener> listeners;
    private Activity activity;
    private View rootView;
    private LinearLayout answerView, keyboardView;
    /**
     * Number of keyboard keys planned by computeDimensions; it also sets keysPerRow and
     * extraKeyCount.
     */
    private int totalKeyCount;
    /**
     * Null until setHintWord stores a word; isCorrectAt compares selections against it.
     */
    private String hintWord;
    private String answerText;
    /**
     * Answer text with only alphabet characters and ASCII digits kept, in order; each of its
     * characters becomes one keyboard key.
     */
    private String filteredName;
    private String languageCode;
    /**
     * When true, keyboard keys keep answer order followed by the filler keys instead of being
     * shuffled.
     */
    private boolean keepOrder = false;
    private ArrayList<KeyboardKey> keyboardKeys;
    private KeyDimensions keyboardKeyDimensions;
    private KeyDimensions punctuationKeyDimensions;
    /**
     * Answer keys grouped per word with the space keys left out; splitAnswerWords rebuilds it
     * before each layout.
     */
    private ArrayList<KeyWordList> answerWords;
    /**
     * All of these except answerLength, filteredLength and longestWordLength are filled by
     * computeDimensions, so they stay zero until init runs.
     */
    private int answerLength, filteredLength, longestWordLength, rowPadding, answerBottomPadding, extraKeyCount,
            rowCount, keysPerRow;

    /**
     * Upper-casing uses the logo's language locale so that language-specific case rules apply.
     * answerLength counts every character, including spaces and punctuation, while filteredLength
     * counts only characters that become keyboard keys.
     */
    public KeyboardHelper(Activity activity, Logo currentLogo) {
        this.activity = activity;
        languageCode = currentLogo.getLang();
        settings = ScreenInfo.getInstance().getSettings();
        answerText = currentLogo.getName().toUpperCase(new Locale(languageCode));
        answerLength = answerText.length();
        filteredName = filterAlphabet(answerText, languageCode);
        filteredLength = filteredName.length();
        longestWordLength = longestWordLength(answerText);
        listeners = new ArrayList<>();
    }

    /**
     * Splits on single spaces, so runs of spaces yield empty pieces of length 0 that never raise
     * the maximum; "NEW YORK TIMES" gives 5. An answer made only of spaces splits to an empty
     * array, and the result falls back to 0.
     */
    private static int longestWordLength(String answer) {
        return Stream.of(answer.split(" "))
                .mapToInt(String::length)
                .max()
                .orElse(0);
    }

    /**
     * Keeps characters accepted by isValidChar in their original order; for example "AT&T" becomes
     * "ATT" if '&' is not in the language alphabet.
     */
    private static String filterAlphabet(String text, String languageCode) {
        char[] chars = text.toCharArray();
        StringBuilder filteredWord = new StringBuilder();
        for (char aChar : chars) {
            if (isValidChar(aChar, languageCode)) {
                filteredWord.append(aChar);
            }
        }
        return filteredWord.toString();
    }

    /**
     * Accepts a character found in the language's alphabet string, or an ASCII digit 0 to 9. The
     * alphabet is looked up again on every call.
     */
    private static boolean isValidChar(char c, String languageCode) {
        String alphabet = Game.languages.getLanguageById(languageCode).getAlphbet();
        return alphabet.indexOf(c) != -1 || ((c >= '0') && (c <= '9'));
    }

    /**
     * Each word becomes a RelativeLayout in which every key sits RIGHT_OF the previous key's view
     * id, so key views need distinct ids. Word widths are summed, and when the running total
     * passes the screen width, the words collected so far are flushed into the current row. The
     * row is then added and a new row starts, already counting the current word's width.
     */
    private void layoutAnswerRows(LinearLayout rootView, ArrayList<KeyWordList> answerWords) {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        int maxWidth = ScreenInfo.getInstance().getScreenWidth();
        LinearLayout currentRow = new LinearLayout(rootView.getContext());
        currentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        currentRow.setOrientation(LinearLayout.HORIZONTAL);
        currentRow.setBaselineAligned(false);
        currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
        currentRow.setPadding(0, 0, 0, answerBottomPadding);
        int row_used_width = 0;
        int rowHPadding = rowPadding / 2;
        ArrayList<RelativeLayout> tempRowItems = new ArrayList<>();
        for (KeyWordList row : answerWords) {
            RelativeLayout wordContainer = new RelativeLayout(rootView.getContext());
            LinearLayout.LayoutParams params_rowText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            wordContainer.setPadding(rowHPadding, 0, rowHPadding, 0);
            wordContainer.setLayoutParams(params_rowText);
            AnswerKey leftItem = null;
            // For right-to-left languages the keys of the word are reversed so that its first
            // letter ends up rightmost. This reorders the list in answerWords itself.
            if (Game.languages.getLanguageById(languageCode).isRTL()) {
                Collections.reverse(row);
            }
            for (AnswerKey keyView : row) {
                KeyDimensions keyDimens =
                        keyView.isPunc ? punctuationKeyDimensions : answerKeyDimensions;
                RelativeLayout.LayoutParams params_keyView = keyDimens.toLayoutParams();
                if (leftItem == null) {
                    params_keyView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                } else {
                    params_keyView.addRule(RelativeLayout.RIGHT_OF, leftItem.view.getId());
                }
                int spacing_h = keyDimens.spacing_h;
                params_keyView.setMargins(spacing_h / 2, 0, spacing_h / 2, 0);
                keyView.view.setLayoutParams(params_keyView);
                wordContainer.addView(keyView.view);
                leftItem = keyView;
            }
            // A measure spec of 0 is UNSPECIFIED, so the container reports its natural width
            // including its horizontal padding.
            wordContainer.measure(0, 0);
            int word_length = wordContainer.getMeasuredWidth();
            row_used_width += word_length;
            // Example with a 1080 px screen and words of 500, 400 and 300 px: after the third word
            // the total is 1200. The first two words go into a row, and the count restarts at 300
            // for the next row.
            if (row_used_width > maxWidth) {
                if (Game.languages.getLanguageById(languageCode).isRTL()) {
                    // Word order in the row is reversed for right-to-left languages so the first
                    // word sits rightmost.
                    Collections.reverse(tempRowItems);
                }
                for (RelativeLayout item : tempRowItems) {
                    currentRow.addView(item);
                }
                tempRowItems.clear();
                // This is empty when the very first word alone is wider than the screen; the empty
                // row is then dropped rather than added.
                if (currentRow.getChildCount() > 0) {
                    rootView.addView(currentRow);
                }
                currentRow = new LinearLayout(rootView.getContext());
                currentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                currentRow.setBaselineAligned(false);
                currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
                currentRow.setPadding(0, 0, 0, answerBottomPadding);
                row_used_width = word_length;
            }
            tempRowItems.add(wordContainer);
        }
        // Flushes the words still pending after the loop into the last row.
        if (tempRowItems.size() > 0) {
            if (Game.languages.getLanguageById(languageCode).isRTL()) {
                Collections.reverse(tempRowItems);
            }
            for (RelativeLayout item : tempRowItems) {
                currentRow.addView(item);
            }
        }
        if (currentRow.getChildCount() > 0) {
            rootView.addView(currentRow);
        }
    }

    /**
     * Marks and returns the first keyboard key with this character that has not already served as
     * a hint, or returns null if there is none. Repeated calls for the same character therefore
     * walk through its duplicate keys, for example two 'O' keys.
     */
    public KeyboardKey useHint(char char_find) {
        for (KeyboardKey key : keyboardKeys) {
            if (!key.isHint && (key.ch == char_find)) {
                key.isHint = true;
                return key;
            }
        }
        return null;
    }

    /**
     * Afterwards keyboardKeys, answerKeys and answerWords are null and the listeners are gone.
     * Methods that iterate the keys need init to run again first, and listeners have to be added
     * again.
     */
    public void release() {
        listeners.clear();
        clearViews();
        if (activity != null) {
            activity = null;
        }
        if (keyboardKeys != null) {
            keyboardKeys.clear();
            keyboardKeys = null;
        }
        if (answerKeys != null) {
            answerKeys.clear();
            answerKeys = null;
        }
        if (answerWords != null) {
            answerWords.clear();
            answerWords = null;
        }
    }

    /**
     * Empties both areas only when both views were found; if either one is missing, neither is
     * cleared.
     */
    public void clearViews() {
        if ((answerView != null) && (keyboardView != null)) {
            answerView.removeAllViews();
            keyboardView.removeAllViews();
        }
    }

    /**
     * Adds one key per filtered answer character, then extraKeyCount filler letters. The fillers
     * come from a Random seeded with the answer's hashCode, so the same answer always gets the
     * same filler letters. Collections.shuffle uses its own unseeded randomness, so key order
     * changes between runs unless keepOrder is set. A zero or negative extraKeyCount adds no
     * fillers.
     */
    private void buildKeyboard() {
        LinearLayout rootView = keyboardView;
        char[] answerCharArray = filteredName.toCharArray();
        keyboardKeys = new ArrayList<>(totalKeyCount);
        for (char ch : answerCharArray) {
            KeyboardKey newKey = new KeyboardKey(rootView.getContext(), ch, this);
            keyboardKeys.add(newKey);
        }
        Random rand = new Random(answerText.hashCode());
        for (int i = 0; i < extraKeyCount; i++) {
            char ch = randomLetter(rand);
            KeyboardKey newKey = new KeyboardKey(rootView.getContext(), ch, this);
            keyboardKeys.add(newKey);
        }
        if (!keepOrder) {
            Collections.shuffle(keyboardKeys);
        }
        layoutKeyboardRows(rootView, keyboardKeys);

    }

    /**
     * Creates one AnswerKey per character of answerText, including spaces and punctuation, passing
     * its position as the index. clearLayout touches the previous answerKeys only when the view
     * still has rows. During init, clearViews has already emptied the view, so a null list is not
     * iterated.
     */
    private void buildAnswerViews() {
        LinearLayout rootView = getAnswerView();
        clearLayout(rootView);
        char[] ca = answerText.toCharArray();
        answerKeys = new ArrayList<>(ca.length);
        for (int i = 0; i < ca.length; i++) {
            AnswerKey akv = new AnswerKey(rootView.getContext(), i, ca[i], this);
            answerKeys.add(akv);
        }
        splitAnswerWords();
        layoutAnswerRows(rootView, answerWords);
    }

    /**
     * Space keys close the current word and are dropped, and consecutive spaces never create an
     * empty word; "A  B" gives [A] and [B]. Punctuation keys stay inside their word.
     */
    private void splitAnswerWords() {
        answerWords = new ArrayList<>();
        KeyWordList newRow = new KeyWordList();
        for (AnswerKey answer : answerKeys) {
            if (!answer.isSpace) {
                newRow.add(answer);
            } else {
                if (newRow.size() > 0) {
                    answerWords.add(newRow);
                    newRow = new KeyWordList();
                }
            }
        }
        if (newRow.size() > 0) {
            answerWords.add(newRow);
        }
    }

    /**
     * Example for an 8-character single-word answer on a 1080 px screen. The answer width is 10%
     * and the cap 100/9 = 11 does not apply, so the width is 108 and the height 118. Then spacing
     * 5, width 103, punctuation width 51, final spacing 10, rowPadding 69 and bottom padding 17.
     * For the keyboard, 8 is even so the extra is 4: 2 rows, 12 keys, 6 per row, 14% keys of 151
     * by 158, and 4 filler keys.
     */
    private void computeDimensions(int answer_length, int actual_length, int longest_word) {
        int ans_key_width_percent, key_width_percent;
        float key_height_factor = 1.0f;
        int screenWidth = ScreenInfo.getInstance().getScreenWidth();
        if (answer_length <= 7) {
            ans_key_width_percent = 12;
            key_height_factor = 1.1f;
        } else if (answer_length <= 9) {
            ans_key_width_percent = 10;
            key_height_factor = 1.1f;
        } else if (answer_length <= 20) {
            ans_key_width_percent = 9;
            key_height_factor = 1.1f;
        } else if (answer_length <= 25) {
            ans_key_width_percent = 8;
        } else {
            ans_key_width_percent = 7;
        }
        // Caps the key width so that the longest word plus one key fits in the screen width; a
        // 12-letter word gives a cap of 7%.
        int max = 100 / (longest_word + 1);
        if (ans_key_width_percent >= max) {
            ans_key_width_percent = max;
        }
        answerKeyDimensions = new KeyDimensions();
        answerKeyDimensions.width = (int) (((double) ans_key_width_percent / 100d) * screenWidth);
        answerKeyDimensions.height = (int) (answerKeyDimensions.width * key_height_factor);
        int baseSizeResId = ExtraIds.answerKeyTextSize;
        int baseSize = (int) ResourceHelper.getIntegerResource(baseSizeResId);
        // Text size scales the resource base size by the width percent relative to 11; a base of
        // 20 at 10% gives ceil(18.18) = 19.
        answerKeyDimensions.text_size =
                (int) Math.ceil(baseSize * (ans_key_width_percent / 11.0f));
        answerKeyDimensions.spacing_h = (int) (answerKeyDimensions.width * 0.05);
        answerKeyDimensions.width -= answerKeyDimensions.spacing_h;
        punctuationKeyDimensions = new KeyDimensions();
        punctuationKeyDimensions.width = answerKeyDimensions.width / 2;
        punctuationKeyDimensions.height = answerKeyDimensions.height;
        // Spacing is recomputed from the reduced width after the punctuation size has been
        // derived; layoutAnswerRows uses this value for the margins of answer keys.
        answerKeyDimensions.spacing_h = (int) (answerKeyDimensions.width * 0.1);
        rowPadding = (int) (answerKeyDimensions.width * 0.67);
        answerBottomPadding = (int) (punctuationKeyDimensions.height * 0.15);
        float keyHeightFactor;
        // Answers of up to 16 keyable characters get 2 rows with 4 or 5 spare keys, clamped to 8
        // to 18 keys. For example, 15 characters gives 20, which is capped to 18, giving 9 per
        // row.
        int digit = (actual_length % 2 == 0) ? 4 : 5;
        if (actual_length <= 16) {
            rowCount = 2;
            totalKeyCount = Math.max(8, actual_length + digit);
            totalKeyCount = Math.min(18, totalKeyCount);
            keyHeightFactor = 1.05f;
        } else {
            rowCount = 3;
            int num = actual_length;
            // Rounds up to the next multiple of 3 and always adds at least one key: 17 becomes 18
            // and 18 becomes 21. The total is capped at 27, that is, 9 per row.
            num += 3 - (num % 3);
            totalKeyCount = Math.min(27, num);
            keyHeightFactor = 0.9f;
        }
        keysPerRow = totalKeyCount / rowCount;
        // With 2 rows keysPerRow ranges from 4 to 9, and with 3 rows from 6 to 9. The default
        // branch therefore covers 4 to 6 keys per row.
        switch (keysPerRow) {
            case 7:
                if (rowCount == 2) {
                    key_width_percent = 13;
                } else {
                    key_width_percent = 12;
                }
                break;
            case 8:
                key_width_percent = 12;
                break;
            case 9:
                key_width_percent = 11;
                break;
            default:
                if (rowCount == 2) {
                    key_width_percent = 14;
                } else {
                    key_width_percent = 13;
                }
                break;
        }
        keyboardKeyDimensions = new KeyDimensions();
        keyboardKeyDimensions.width = (int) (screenWidth * ((double) key_width_percent / 100d));
        keyboardKeyDimensions.height = (int) (keyboardKeyDimensions.width * keyHeightFactor);
        keyboardKeyDimensions.text_size =
                (int) Math.ceil(ResourceHelper.getIntegerResource(ExtraIds.keyboardKeyTextSize) * (key_width_percent / 11.0f));
        keyboardKeyDimensions.margin_h = 0;
        keyboardKeyDimensions.margin_v = 0;
        // Can be zero or negative when the capped total does not exceed the number of answer
        // characters.
        extraKeyCount = totalKeyCount - filteredLength;
    }

    /**
     * Resets every current answer key's value before removing all rows. Any exception raised here
     * is caught and printed, so the rebuild goes on.
     */
    private void clearLayout(LinearLayout layout) {
        if (layout == null) {
            return;
        }
        if (layout.getChildCount() > 0) {
            try {
                for (AnswerKey key : answerKeys) {
                    key.clearVal();
                }
                layout.removeViews(0, layout.getChildCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A repeat of the same word is ignored. Each key's checkHint runs against the old keys, then
     * the answer area is rebuilt with new keys while hintWord already holds the new word. If the
     * rebuilt answer is complete, listeners get only onWordComplete, not onAnswerChanged.
     */
    public void setHintWord(String word) {
        if ((hintWord != null) && (hintWord.equals(word))) {
            return;
        }
        hintWord = word;
        for (AnswerKey key : answerKeys) {
            key.checkHint(activity);
        }
        buildAnswerViews();
        if (isComplete(answerKeys)) {
            String name = getWord(answerKeys);
            for (KeyboardListener listener : listeners) {
                listener.onWordComplete(name);
            }
        }
    }

    public void addListener(KeyboardListener listener) {
        listeners.add(listener);
    }

    /**
     * Key i starts after i * offset + initialDelay, so with offset 50 and delay 100 the third key
     * starts at 200 ms. Keyboard indices restart at 0, so both areas animate side by side. Hint
     * keys are skipped but keep their index, which leaves gaps in the stagger.
     */
    public void animateKeys(int animationDuration, int initialDelay, int offset) {
        animated = true;
        for (int i = 0; i < answerKeys.size(); i++) {
            answerKeys.get(i).animateIn(animationDuration, i * offset + initialDelay);
        }
        for (int i = 0; i < keyboardKeys.size(); i++) {
            if (!keyboardKeys.get(i).isHint) {
                keyboardKeys.get(i).animateIn(animationDuration, i * offset + initialDelay);
            }
        }
    }

    /**
     * Each listener receives onAnswerChanged, followed by onWordComplete when every slot is
     * filled, before the next listener is called.
     */
    public void notifyListeners(ArrayList<AnswerKey> answerKeys,
                                ArrayList<KeyboardListener> listeners) {
        String name = getWord(answerKeys);
        boolean isComplete = isComplete(answerKeys);
        for (KeyboardListener listener : listeners) {
            listener.onAnswerChanged(name);
            if (isComplete) {
                listener.onWordComplete(name);
            }
        }
    }


    /**
     * Picks uniformly from the language alphabet; an empty alphabet makes nextInt throw
     * IllegalArgumentException.
     */
    private char randomLetter(Random rand) {
        String alphabet = Game.languages.getLanguageById(languageCode).getAlphbet();
        int randomIdx = rand.nextInt(alphabet.length());
        return alphabet.charAt(randomIdx);
    }

    /**
     * Counts the row layouts in both areas, not individual keys.
     */
    public int getTotalChildCount() {
        return getAnswerChildCount() + getKeyboardChildCount();
    }

    /**
     * A null answer view is reported to Crashlytics and counts as 0 rows.
     */
    private int getAnswerChildCount() {
        try {
            return getAnswerView().getChildCount();
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance()
                    .recordException(new NullPointerException("answer_view is null"));
        }
        return 0;
    }

    /**
     * A null keyboard view is reported to Crashlytics and counts as 0 rows.
     */
    private int getKeyboardChildCount() {
        try {
            return getKeyboardView().getChildCount();
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance()
                    .recordException(new NullPointerException("keyboard_view is null"));
        }
        return 0;
    }

    /**
     * computeDimensions must run before building, because both builders read keysPerRow,
     * extraKeyCount and the key dimensions. The keyboard is built before the answer area.
     */
    public void init(View root_view, boolean keep_order) {
        this.rootView = root_view;
        keepOrder = keep_order;
        animated = false;
        answerView = root_view.findViewById(ViewIds.answerView);
        keyboardView = rootView.findViewById(ViewIds.keyboardView);
        computeDimensions(answerLength, filteredLength, longestWordLength);
        clearViews();
        buildKeyboard();
        buildAnswerViews();
    }

    /**
     * Fills rows left to right with keysPerRow keys each and adds a final partial row; 12 keys at
     * 6 per row give two rows. Unlike answer rows, these rows get no bottom padding.
     */
    private void layoutKeyboardRows(LinearLayout rootView,
                                    ArrayList<KeyboardKey> keyboardKeys) {
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        if (keyboardKeys.size() > 0) {
            LinearLayout currentRow = new LinearLayout(rootView.getContext());
            currentRow.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            currentRow.setOrientation(LinearLayout.HORIZONTAL);
            currentRow.setBaselineAligned(false);
            currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
            int keyCount = 0;
            for (int i = 0; i < keyboardKeys.size(); i++) {
                KeyboardKey keyView = keyboardKeys.get(i);
                RelativeLayout.LayoutParams params =
                        keyboardKeyDimensions.toLayoutParams();
                keyView.view.setLayoutParams(params);
                currentRow.addView(keyView.view);
                keyCount += 1;
                if (keyCount >= keysPerRow) {
                    rootView.addView(currentRow);
                    currentRow = new LinearLayout(rootView.getContext());
                    currentRow.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    currentRow.setOrientation(LinearLayout.HORIZONTAL);
                    currentRow.setBaselineAligned(false);
                    currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
                    keyCount = 0;
                }
            }
            if (keyCount > 0) {
                rootView.addView(currentRow);
            }
        }
    }

    /**
     * Puts the character into the leftmost slot that is not filled, in list order, recording the
     * keyboard key that caused it. Returns false when every slot is filled.
     */
    public boolean fillFirstEmpty(char charFromKey, KeyboardKey causeKey,
                                  ArrayList<AnswerKey> answerKeys) {
        for (AnswerKey keyView : answerKeys) {
            if (!keyView.isFilled) {
                keyView.setVal(charFromKey, causeKey);
                return true;
            }
        }
        return false;
    }

    /**
     * Joins each slot's current value in slot order.
     */
    public String getWord(ArrayList<AnswerKey> answerKeys) {
        StringBuilder currAnswer = new StringBuilder();
        for (AnswerKey key : answerKeys) {
            currAnswer.append(key.val);
        }
        return currAnswer.toString();
    }

    /**
     * Logs to Crashlytics when the activity is gone, for example after release. Layout methods
     * then return without building rows.
     */
    @Nullable
    public Activity getActivity() {
        if (null != activity) {
            return activity;
        }
        CrashlyticsHelper.logMessage(TAG, "Activity is null");
        return null;
    }

    public LinearLayout getAnswerView() {
        return answerView;
    }

    public KeyboardKey getKeyboardKey(int keyIndex) {
        return keyboardKeys.get(keyIndex);
    }

    public LinearLayout getKeyboardView() {
        return keyboardView;
    }

    public int getTotalKeys() {
        return totalKeyCount;
    }

    public int getFilteredLength() {
        return filteredLength;
    }

    /**
     * Uses the non-short-circuit & so every key is visited; an empty list counts as complete.
     */
    public boolean isComplete(ArrayList<AnswerKey> answerKeys) {
        boolean isComplete = true;
        for (AnswerKey key : answerKeys) {
            isComplete = isComplete & key.isFilled;
        }
        return isComplete;
    }

    /**
     * False when no hint word is set or the index is outside it.
     */
    public boolean isCorrectAt(int selectedIndex, char selectedChar) {
        if (hintWord == null) {
            return false;
        }
        if ((selectedIndex < 0) || (selectedIndex >= hintWord.length())) {
            return false;
        }
        return (hintWord.charAt(selectedIndex) == selectedChar);
    }

    /**
     * Accepts printable ASCII punctuation except '%' and '_'.
     */
    public boolean isPunctuation(char ch) {
        switch (ch) {
            case '!':
            case '"':
            case '#':
            case '$':
            case '&':
            case '\'':
            case '(':
            case ')':
            case '*':
            case '+':
            case ',':
            case '-':
            case '.':
            case '/':
            case ':':
            case ';':
            case '<':
            case '=':
            case '>':
            case '?':
            case '@':
            case '[':
            case '\\':
            case ']':
            case '^':
            case '`':
            case '{':
            case '|':
            case '}':
            case '~':
                return true;
        }
        return false;
    }

    public boolean isDash(char ch) {
        switch (ch) {
            case '-':
                return true;
        }
        return false;
    }

    public boolean isSpace(char ch) {
        switch (ch) {
            case ' ':
                return true;
        }
        return false;
    }

    /**
     * Both callbacks receive the current answer as joined from the slot values.
     */
    public interface KeyboardListener {

        void onAnswerChanged(String word);

        void onWordComplete(String word);
    }

    /**
     * Holds the answer keys of one word in display order.
     */
    public static class KeyWordList extends ArrayList<AnswerKey> {
        private static final long serialVersionUID = 1L;
    }
}
