/*
 * Choice dialog that needs a LogoViewHolder set before its view is created. Without one it
 * dismisses itself, returns no view and records an IllegalStateException to Crashlytics.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import adapters.LogoViewHolder;

public abstract class LogoHolderDialog extends ChoiceDialogBase
{
    public static final String TAG = LogoPickerDialog.class.getSimpleName();

    @Nullable
    protected LogoViewHolder logoHolder;

    /**
     * The holder is kept only in this field, not in the arguments, so it must be set on the
     * instance before onCreateView runs.
     */
    public void setLogoHolder(LogoViewHolder logoHolder)
    {
        this.logoHolder = logoHolder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (logoHolder == null)
        {
            dismissAllowingStateLoss();
            view = null;

            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException(this + " : LogoViewHolder instance is null"));
        }

        return view;
    }
}
