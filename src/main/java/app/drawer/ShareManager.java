/*
 * Creates the WhatsApp, external and generic share helpers for one activity and exposes them to
 * hosts through Host. The host forwards every activity result here, and all three helpers receive
 * it, so each must filter by its own request code. reset clears the completion listeners on all
 * three.
 */
package app.drawer;

import android.app.Activity;
import android.content.Intent;

public class ShareManager {

    private ExternalShare externalShare;

    private WhatsAppShare whatsAppShare;

    private GenericShare genericShare;

    public interface Host {
        ShareManager getShareManager();
    }

    public ShareManager(Activity activity){
        whatsAppShare = new WhatsAppShare(activity);
        externalShare = new ExternalShare(activity);
        genericShare = new GenericShare(activity);
    }

    public GenericShare getGenericShare() { return genericShare; }

    public ExternalShare getExternalShare() { return externalShare; }

    public WhatsAppShare getWhatsAppShare() {
        return whatsAppShare;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        whatsAppShare.onActivityResult(requestCode, resultCode, data);
        externalShare.onActivityResult(requestCode, resultCode, data);
        genericShare.onActivityResult(requestCode, resultCode, data);
    }

    public void reset(){
        whatsAppShare.clearListener();
        externalShare.clearListener();
        genericShare.clearListener();
    }

    public interface CompletionListener
    {
        void onComplete();
    }
}
