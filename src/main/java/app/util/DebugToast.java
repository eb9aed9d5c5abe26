/*
 * Shows a long toast with the given text through the app-wide context, but only when the
 * configured debug flag is on.
 */
package app.util;

import android.widget.Toast;

import com.telvevel.logocore.models.config.ConfigManager;

import app.resources.AppContext;

public class DebugToast {
	
	public static void showDebugToast(String text) {
		if(ConfigManager.getInstance().isDebug()) {
			Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_LONG).show();
		}
	}

}
