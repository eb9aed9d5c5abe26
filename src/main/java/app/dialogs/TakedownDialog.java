/*
 * Info dialog whose button is always present. A tap hands the activity and a fixed takedown
 * request subject to ViewUtils.sendEmail.
 */
package app.dialogs;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.util.ResourceHelper;
import app.util.ViewUtils;

public class TakedownDialog extends InfoDialog
{

    @Override
    public String getTitle()
    {
        return ResourceHelper.getStringResource(ResourceIds2.takedownTitle);
    }

    @Override
    public int getStubLayoutId()
    {
        return ResourceIds.takedownContent;
    }

    @Override
    public boolean hasAction()
    {
        return true;
    }

    @Override
    public String getButtonText()
    {
        return ResourceHelper.getStringResource(ResourceIds2.takedownButton);
    }

    @Override
    public void onAction()
    {
        ViewUtils.sendEmail(getActivity(), "Takedown Request", false);
    }
}
