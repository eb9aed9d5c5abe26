/*
 * Offers a rewarded video for hints. The subtitle shows the configured hints per video, and the
 * primary button forwards to the SelectionListener the caller set. AnswerListeners.Listener
 * extends SelectionListener, so the logo page can be passed in directly.
 */
package app.dialogs;

import resources.StringIds;
import app.util.ResourceHelper;

import com.telvevel.logocore.models.config.ConfigManager;

/**
 * Offers a rewarded video for hints; accepting hands the request to the listener.
 */
public class SelectionDialog extends ChoiceDialogBase
{
    public static final String TAG = SelectionDialog.class.getSimpleName();

    public interface SelectionListener
    {
        void onVideoHintRequest();
    }

    // Held only in a field, so a recreated dialog has no listener and accepting does nothing.
    private SelectionListener listener;

    public void setListener(SelectionListener listener)
    {
        this.listener = listener;
    }

    @Override
    public String getTitle()
    {
        return ResourceHelper.getStringResource(StringIds.videoHintTitle);
    }

    @Override
    public String getSubtitle()
    {
        // "[hints_amount]" is filled from ConfigManager each time the subtitle is asked for.
        return ResourceHelper.getStringResource(StringIds.videoHintMessage)
                .replace("[hints_amount]", ConfigManager.getInstance().getHintsPerVideo() + "");
    }

    @Override
    public String getPrimaryText()
    {
        return ResourceHelper.getStringResource(StringIds.videoHintButton);
    }

    @Override
    public void onPrimaryAction()
    {
        if (listener != null)
        {
            listener.onVideoHintRequest();
        }
    }
}
