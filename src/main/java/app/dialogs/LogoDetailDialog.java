/*
 * Share dialog for one logo, built on InfoDialog with a share content layout and no action button.
 * onCreateView reads the Logo from the arguments, gets a FacebookHelper from the host activity and
 * wires six share views. Each click handler first checks for an activity. It then passes to
 * ViewUtils.runIfActivityAlive a static run method that builds a share bundle from the logo with
 * ShareBundleFactory and hands it to one of the helper's share methods.
 */
package app.dialogs;

import app.drawer.FacebookHelper;
import resources.LayoutIds;
import resources.StringIds;
import app.resources.ViewIds;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.ShareBundleFactory;
import app.util.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.telvevel.logocore.models.types.Logo;

public class LogoDetailDialog extends InfoDialog
{
    public static final String TAG = LogoDetailDialog.class.getSimpleName();

    /**
     * Each run method builds its bundle when the click happens, not when the dialog is created.
     */
    private static void runShareLink(final Logo logo, FacebookHelper facebookHelper) {
        Bundle shareBundle = ShareBundleFactory.buildShareBundle(logo);

        facebookHelper.shareLinkToFacebook(shareBundle);
    }

    /**
     * The view argument is not read; logo and helper were captured when the listener was set. With
     * no activity, the click only writes a debug log.
     */
    private void onShareLinkClicked(final Logo logo, final FacebookHelper facebookHelper, View view) {
        if (getActivity() != null) {
            ViewUtils.runIfActivityAlive(getActivity(), new ViewUtils.Action() {
                @Override
                public void call() {
                    runShareLink(logo, facebookHelper);
                }
            });
        } else {
            DebugLog.debug(TAG, "Activity is null");
        }
    }

    /**
     * Follows the same pattern as the link share, with a new bundle for each call.
     */
    private static void runShareWhatsApp(final Logo logo, FacebookHelper facebookHelper) {
        Bundle shareBundle = ShareBundleFactory.buildShareBundle(logo);

        facebookHelper.shareImageToWhatsApp(shareBundle);
    }

    /**
     * Like every handler here, it does nothing but log when the fragment has no activity.
     */
    private void onShareWhatsAppClicked(final Logo logo, final FacebookHelper facebookHelper, View view) {
        if (getActivity() != null) {
            ViewUtils.runIfActivityAlive(getActivity(), new ViewUtils.Action() {
                @Override
                public void call() {
                    runShareWhatsApp(logo, facebookHelper);
                }
            });
        } else {
            DebugLog.debug(TAG, "Activity is null");
        }
    }

    private static void runShareMessenger(final Logo logo, FacebookHelper facebookHelper) {
        Bundle shareBundle = ShareBundleFactory.buildShareBundle(logo);

        facebookHelper.shareImageToMessenger(shareBundle);
    }

    /**
     * Same guard as the other handlers: nothing is shared when getActivity is null.
     */
    private void onShareMessengerClicked(final Logo logo, final FacebookHelper facebookHelper, View view) {
        if (getActivity() != null) {
            ViewUtils.runIfActivityAlive(getActivity(), new ViewUtils.Action() {
                @Override
                public void call() {
                    runShareMessenger(logo, facebookHelper);
                }
            });
        } else {
            DebugLog.debug(TAG, "Activity is null");
        }
    }

    /**
     * Builds a fresh bundle per call, like the other run methods, so repeated taps each produce
     * their own bundle.
     */
    private static void runShareStories(final Logo logo, FacebookHelper facebookHelper) {
        Bundle shareBundle = ShareBundleFactory.buildShareBundle(logo);

        facebookHelper.shareImageToFacebookStories(shareBundle);
    }

    private void onShareStoriesClicked(final Logo logo, final FacebookHelper facebookHelper, View view) {
        if (getActivity() != null) {
            ViewUtils.runIfActivityAlive(getActivity(), new ViewUtils.Action() {
                @Override
                public void call() {
                    runShareStories(logo, facebookHelper);
                }
            });
        } else {
            DebugLog.debug(TAG, "Activity is null");
        }
    }

    private static void runShareTwitter(final Logo logo, FacebookHelper facebookHelper) {
        Bundle shareBundle = ShareBundleFactory.buildShareBundle(logo);

        facebookHelper.shareImageToInstagramStories(shareBundle);
    }

    /**
     * The name of this handler, its run method and the view wired to it in onCreateView must stay
     * in step when any of them is changed.
     */
    private void onShareTwitterClicked(final Logo logo, final FacebookHelper facebookHelper, View view) {
        if (getActivity() != null) {
            ViewUtils.runIfActivityAlive(getActivity(), new ViewUtils.Action() {
                @Override
                public void call() {
                    runShareTwitter(logo, facebookHelper);
                }
            });
        } else {
            DebugLog.debug(TAG, "Activity is null");
        }
    }

    private static void runShareInstagram(final Logo logo, FacebookHelper facebookHelper) {
        Bundle shareBundle = ShareBundleFactory.buildShareBundle(logo);

        facebookHelper.shareImageToInstagram(shareBundle);
    }

    private void onShareInstagramClicked(final Logo logo, final FacebookHelper facebookHelper, View view) {
        if (getActivity() != null) {
            ViewUtils.runIfActivityAlive(getActivity(), new ViewUtils.Action() {
                @Override
                public void call() {
                    runShareInstagram(logo, facebookHelper);
                }
            });
        } else {
            DebugLog.debug(TAG, "Activity is null");
        }
    }

    @Override
    public boolean hasAction()
    {
        return false;
    }
    
    @Override
    public int getStubLayoutId()
    {
        return LayoutIds.shareContent;
    }

    @Override
    public String getTitle() 
    {
        return ResourceHelper.getStringResource(StringIds.shareTitle);
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // Requires the "logo" argument that newInstance puts in; without arguments, getArguments
        // returns null and this line throws.
        final Logo logo = (Logo) getArguments().getSerializable("logo");

        // The host activity must implement FacebookHelper.HelperProvider, or the cast throws
        // ClassCastException.
        FacebookHelper facebookHelper = ((FacebookHelper.HelperProvider) getActivity()).getFacebookHelper();

        // These lookups use the root returned by InfoDialog, so the views must be in the share
        // content layout inflated into its stub; if one is missing, its setOnClickListener call
        // throws.
        View shareLinkView = root.findViewById(ViewIds.shareLink);
        View shareMessengerView = root.findViewById(ViewIds.shareMessenger);
        View shareStoriesView = root.findViewById(ViewIds.shareStories);
        View shareInstagramView = root.findViewById(ViewIds.shareInstagram);
        View shareTwitterView = root.findViewById(ViewIds.shareTwitter);
        View shareWhatsAppView = root.findViewById(ViewIds.shareWhatsApp);

        // Every listener captures the same logo and helper, read once when the view is created.
        shareLinkView.setOnClickListener(v -> onShareLinkClicked(logo, facebookHelper, v));
        shareMessengerView.setOnClickListener(v -> onShareMessengerClicked(logo, facebookHelper, v));
        shareStoriesView.setOnClickListener(v -> onShareStoriesClicked(logo, facebookHelper, v));
        shareTwitterView.setOnClickListener(v -> onShareTwitterClicked(logo, facebookHelper, v));
        shareInstagramView.setOnClickListener(v -> onShareInstagramClicked(logo, facebookHelper, v));
        shareWhatsAppView.setOnClickListener(v -> onShareWhatsAppClicked(logo, facebookHelper, v));

        return root;
    }

    /**
     * The logo is stored in the arguments as a Serializable, so it is restored with them when the
     * fragment is recreated.
     */
    public static LogoDetailDialog newInstance(Logo logo)
    {
        final LogoDetailDialog dialog = new LogoDetailDialog();

        final Bundle bundle = new Bundle();
        bundle.putSerializable("logo", logo);

        dialog.setArguments(bundle);

        return dialog;
    }
}
