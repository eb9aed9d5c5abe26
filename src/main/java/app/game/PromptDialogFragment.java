/*
 * Shows a non-cancelable sign-in promotion for an MPPlayFragment parent, with top, bottom and icon
 * images plus Facebook and guest login actions. onCreateView stores the parent as the prompt
 * callback, and each tap forwards loginWithFacebook or loginAsGuest to it. Pressing back dismisses
 * the prompt and finishes the whole host activity.
 */
package app.game;

import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.resources.ViewIds;

import app.dialogs.BasicDialog;

import app.fragments.MPPlayFragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.util.ResourceHelper;
import app.util.ViewUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

public class PromptDialogFragment extends BasicDialog {
    /**
     * Set from getParentFragment() in onCreateView; the cast requires the parent to be an
     * MPPlayFragment.
     */
    private MPPlayFragment promptCallback;

    public static PromptDialogFragment newInstance() {
        return new PromptDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, StyleRes.dialogStyle);
        setWindowAnimations(StyleRes.dialogStyleThird);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismissAllowingStateLoss();
                // Finishing the activity leaves that screen entirely, rather than returning to the
                // game underneath.
                getActivity().finish();
            }
        };

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyCancelable(false);
        promptCallback = (MPPlayFragment) getParentFragment();

        View root = inflater.inflate(ResourceIds.resourceIdLowerDAlt, container, false);
        LImageView top = (LImageView) root.findViewById(ViewIds.promoTopImage);

        // Each image view is optional and is filled only if the layout contains it.
        if (top != null) {
            ImageLoader.getInstance().displayImage("drawable://" + DrawableIds.drawableIdPromoTop, top);
        }

        LImageView bottom = (LImageView) root.findViewById(ViewIds.promoBottomImage);

        if (bottom != null) {
            ImageLoader.getInstance().displayImage("drawable://" + DrawableIds.drawableIdPromoBottom, bottom);
        }

        // The variable is declared as ImageView but cast to LImageView, so the found view must be
        // an LImageView.
        ImageView icon = (LImageView) root.findViewById(ViewIds.promoIcon);

        if (icon != null) {
            icon.setImageResource(DrawableIds.drawableIdPromoIcon);
        }

        // Unlike the images, the login button and the guest text are used without null checks, so
        // the layout must contain both.
        LButton loginButton = (LButton) root.findViewById(ViewIds.facebookLoginButton);

        // The dimension resource is a float cut to int by the cast; a value of 24.7 becomes 24.
        ViewUtils.scaleCompoundDrawables(loginButton, (int) ResourceHelper.getDimensionResource(DimenIds.dimenIdJ), 0);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptCallback.loginWithFacebook();
            }
        });

        LTextView guestButton = (LTextView) root.findViewById(ViewIds.guestLoginText);

        guestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptCallback.loginAsGuest();
            }
        });

        return root;
    }
}
