/*
 * Base for the app's dialog fragments: it applies a shared style, removes the title bar, makes the
 * window background transparent and starts each dialog as non-cancelable. onCreateView returns
 * null, so subclasses call it first and then inflate their own content. It also stores the Dialog
 * in the shared dialog field that applyCancelable and onStart use, so those only work after
 * onCreateView has run. tryShow wraps show so that an IllegalStateException is logged to
 * Crashlytics instead of thrown.
 */
package app.dialogs;

import app.resources.StyleRes;
import app.util.ViewUtils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Base class for our dialogs.
 *
 */

public abstract class BasicDialog extends DialogFragment
{
    /**
     * Each subclass can override the window animation with setWindowAnimations before onStart
     * applies it.
     */
    private int mWindowAnimations=StyleRes.windowAnimationsDefault; 
	/**
	 * Set in onCreateView and cleared in onDestroy, so it is null outside that span and any call
	 * that reads it must fall between the two.
	 */
	protected Dialog dialog;

    protected int getWindowAnimations()
    {
        return mWindowAnimations;
    }

    /**
     * Keeps the fragment's cancelable flag and the outside-touch behavior in step, since
     * onCreateView turns both off.
     */
    protected void applyCancelable(boolean bCancelable)
    {
        setCancelable(bCancelable);
        dialog.setCanceledOnTouchOutside(bCancelable);
    }

    protected void setWindowAnimations(int nWindowAnimations)
    {
        mWindowAnimations=nWindowAnimations;
    }

    public BasicDialog()
	{
        // A retained instance survives configuration changes, so fields set on it after
        // construction are kept when the activity is recreated.
        this.setRetainInstance(true);
	}

    /**
     * Shows the dialog, recording the failure if the fragment state does not allow it.
     *
     * @param fragmentManager The fragment manager to associate the dialog with.
     * @param tag A tag to reference this dialog.
     * 
     * @return True if the dialog was successfully shown.
     */
    public boolean tryShow(FragmentManager fragmentManager, String tag) 
    {
        // Returns true also when the manager is null, because show then logs and returns without
        // throwing.
        try
        {
            show(fragmentManager, tag);
            return true;
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        
        return false;
    }
	
	@Override
	  public void onCreate(@Nullable Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setStyle(DialogFragment.STYLE_NORMAL, StyleRes.dialogStyle);
	  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        
        dialog = this.getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null)
        {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        return null;
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		dialog = null;
	}

	@Override
	public void onDestroyView() 
    {
    	super.onDestroyView();
        ViewUtils.doNothing(getView());
    }

	@Override
	public void onStart() {

		// Set before super.onStart, which is where DialogFragment shows the window, so the
		// animation takes effect for this showing.
		if (dialog.getWindow() != null)
	         dialog.getWindow().setWindowAnimations(this.getWindowAnimations());
	    super.onStart();
	
	}

	@Override
    public void show(FragmentManager manager, String tag) 
	{
        if (manager == null){
            Log.e("BasicDialog", "show: FragmentManager null");
            return;
        }

	    super.show(manager, tag);
	}
}
