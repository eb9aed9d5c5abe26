/*
 * Sends the invite text as plain text directly to the Messenger app, started for a result. The
 * listener passed to share is kept only once the activity has started. The host activity must
 * forward its results to onActivityResult, which calls that listener on an OK result.
 */
package app.drawer;

import app.resources.ResourceIds2;

import app.core.DialogHelper;

import app.util.ResourceHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Shares the invite text through Facebook Messenger; request code 1126 sits between the WhatsApp
 * (1125) and chooser (1127) shares.
 */
public class ExternalShare
{
    private Activity activity;
    /**
     * Set by a successful share and cleared by clearListener; while it is null, results are
     * ignored.
     */
    private ShareManager.CompletionListener completionListener;

    public ExternalShare(Activity activity){
        this.activity = activity;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        // Only an OK result for this helper's request counts as a completed share.
        if (requestCode == 1126 && resultCode == Activity.RESULT_OK) {
            if(completionListener != null) completionListener.onComplete();
        }
    }

    public void clearListener(){
        completionListener = null;
    }

    public void share(String shareTitle, String shareUrl, ShareManager.CompletionListener listener)
    {
        if(activity == null) return;

        // The formatted string gets the share title and the app name, and the URL follows on its
        // own line.
        String shareContent =  String.format(ResourceHelper.getStringResource(ResourceIds2.something_shared), shareTitle, ResourceHelper.getStringResource(ResourceIds2.app_name)) + "\n" + shareUrl;

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // Pinning the package sends the intent only to Messenger; when it is absent,
        // startActivityForResult throws ActivityNotFoundException.
        i.setPackage("com.facebook.orca");
        i.putExtra(Intent.EXTRA_TEXT, shareContent);
        try {
            activity.startActivityForResult(i, 1126);
            // Stored after the start call, so a failed launch does not replace the listener held
            // before.
            completionListener = listener;
        } catch (ActivityNotFoundException e) {
            DialogHelper.showStyleThreeDialog(activity, "Messenger has not been installed.");
        }
    }
}
