/*
 * Announces that a pack has been unlocked, using the base result dialog with hint arguments.
 * newInstance stores the pack and calls putHintArguments with the configured unlock hint amount
 * and the placements "pack_unlock" and "pack_unlock_fallback". onCreateView then fills the header,
 * description and the pack's large image into views created by super.onCreateView.
 */
package app.dialogs;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Pack;

public class PackUnlockDialog extends BaseResultDialog {

    public static String TAG = PackCompleteDialog.class.getSimpleName();
    
    private Pack pack;
    
    public static PackUnlockDialog newInstance(Pack pack) {
        Bundle args = new Bundle();
        args.putSerializable("pack", pack);
        ConfigManager configManager = ConfigManager.getInstance();
        // The hint amount is read from ConfigManager once, at creation, and stays fixed in this
        // instance's arguments.
        putHintArguments(
        		args, configManager.getPackUnlockHintsAmount(),false, "pack_unlock", "pack_unlock_fallback");
        PackUnlockDialog fragment = new PackUnlockDialog();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceParams) {
        super.onCreateView(inflater, container, savedInstanceParams);
        
        Bundle args = getArguments();
        pack = (Pack) args.getSerializable("pack");
        
        // The header replaces [pack_object] with the singular pack word.
        headerText.setText(getResources().getString(ResourceIds2.packUnlockTitle)
            .replace("[pack_object]", getResources().getString(ResourceIds2.packObject)));

        String description = ResourceHelper.getStringResource(ResourceIds2.packUnlockDescription);
        // The description names the pack by its promotion name.
        description = description.replace("[pack_name]", pack.getPromotionName());
        
        titleText.setText(description);
        
        subtitleText.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        
        // Universal Image Loader loads the pack's large image into the icon.
        ImageLoader.getInstance().displayImage(pack.getLargeImageUrl(), iconView);
        
        return rootView;
    }
}
