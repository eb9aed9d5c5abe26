package com.telvevel.logocore.models.keyboard;

import app.core.KeyboardHelper;

import app.resources.ResourceIds;

import app.util.AnimationEndListener;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * One slot of the answer being typed. Holds the expected character and the value entered by the user.
 */
public class AnswerKey implements View.OnClickListener
{
    /**
     * Current char
     */
    public char ch;

    /** Position of this key in the answer */
    public int pos;

    /**
     * Value entered for this {@code AnswerKey}; a space when empty.
     */
    public char val;

    /**
     * Flag that stores if current answer key holds a value
     */
    public boolean isFilled;

    /**
     * Flag that stores if current answer is punctuation using {@link KeyboardHelper}
     */
    public boolean isPunc;

    /**
     * Flag that stores if current answer is space using {@link KeyboardHelper}
     */
    public boolean isSpace;

    /**
     * Flag that stores if current answer is dash using {@link KeyboardHelper}
     */
    public boolean isDash;

    /**
     * Keyboard key whose letter currently fills this answer key
     */
    public KeyboardKey keyboardKey;

    /**
     * Flag if this answer key was revealed by a hint <br>
     * {@code true} means revealed
     */
    public boolean isFilledHint;

    /**
     * Flag that indicates if current answerkey view is editable
     * <p> Important! All punctuations, spaces and dashes are not editable, also if {@link #isFilledHint}
     */
    public boolean isEditable;

    /** Main view of {@code AnswerKey}; {@code null} for spaces */
    public View view;

    /** Global KeyboardHelper instance for respective key */
    private KeyboardHelper keyboardHelper;

    /**
     * Create answerkey with char value and index from word list
     * */
    public AnswerKey(Context context, int pos, char ch, KeyboardHelper keyboardHelper)
    {
        this.keyboardHelper = keyboardHelper;
        this.ch = ch;
        this.pos = pos;
        // The slot starts empty; the flags computed below decide whether it is pre-filled with the
        // expected character.
        val = ' ';
        isPunc = keyboardHelper.isPunctuation(ch);
        isSpace = keyboardHelper.isSpace(ch);
        isDash = keyboardHelper.isDash(ch);
        isFilledHint = keyboardHelper.isCorrectAt(this.pos, this.ch);
        // Punctuation, spaces, dashes and hint-revealed slots can never take user input.
        isEditable = !isPunc && !isSpace && !isDash &&  !isFilledHint;
        // val is always a space at this point, so only non-editable slots count as filled.
        if (isEditable && val == ' ')
        {
            isFilled = false;
        } else isFilled = true;

        if (isFilled)
        {
            // Non-editable slots display the expected character from the start.
            val = this.ch;
        }

        setView(context);
    }

    /**
     * Shows the previously used {@link KeyboardKey} again and hides the one consumed by the hint.
     * */
    private void setHintKeyboardKey()
    {
        // show the previously used keyboard key again
        if (keyboardKey != null)
        {
            keyboardKey.view.setVisibility(View.VISIBLE);
        }
        // The helper may hand back no key for this character, so the slot can end up without a
        // keyboard key.
        keyboardKey = keyboardHelper.useHint(ch);
        // there can be situation when keyboardkey will be null
        if (keyboardKey != null)
        {
            keyboardKey.view.setVisibility(View.INVISIBLE);
            // The key is hidden before the scale-out plays; with animations off it simply
            // disappears.
            this.keyboardKey.animateOut(200, 10);
        }
    }

    /** Animate view */
    public void animateIn(int time, int startOffset)
    {
        // Spaces have no view, and animations can be switched off globally through the helper.
        if (view != null && keyboardHelper.animated)
        {
            Animation myFadeInAnimation = new ScaleAnimation(
                    0.0f, 1.0f,
                    0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f);

            myFadeInAnimation.setStartOffset(startOffset);
            myFadeInAnimation.setDuration(time);
            myFadeInAnimation.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Clearing the finished animation leaves the view at full scale with no
                    // transform still attached.
                    view.clearAnimation();
                }
            });
            view.startAnimation(myFadeInAnimation);
        }
    }

    /** Check if a hint has been used for this {@code AnswerKey}
     *
     * @param context - context used to recreate the view
     *
     * @return TRUE if this key is revealed by a hint. FALSE otherwise
     *
     * @see KeyboardHelper
     * */
    public boolean checkHint(Context context)
    {
        // save last hint state
        boolean wasHint = isFilledHint;
        // Hint state is read again from the helper each time; only a change from unrevealed to
        // revealed causes a redraw.
        isFilledHint = keyboardHelper.isCorrectAt(pos, ch);

        // that means a new hint were used in this key
        if (isFilledHint && (isFilledHint != wasHint))
        {
            isEditable = false;
            val = ch;
            isFilled = true;
            // take over the keyboard key consumed by the hint and redraw
            setHintKeyboardKey();
            // A new view is inflated because revealed slots use the hint layout, which is not
            // clickable.
            setView(context);
        }

        return isFilledHint;
    }

    /** Clear the entered value and show its keyboard key again */
    public void clearVal()
    {
        // Only a slot filled by the user can be cleared, so keyboardKey is set whenever this
        // branch runs.
        if (isEditable && isFilled)
        {
            val = ' ';
            isFilled = false;
            keyboardKey.view.setVisibility(View.VISIBLE);
            this.keyboardKey.animateIn(200, 10);
            keyboardHelper.settings.resetView(view);

            // An emptied slot stops taking clicks until setVal fills it again.
            view.setClickable(false);
        }
    }

    /** Listener for removing user answer */
    @Override
    public void onClick(View view) {
        clearVal();
    }

    /** Assigns a value entered from the keyboard and updates the view state
     *
     * @param ch - new character value to assign (user answer)
     * @param keyboardKey - keyboard key that supplied the value; it is hidden while it fills this key
     * */
    public void setVal(char ch, KeyboardKey keyboardKey)
    {
        // Only an empty editable slot is filled, so a second key press never overwrites a value.
        if (isEditable && !isFilled)
        {
            this.val = ch;
            this.isFilled = true;
            this.keyboardKey = keyboardKey;
            // The supplying key is hidden so the same letter cannot be used twice; clearVal shows
            // it again.
            keyboardKey.view.setVisibility(View.INVISIBLE);
            this.keyboardKey.animateOut(200, 10);

            keyboardHelper.settings.onKeyFilled(view, this.val);

            // listen for clicks so the filled answer can be removed
            view.setOnClickListener(this);
            view.setClickable(true);
        }
    }

    /** Inflate and style the view for this key type */
    public void setView(Context context)
    {
        // Branch order matters: punctuation goes before hints, and hints go before spaces and
        // normal slots.
        if (isPunc)
        {
            view = View.inflate(context, ResourceIds.puncAnswerKeyLayout, null);
            view.setClickable(false);
            keyboardHelper.settings.styleAnswerView(view, val, keyboardHelper.answerKeyDimensions);
        } else if (isFilledHint)
        {
            view = View.inflate(context, ResourceIds.hintAnswerKeyLayout, null);
            view.setClickable(false);
            keyboardHelper.settings.styleAnswerView(view, val, keyboardHelper.answerKeyDimensions);
        } else if (isSpace)
        {
            // no view needed for spaces
            view = null;
        } else
        {
            view = View.inflate(context, ResourceIds.answerKeyLayout, null);
            view.setOnClickListener(this);
            if (isFilled)
            {
                view.setClickable(true);
                keyboardHelper.settings.styleAnswerView(view, val, keyboardHelper.answerKeyDimensions);
            } else {
                view.setClickable(false);
                // Character 0 asks the styler to draw an empty slot.
                keyboardHelper.settings.styleAnswerView(view, (char)0, keyboardHelper.answerKeyDimensions);
            }
        }

        if (view != null)
        {
            // Each view gets the next value of a shared static counter as its id, so ids are
            // distinct within the process.
            view.setId(KeyboardHelper.REQUEST_CODE++);
        }
    }

    /** Generate string of current answer key values */
    @Override
    public String toString() {
        StringBuilder debug = new StringBuilder();
        debug.append("Pos: " + pos);
        debug.append(" / Char: " + ch);
        debug.append(" / Val: " + val);
        debug.append(" / isPunc: " + isPunc);
        debug.append(" / isSpace: " + isSpace);
        debug.append(" / isDash: " + isDash);
        debug.append(" / isEditable: " + isEditable);
        debug.append(" / isFilled: " + isFilled);
        debug.append(" / isFilledHint: " + isFilledHint);
        return debug.toString();
    }
}
