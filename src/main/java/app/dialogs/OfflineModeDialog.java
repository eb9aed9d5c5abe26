/*
 * Info dialog explaining offline mode, with an optional button that toggles it. The message fills
 * the pack download limit and the plural pack word into placeholders, and the button label
 * reflects the current mode. A tap flips the mode, logs enabling, tells a listening parent
 * fragment and refreshes the label.
 */
package app.dialogs;

import analytics.Analytics;
import app.screen.ScreenInfo;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;

import android.os.Bundle;

import com.telvevel.logocore.models.config.ConfigManager;

public class OfflineModeDialog extends InfoDialog
{
    public final static String TAG = OfflineModeDialog.class.getSimpleName();

    @Override
    public String getTitle()
    {
        return ResourceHelper.getStringResource(ResourceIds2.offlineModeTitle);
    }

    @Override
    public String getMessage()
    {
        return ResourceHelper.getStringResource(ResourceIds2.offlineModeMessage).replace("[limit]", ConfigManager.getInstance().getPackManualDownloadLimit()
                + "").replace("[pack_object_plural]", ResourceHelper.getStringResource(ResourceIds2.packObjectPlural));
    }

    @Override
    public int getStubLayoutId()
    {
        return ResourceIds.offlineModeContent;
    }

    @Override
    public boolean hasAction()
    {
        // Whether the toggle button shows comes solely from the argument passed to newInstance.
        return getArguments().getBoolean("showToggleButton");
    }

    @Override
    public String getButtonText()
    {
        if(ScreenInfo.getInstance().isOfflineMode())
        {
            return ResourceHelper.getStringResource(ResourceIds2.offlineModeButtonEnabled);
        }
        else
        {
            return ResourceHelper.getStringResource(ResourceIds2.offlineModeButtonDisabled);
        }
    }

    @Override
    public void onAction()
    {
        // The toggle runs first so the check, the analytics event and the new label all see the
        // updated mode; only a switch into offline mode is logged.
        ScreenInfo.getInstance().toggleOfflineMode();
        if(ScreenInfo.getInstance().isOfflineMode() && getActivity() != null)
        {
            Analytics.trackSimpleEvent(getActivity(), "offline_mode_enabled");
        }

        // Only a parent that implements OnOfflineModeListener is told; any other host gets no
        // callback.
        if(getParentFragment() instanceof OnOfflineModeListener)
        {
            ((OnOfflineModeListener) getParentFragment()).onOfflineModeChanged();
        }

        actionButton.setText(getButtonText());
    }

    public interface OnOfflineModeListener
    {
        void onOfflineModeChanged();
    }

    public static OfflineModeDialog newInstance(boolean showToggleButton)
    {
        OfflineModeDialog dialog = new OfflineModeDialog();

        Bundle args = new Bundle();
        args.putBoolean("showToggleButton", showToggleButton);
        dialog.setArguments(args);

        return dialog;
    }
}
