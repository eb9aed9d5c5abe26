/*
 * Lists every pack type from Game.packTypesViewModel in a RecyclerView inside an info dialog that
 * has its own content layout, no stub and no action. Above the list, an optional star section is
 * built from a string resource by swapping four tokens for object wording and is rendered as HTML.
 * Dismissing the section stores a preference, and each later opening checks it first and hides the
 * section at once. setupStarSection reads contentView, so it runs after super.onCreateView.
 */
package app.dialogs;

import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ViewIds;
import app.util.AppPrefs;
import app.util.DividerItemDecoration;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import adapters.PackTypeAdapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.PackType;

import java.util.ArrayList;

import androidx.core.content.ContextCompat;

public class PackTypeListDialog extends InfoDialog {
	
	public static PackTypeListDialog newInstance() {
		PackTypeListDialog dialog = new PackTypeListDialog();
		return dialog;
	}
	
    @Override
    public String getTitle() {
        return ResourceHelper.getStringResource(ResourceIds2.packTypeListTitle);
    }
    
    @Override
    public boolean hasAction() {
    	return false;
    }
    
    @Override
    public int getLayoutId() {
        return ResourceIds.packTypeListContent;
    }

    @Override
    public int getStubLayoutId() {
    	return 0;
    }
    
    /**
     * Hides the section in this view and stores the dismissal that setupStarSection checks on
     * later openings.
     */
    private static void hideStarSection(LinearLayout hiddenLayout, View view) {
    	hiddenLayout.setVisibility(View.GONE);
    	
    	AppPrefs.setPackTypeBadgeUnlockInfoDismissed();
    }
    
    public void setupStarSection() {
    	LinearLayout hiddenLayout = (LinearLayout) contentView.findViewById(ViewIds.starSection);
    	
    	// Once dismissed, the section stays hidden, and none of its text or listener is set up.
    	if (AppPrefs.isPackTypeBadgeUnlockInfoDismissed()) {
    		hiddenLayout.setVisibility(View.GONE);
    		return;
    	}

        TextView packStarSectionText = (TextView) contentView.findViewById(ViewIds.starSectionText);
        // Each token is replaced separately; a token absent from the string leaves the text
        // unchanged.
        String hiddenText = ResourceHelper.getStringResource(ResourceIds2.packStarSectionText);
        hiddenText = hiddenText.replace("[pack_star_object]", ResourceHelper.getStringResource(ResourceIds2.packStarObject));
        hiddenText = hiddenText.replace("[pack_object_lover]", ResourceHelper.getStringResource(ResourceIds2.packObjectLover));
        hiddenText = hiddenText.replace("[type_badge_object_lower]", ResourceHelper.getStringResource(ResourceIds2.typeBadgeObjectLower));
        hiddenText = hiddenText.replace("[pack_star_object_plural]", ResourceHelper.getStringResource(ResourceIds2.packStarObjectPlural));

        // Rendered through fromHtml so that markup in the resource string shows formatted.
        packStarSectionText.setText(ViewUtils.fromHtml(hiddenText));
        
        Button dismissButton = (Button) contentView.findViewById(ViewIds.starSectionDismissButton);
        dismissButton.setOnClickListener (view -> hideStarSection(hiddenLayout, view));
        
        // The section is shown only after its text and button are ready.
        hiddenLayout.setVisibility(View.VISIBLE);
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceParams) {
		View view = super.onCreateView(inflater, container, savedInstanceParams);
		
		setupStarSection();
		
		// Copied from the map's values, so rows follow that map's iteration order.
		ArrayList<PackType> types = new ArrayList<PackType>(Game.packTypesViewModel.getTypeList().values());
    	
        //setup your recyclerview stuff
		RecyclerView recycler = (RecyclerView) view.findViewById(ViewIds.packTypeList);
		recycler.setAdapter(new PackTypeAdapter(getContext(), types));
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Add a line divider between items.
        Drawable divider = ContextCompat.getDrawable(
				getContext(), DrawableIds.divider);
        // Draws the divider drawable between rows.
        recycler.addItemDecoration(new DividerItemDecoration(divider, true));
        
        return view;
    }
	
}
