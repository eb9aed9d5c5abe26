/*
 * Shows a message dialog about a pack type's badge. The button and description texts come from
 * string resources with badge wording swapped in. The badge image is loaded from the pack type
 * passed in the arguments, and confirming hands off to the trophy dialog.
 */
package app.dialogs;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ViewIds;
import app.util.ResourceHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.telvevel.logocore.models.types.PackType;

public class PackTypeBadgeDialog extends BaseMessageDialog {
	/**
	 * Bundle key for the serialized PackType, written by newInstance and read back in
	 * onCreateView.
	 */
	public static String ARG_PACK_TYPE = "packType";
	
    public static PackTypeBadgeDialog newInstance(PackType packType) {
    	PackTypeBadgeDialog dialog = new PackTypeBadgeDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PACK_TYPE, packType);
        dialog.setArguments(args);
        return dialog;
    }
    
    @Override
    public String getButtonText() {
        String buttonText = ResourceHelper.getStringResource(ResourceIds2.typeBadgePrimaryText);
        // Only the [type_badge_object_plural] token is replaced.
        return buttonText.replace("[type_badge_object_plural]", 
                ResourceHelper.getStringResource(ResourceIds2.typeBadgeObjectPlural));
    }
    
    @Override
    public int getStubLayoutId() {
        return ResourceIds.typeBadgeStub;
    }
    
    @Override
    public String getDescription() {
        String desc = ResourceHelper.getStringResource(ResourceIds2.typeBadgeDescription);
        // Only the [type_badge_object] token is replaced.
        return desc.replace("[type_badge_object]", 
                ResourceHelper.getStringResource(ResourceIds2.typeBadgeObject));
    }
    
    @Override
    public void onConfirm() {
    	// The base confirm behavior runs first, then the trophy dialog opens on the same fragment
    	// manager.
    	super.onConfirm();
        Dialogs.showTrophyDialog(getFragmentManager());
    }
    
    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceParams) {
        View rootView = super.onCreateView(inflater, container, savedInstanceParams);
        
        Bundle args = getArguments();
        PackType packType = (PackType) args.getSerializable(ARG_PACK_TYPE);
        
        // Without a pack type or a root view, the image step is skipped and the base view is
        // returned as is.
        if (packType == null || rootView == null) {
            return rootView;
        }
        
        // Set the badge image
        ImageView badgeImageView = (ImageView) rootView.findViewById(ViewIds.badgeImage);
        // Universal Image Loader loads the type's badge URL into the view asynchronously.
        ImageLoader.getInstance().displayImage(packType.getBadgeImageUrl(), badgeImageView);
        
        return rootView;
    }
}
