package app.game;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import app.util.DebugLog;

/**
 * Shows one dialog at a time; while a dialog is showing, other dialogs are not shown.
 * A shown dialog is tracked until it is dismissed.
 * Server message dialogs replace the current dialog.
 */
public class DialogQueueFragment extends BaseDialogFragment {

    /**
     * Shared across all instances, so only one queued dialog at a time in the whole process.
     */
    private static DialogQueueFragment currentDialog;

    private boolean isServerMessageType(String tag){
        // Compares against the simple class name, so server messages must be shown with that exact
        // tag; a null tag throws here.
        return tag.equals(ServerMessageDialog.class.getSimpleName());
    }

    @Override
    public boolean showSafely(FragmentManager manager, String tag) {
        if(currentDialog == null){
            DebugLog.debug("TestMatchInvite", "Show Dialog: " + currentDialog);

            boolean result = super.showSafely(manager, tag);

            // Recorded only when the show succeeded, so a failed show does not block later
            // dialogs.
            if(result)
                currentDialog = this;

            return result;
        } else {
            DebugLog.debug("TestMatchInvite", "Dialog is present in queue! " + currentDialog);

            if(isServerMessageType(tag)){

                //Replace current dialog
                currentDialog.dismissAllowingStateLoss();
                // The replacing dialog becomes current only if its show succeeds; the replaced
                // dialog is gone either way.
                boolean result = super.showSafely(manager, tag);
                currentDialog = result ? this : null;

                return result;
            }
        }

        // Any other dialog is dropped while one is showing, not queued here.
        return false;
    }

    public void dismissFromQueue(){
        dismissAllowingStateLoss();

        DebugLog.debug("TestMatchInvite", "Dialog dismissed triggered! " + currentDialog);

        // The shared slot is cleared only by its owner, so a replaced dialog does not clear its
        // replacement.
        if(currentDialog == this){
            currentDialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        DebugLog.debug("TestMatchInvite", "onDismiss called! " + currentDialog);

        // Covers dismissal by the system or by back press, which bypass dismissFromQueue.
        if(currentDialog == this){
            currentDialog = null;
        }
    }
}
