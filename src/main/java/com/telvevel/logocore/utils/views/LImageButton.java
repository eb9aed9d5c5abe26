/*
 * Wraps each click listener so that, after the caller's listener runs, the click sound plays
 * unless ConfigManager reports multiplayer mode as active.
 */
package com.telvevel.logocore.utils.views;

import app.resources.AdConstants;

import app.core.SoundManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.telvevel.logocore.models.config.ConfigManager;

public class LImageButton extends ImageButton {

    public LImageButton(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // The mode is checked on every click, so switching it takes effect without
                // re-registering the listener.
                if (!ConfigManager.getInstance().isMultiplayerModeActive()) {
                    SoundManager.getInstance().playSound(AdConstants.clickSound);
                }
            }
        });
    }
}
