package com.telvevel.logocore.models.keyboard;

import app.resources.ResourceIds;

import app.core.KeyboardHelper;

import app.util.AnimationEndListener;
import app.util.ThrottledClickListener;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/** A key of the on-screen keyboard. Inflates its view and fills answer keys when clicked */
public class KeyboardKey extends ThrottledClickListener
{
    public static final String TAG = "KeyboardKey";

    /**
     * Extended reference of {@code KeyboardHelper} for calling back upon actions <br>
     * Use to fill next {@code AnswerKey}, etc.
     */
    KeyboardHelper keyboardHelper;

    /**
     * Current char
     */
    public char ch;

    /**
     * Flag whether this key is a hint key
     */
    public boolean isHint;

    /**
     * Main view of {@code KeyboardKey}
     */
    public View view;

    /**
     * Flag that indicates if current key is clickable; cleared once the key has been used
     */
    public boolean clickable = true;

    /**
     * Extra listener notified after the key has been used
     */
    public View.OnClickListener clickListener;

    /** Create simple keyboard key with character on it and stylize it */
    public KeyboardKey(Context context, char ch, KeyboardHelper keyboardHelper)
    {
        this.ch = ch;
        this.isHint = false;
        this.keyboardHelper = keyboardHelper;
        // Keyboard keys take the answer key dimensions, not a separate keyboard size.
        setView(context, keyboardHelper.answerKeyDimensions, ch);
    }

    /** Inflate and style the key view */
    public void setView(Context context, KeyDimensions dimens, char ch)
    {
        // Every call inflates a fresh view, which replaces the one held before.
        view = View.inflate(context, ResourceIds.keyboardKeyLayout, null);
        view.setOnClickListener(this);
        view.setClickable(true);
        keyboardHelper.settings.styleKeyboardView(view, ch, dimens);
    }

    /** Animate view for keyboardkey */
    public void animateIn(int time, int startOffset)
    {
        if (view != null && keyboardHelper.animated)
        {
            Animation myFadeInAnimation = new ScaleAnimation(
                    0.0f, 1.0f,
                    0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f);
            myFadeInAnimation.setStartOffset(startOffset);
            myFadeInAnimation.setDuration(time);
            myFadeInAnimation.setAnimationListener(new AnimationEndListener()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    view.clearAnimation();
                    view.invalidate();
                }
            });

            view.startAnimation(myFadeInAnimation);
        }
    }

    /** Animate view out by scaling it down */
    public void animateOut(int time, int startOffset)
    {
        // Does nothing when there is no view or animations are switched off; the caller hides the
        // view separately.
        if (view != null && keyboardHelper.animated)
        {
            Animation myFadeOutAnimation = new ScaleAnimation(
                    1.0f, 0.0f,
                    1.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f);
            // set starting point of animation
            myFadeOutAnimation.setStartOffset(startOffset);
            //set period of ms for animation
            myFadeOutAnimation.setDuration(time);
            //add listeners
            myFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // clear the animation when it ends
                    view.clearAnimation();
                    Log.d(TAG, "onAnimationEnd: AnimateIn ended");
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });
            view.startAnimation(myFadeOutAnimation);
        }
    }

    /** Get view */
    public View getView()
    {
        return view;
    }

    /**
     * Click throttling comes from the base class; this runs only for clicks that get through.
     */
    @Override
    public void onLimitedClick(View v)
    {
        // ignore clicks while the key is still animating
        if (v.getAnimation() != null && !v.getAnimation().hasEnded()) return;
        // Once every answer slot is filled, clicks are ignored and the key stays marked usable.
        if (!keyboardHelper.isComplete(keyboardHelper.answerKeys))
        {
            // The answer slot keeps this key so it can show it again when its value is cleared.
            keyboardHelper.fillFirstEmpty(ch, this, keyboardHelper.answerKeys);

            // notify listeners so they can update the UI
            keyboardHelper.notifyListeners(keyboardHelper.answerKeys, keyboardHelper.listeners);
            // mark the key as used
            clickable = false;
            if(clickListener != null)
            {
                // The extra listener runs only after a successful fill.
                clickListener.onClick(v);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener onclickListener)
    {
        this.clickListener = onclickListener;
    }
}
