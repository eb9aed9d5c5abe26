/*
 * Result dialog shown when a pack is finished. It fills the shared result views with a header and
 * title built from placeholders, and shows the pack's completion image. Continue navigates two
 * steps back, sets PacksFragment.restorePending and dismisses.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.ResourceIds2;
import app.ui.PacksFragment;
import app.util.ResourceHelper;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.views.MainActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

public class PackCompleteDialog extends BaseResultDialog
{
    public static String TAG = PackCompleteDialog.class.getSimpleName();

    private Pack pack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // The pack comes from the arguments set by newInstance and must be present, since its name
        // and image URL are used without checks.
        pack = (Pack) getArguments().getSerializable("pack");

        headerText.setText(ResourceHelper.getStringResource(ResourceIds2.packCompleteHeader).replace("[pack_object]", getResources().getString(ResourceIds2.packObject)));
        titleText.setText(ResourceHelper.getStringResource(ResourceIds2.packCompleteTitle).replace("[pack_name]", pack.getPromotionName()));
        subtitleText.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().displayImage(pack.getLargeCompletionImageUrl(), iconView);

        final PackCompleteDialog self = this;
        continueButton.setOnClickListener(view -> self.onContinueClick(view));

        return rootView;
    }

    private void onContinueClick(View view)
    {
        // Disabling the button first keeps a second tap from repeating the two-step back
        // navigation.
        view.setClickable(false);
        closeAndMarkComplete();
    }

    public static PackCompleteDialog newInstance(Pack pack)
    {
        Bundle args = new Bundle();
        args.putSerializable("pack", pack);
        // Passes the configured pack-complete hint amount, false and two source strings to the
        // shared hint-argument helper.
        BaseResultDialog.putHintArguments(args, ConfigManager.getInstance().getPackCompleteHintsAmount(), false, "pack_complete", "pack_complete_fallback");

        PackCompleteDialog dialog = new PackCompleteDialog();
        dialog.setArguments(args);

        return dialog;
    }

    private void closeAndMarkComplete()
    {
        if(isAdded() && getActivity() != null & getActivity() instanceof MainActivity)
        {
            ((MainActivity) getActivity()).goBack(2);
        }

        // Set on every continue, even when the back navigation was skipped because the activity
        // was missing or of another type.
        PacksFragment.restorePending = true;

        if(dialog != null && isAdded())
        {
            dismissAllowingStateLoss();
        }
    }
}
