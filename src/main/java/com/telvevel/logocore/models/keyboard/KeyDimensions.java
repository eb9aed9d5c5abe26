/*
 * Holds a key's width, height, margins, text size and horizontal spacing, and turns the size and
 * margins into RelativeLayout parameters.
 */
package com.telvevel.logocore.models.keyboard;

import android.widget.RelativeLayout;

public class KeyDimensions
{
    public int width, height;
    public int margin_h, margin_v;
    public int text_size, spacing_h;

    public RelativeLayout.LayoutParams toLayoutParams()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

        // With both margins zero the params keep their default margins.
        if (margin_h > 0 || margin_v > 0)
        {
            params.setMargins(margin_h, margin_v, margin_h, margin_v);
        }

        return params;
    }
}
