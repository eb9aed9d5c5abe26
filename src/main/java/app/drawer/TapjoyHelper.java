package app.drawer;

import android.app.Activity;
import android.content.Context;

import com.telvevel.logocore.models.config.ConfigManager;
import com.tapjoy.Tapjoy;

/**
 * Gates Tapjoy calls on the ConfigManager flag, so a disabled config makes every method a no-op.
 */
public class TapjoyHelper {

    /**
     * Static, so the configured action is reported at most once per process, and only when an
     * action id is configured.
     */
    static boolean tapjoyActionSent = false;

    public static void sendActionComplete(){
        if(!ConfigManager.getInstance().isTapjoyEnabled()) return;

        if(ConfigManager.getInstance().getTapjoyActionComplete() != null && !tapjoyActionSent) {
            Tapjoy.actionComplete(ConfigManager.getInstance().getTapjoyActionComplete());
            tapjoyActionSent = true;
        }
    }

    private Context context;

    public TapjoyHelper(Context context){
        this.context = context;
    }

    /**
     * Connects with the application context and configured SDK key; onStart and onStop cast the
     * context, which must be an Activity.
     */
    public void connect(){
        if(!ConfigManager.getInstance().isTapjoyEnabled()) return;

        Tapjoy.connect(context.getApplicationContext(),  ConfigManager.getInstance().getTapjoySdkKey());
    }

    public void onStart(){
        if(!ConfigManager.getInstance().isTapjoyEnabled()) return;

        Tapjoy.onActivityStart((Activity) context);
    }

    public void onStop(){
        if(!ConfigManager.getInstance().isTapjoyEnabled()) return;

        Tapjoy.onActivityStop((Activity) context);
    }
}
