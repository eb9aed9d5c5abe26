/*
 * Base dialog fragment that removes the title bar and window background, makes the dialog
 * non-cancelable by default, applies a configurable window animation on start, and guards show
 * against a null FragmentManager and an IllegalStateException. onCreateView stores the framework
 * dialog in the dialog field. onStart and setCancelableOnTouchOutside then use that field, so both
 * need onCreateView to have run first. onDestroy clears the field. Its onCreateView returns null,
 * so a subclass calls it for the window setup and then returns its own inflated layout.
 */
package app.game;

import app.util.DebugLog;

import app.resources.StyleRes;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.util.ViewUtils;

public class BaseDialogFragment extends DialogFragment {

    public static final String TAG = BaseDialogFragment.class.getSimpleName();

    /**
     * Read through getWindowAnimations in onStart. It keeps StyleRes.dialogAnimation unless
     * setWindowAnimations3 replaces it first.
     */
    private int windowAnimations = StyleRes.dialogAnimation;
    protected Dialog dialog;

    public BaseDialogFragment() {
        // A retained instance keeps its fields, such as windowAnimations, across configuration
        // changes instead of being recreated.
        setRetainInstance(true);
    }

    protected int getWindowAnimations() {
        return windowAnimations;
    }

    /**
     * Call this only after onCreateView: the dialog field is assigned there and is null before it.
     */
    protected void setCancelableOnTouchOutside(boolean touchOutside) {
        setCancelable(touchOutside);
        dialog.setCanceledOnTouchOutside(touchOutside);
    }

    /**
     * This takes effect only if called before onStart, which is where the stored value is applied
     * to the window.
     */
    protected void setWindowAnimations3(final int windowAnimations) {
        this.windowAnimations = windowAnimations;
    }

    /**
     * Returns false instead of throwing when the transaction is refused with
     * IllegalStateException, for example after the host's state is saved. The exception is also
     * recorded in Crashlytics.
     */
    public boolean showSafely(FragmentManager manager, String tag) {
        try {
            this.show(manager, tag);
            DebugLog.debug("TestMatchInvite", "Dialog show should be working: " + tag);
            return true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            DebugLog.debug("TestMatchInvite", "Dialog show failed: " + tag);
            return false;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog's content is set, so the title bar is
        // removed here during view creation.
        dialog = this.getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        setCancelable(false);
        // No content comes from this class; subclasses inflate their own layout after calling
        // this.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the retained fragment from holding a dialog that has already been destroyed.
        dialog = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewUtils.doNothing(this.getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses getWindowAnimations, so an override of it or an earlier setWindowAnimations3 call
        // decides the animation.
        dialog.getWindow().setWindowAnimations(getWindowAnimations());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager is logged and ignored instead of being passed to the framework.
        if (manager == null) {
            Log.e(TAG, "show: FragmentManager null");
            return;
        }
        super.show(manager, tag);
    }
}
