/*
 * Sets the letter and text size of the game's key views. Keyboard keys and answer slots both get
 * their letter and the keyboard's text size in sp. Filling or emptying a slot later changes only
 * its text and keeps the size set before.
 */
package Q2;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.telvevel.logocore.models.keyboard.KeyDimensions;

/**
 * Styles the letter keys of the typing game: the keyboard keys and the answer slots are TextViews
 * that show their letter at the size the keyboard computed for them.
 */
public class GameSettings {

    /** A keyboard key showing its letter. */
    public void styleKeyboardView(View view, char ch, KeyDimensions dimens) {
        TextView text = (TextView) view;
        text.setText(String.valueOf(ch));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimens.text_size);
    }

    /** An answer slot; character 0 draws it empty. */
    public void styleAnswerView(View view, char val, KeyDimensions dimens) {
        TextView text = (TextView) view;
        // A char of 0 marks an empty slot, so the slot shows no text instead of the NUL character.
        text.setText(val == 0 ? "" : String.valueOf(val));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, dimens.text_size);
    }

    /** An answer slot that the user just filled. */
    public void onKeyFilled(View view, char val) {
        ((TextView) view).setText(String.valueOf(val));
    }

    /** An answer slot that the user just emptied. */
    public void resetView(View view) {
        ((TextView) view).setText("");
    }
}
