/*
 * Asks the player to grant a list of Facebook read permissions. The list travels in the arguments,
 * and the primary action passes it to the login manager taken from the activity. The result
 * callback logs and reports errors, counts a cancel, and ignores success. onConfirmed bumps the
 * same AppPrefs request counter as a cancel.
 */
package app.dialogs;

import app.core.LoginHelper;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import app.resources.ResourceIds2;
import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ResourceHelper;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.login.LoginResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

public class PermissionsDialog extends ChoiceDialogBase {
	
    public static PermissionsDialog newInstance(ArrayList<String> permissions){
    	PermissionsDialog fragment = new PermissionsDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("permissions", permissions);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * The cast assumes the activity implements LoginHelper.LoginHolder.
     */
    private void requestPermissions(Activity activity, final ArrayList<String> permissions) {
       ((LoginHelper.LoginHolder)activity)
    	.getLoginHelper().getLoginManager().requestReadPermissions(
	    		activity, permissions, new FacebookCallback<LoginResult>() {

					@Override
					public void onError(FacebookException error) {
						// The error is logged and reported to Crashlytics, but not counted.
						DebugLog.logError("BasicDialog", error.getMessage());
						FirebaseCrashlytics.getInstance().recordException(error);
					}
					
					@Override
					public void onCancel() {
						// A declined request increments the stored request total.
						AppPrefs.incrementTotalRequestFbPermission();
					}

					@Override
					public void onSuccess(LoginResult permissions) {}

				});
    }
    
    @Override
    public String getSecondaryText() {
        return ResourceHelper.getStringResource(ResourceIds2.permissionsSecondaryText);
    }
    
    @Override
    public String getPrimaryText() {
        return ResourceHelper.getStringResource(ResourceIds2.permissionsPrimaryText);
    }
    
    @Override
    public String getSubtitle() {
        return ResourceHelper.getStringResource(ResourceIds2.permissionsSubtitle);
    }
    
    @Override
    public String getTitle() {
        return ResourceHelper.getStringResource(ResourceIds2.permissionsTitle);
    }
    
    @Override
    public void onConfirmed() {
    	// Confirming increments the same total as a cancelled request.
    	AppPrefs.incrementTotalRequestFbPermission();
    }
    
    @Override
    public void onPrimaryAction() {
    	// Skipped when the dialog is detached, since the request needs the activity.
    	if (getActivity() != null) {
    	    Bundle args = getArguments();
    		ArrayList<String> permissions = args.getStringArrayList("permissions");
	    	requestPermissions(getActivity(), permissions);
    	}
    }
}
