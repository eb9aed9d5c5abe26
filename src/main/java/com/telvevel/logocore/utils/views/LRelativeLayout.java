/*
 * A RelativeLayout that reads an action tag from the custom attributes and, after each click
 * listener runs, plays the matching sound effect through ViewUtils.
 */
package com.telvevel.logocore.utils.views;

import app.resources.StyleableIds;

import app.util.ViewUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class LRelativeLayout extends RelativeLayout{

    private String actionTag;

    public LRelativeLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * With null attributes actionTag stays null and is still passed to playSoundEffect.
     */
    public void readAttributes(Context c, AttributeSet attrs){
        if(attrs != null) {
            TypedArray ta = c.obtainStyledAttributes(attrs, StyleableIds.customView);
            actionTag = ta.getString(StyleableIds.customViewActionTag);
            ta.recycle();
        }
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                // The outer instance's context is used because the view argument may be used only
                // as the listener's source.
                ViewUtils.playSoundEffect(LRelativeLayout.this.getContext(), actionTag);
            }
        });
    }
}
