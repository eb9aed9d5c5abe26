/*
 * Fills the base result dialog with one pack type's details: its image or a default drawable, a
 * header with pack-type wording, and a description naming the type. It uses iconView, headerText,
 * titleText, subtitleText and rootView, all set by super.onCreateView, so that call must come
 * first.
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

public class PackTypeDetailDialog extends BaseResultDialog {

    /**
     * Read again from the arguments each time the view is created.
     */
    protected PackType packType;
    
    public static PackTypeDetailDialog newInstance(PackType packType) {
        Bundle args = new Bundle();
        args.putSerializable("packType", packType);
        PackTypeDetailDialog fragment = new PackTypeDetailDialog();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceParams) {
        super.onCreateView(inflater, container, savedInstanceParams);
        
        Bundle args = getArguments();
        packType = (PackType) args.getSerializable("packType");
        
        // Set image
        if (packType.getImageUrl() != null) {
            // A null image URL falls back to the bundled default pack image.
            ImageLoader.getInstance().displayImage(packType.getImageUrl(), iconView);
        } else {
            iconView.setImageResource(DrawableIds.defaultPackImage);
        }
        
        // Set text content
        headerText.setText(getResources().getString(ResourceIds2.packTypeDetailTitle)
                .replace("[pack_type_object]", getResources().getString(ResourceIds2.packTypeObject)));
        
        String description = ResourceHelper.getStringResource(ResourceIds2.packTypeDetailDescription);
        // Concatenating with "" turns a null name into the text "null" instead of throwing.
        description = description.replace("[pack_type_name]", "" + packType.getName());
        titleText.setText(description);
        
        // The subtitle is hidden, and the icon is forced visible whichever image source was used.
        subtitleText.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        
        return rootView;
    }
}
