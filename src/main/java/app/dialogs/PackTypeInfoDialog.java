/*
 * Shows a pack type's image and description on the base result dialog; continuing steps the main
 * activity back once and closes the dialog. The views come from super.onCreateView, which must run
 * before they are filled. The pack type is read from the arguments each time the view is built.
 */
package app.dialogs;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.resources.DrawableIds;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvevel.logocore.models.types.PackType;
import com.telvevel.logocore.views.MainActivity;

public class PackTypeInfoDialog extends BaseResultDialog {
	
	protected PackType packType;
	
    public static PackTypeInfoDialog newInstance(PackType packType) {
        Bundle args = new Bundle();
        args.putSerializable("packType", packType);
        PackTypeInfoDialog fragment = new PackTypeInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceParams) {
		super.onCreateView(inflater, container, savedInstanceParams);
		
		Bundle args = getArguments();
		packType = (PackType) args.getSerializable("packType");
		
		// Without an image URL, the default pack image is used.
		if (packType.getImageUrl() != null) {
			ImageLoader.getInstance().displayImage(packType.getImageUrl(), iconView);
		} else {
			iconView.setImageResource(DrawableIds.defaultPackImage);
		}
		
        // Passing a resource id makes the TextView look up the string itself.
        headerText.setText(ResourceIds2.packTypeInfoTitle);
        String description = ResourceHelper.getStringResource(ResourceIds2.packTypeInfoDescription);
        		// Replaces two tokens: [pack_type] with the type name and
        		// [pack_object_plural_lower] with the plural pack word; a null name becomes
        		// "null".
        		description = description.replace("[pack_type]",""+packType.getName());
        		description = description.replace("[pack_object_plural_lower]",
        				ResourceHelper.getStringResource(ResourceIds2.packObjectPluralLower));
        titleText.setText(description);
        
        subtitleText.setVisibility(View.GONE);
		iconView.setVisibility(View.VISIBLE);
		
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The cast assumes the host is MainActivity; goBack(1) runs before the dialog
            	// dismisses itself.
            	MainActivity activity = (MainActivity) getActivity();
                activity.goBack(1);
                dismissAllowingStateLoss();
            }
        });
	    
	    return rootView;
    }

}
