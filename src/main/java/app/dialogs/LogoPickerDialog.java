/*
 * Basic dialog that carries an optional LogoViewHolder, set by the caller through setLogoHolder.
 */
package app.dialogs;

import adapters.LogoViewHolder;

import androidx.annotation.Nullable;

public class LogoPickerDialog extends BasicDialog
{
    public static final String TAG = LogoPickerDialog.class.getSimpleName();

    @Nullable
    protected LogoViewHolder logoHolder;

    public void setLogoHolder(LogoViewHolder logoHolder)
    {
        this.logoHolder = logoHolder;
    }
}
