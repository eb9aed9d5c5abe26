/*
 * Shares text directly to the com.whatsapp package with request code 1125, storing the completion
 * listener only after the launch succeeds. onActivityResult fires that listener only when the
 * result code is RESULT_OK and the request code is 1125. If WhatsApp cannot be launched, a dialog
 * reports that instead.
 */
package app.drawer;

import app.resources.ResourceIds2;

import app.core.DialogHelper;

import app.util.ResourceHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

public class WhatsAppShare
{
    private Activity activity;
    private ShareManager.CompletionListener completionListener;

    public WhatsAppShare(Activity activity){
        this.activity = activity;
    }


    public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1125:
                    if(completionListener != null) completionListener.onComplete();
                    break;
                default:
                    break;
            }
        }
    }

    public void clearListener(){
        completionListener = null;
    }

    public void share(String shareTitle, String shareUrl, ShareManager.CompletionListener listener)
    {
        if(activity == null) return;

        // Same text as GenericShare: the something_shared string formatted with the title and app
        // name, then a newline and the URL.
        String shareContent =  String.format(ResourceHelper.getStringResource(ResourceIds2.something_shared), shareTitle, ResourceHelper.getStringResource(ResourceIds2.app_name)) + "\n" + shareUrl;

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.setPackage("com.whatsapp");
        i.putExtra(Intent.EXTRA_TEXT, shareContent);
        try {
            activity.startActivityForResult(i, 1125);
            completionListener = listener;
        } catch (ActivityNotFoundException e) {
            DialogHelper.showStyleThreeDialog(activity, "WhatsApp have not been installed.");
        }
    }
}
