/*
 * Shares plain text through the system chooser and calls a completion listener when the result for
 * request code 1127 returns, whatever the result code. The listener is stored only after the
 * chooser starts and is not cleared after firing; clearListener does that. The text is the
 * something_shared string formatted with the title and app name, then a newline and the URL.
 */
package app.drawer;

import app.resources.ResourceIds2;

import app.util.ResourceHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class GenericShare
{
    private Activity activity;

    private ShareManager.CompletionListener completionListener;

    public GenericShare(Activity activity){
        this.activity = activity;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        if (requestCode == 1127){
            if(completionListener != null) completionListener.onComplete();
        }
    }

    public void clearListener(){
        completionListener = null;
    }

    public void share(String shareTitle, String shareUrl, ShareManager.CompletionListener listener)
    {

        if(activity == null) return;

        String shareContent =  String.format(ResourceHelper.getStringResource(ResourceIds2.something_shared), shareTitle, ResourceHelper.getStringResource(ResourceIds2.app_name)) + "\n" + shareUrl;

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, "Your turn");
        i.putExtra(Intent.EXTRA_TEXT, shareContent);
        try {
            // If no app can handle the intent, the exception skips the listener assignment, so the
            // previous listener stays.
            activity.startActivityForResult(Intent.createChooser(i, "Share via"), 1127);
            completionListener = listener;
        } catch (ActivityNotFoundException e) {
            // No app can handle the share intent; ignored.
        }
    }
}
