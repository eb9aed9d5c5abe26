/*
 * Full-screen celebration dialog shown when a logo is solved. onCreateView inflates its own
 * layout, rebuilds the background gradient and loads the header, logo, banner and result images.
 * It then starts a set of entrance animations and fills in the title, the optional packs message
 * and the optional more-apps button. The logo animation waits for layout, and the result image
 * starts a second animation when its first one ends. onStart stretches the window to the full
 * screen, sets its animations and plays the solved sound.
 */
package app.dialogs;

import app.core.AnimationHelper;
import app.core.SoundManager;
import app.calvanix.ui.CalvaNixHelper;
import app.resources.AdConstants;
import app.resources.ColorIds;
import app.resources.DrawableIds;
import resources.LayoutIds;
import resources.StringIds;
import app.resources.StyleRes;
import app.resources.ViewIds;
import app.util.AnimationEndListener;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.screen.ScreenInfo;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvevel.logocore.models.config.ConfigManager;

public class LogoSolvedDialog extends BaseLogoDialog
{
    protected View rootView;
    protected TextView logoImage;
    protected TextView titleText;
    protected TextView creditsButton;
    protected TextView packsText;
    protected TextView closeButton;
    protected ImageView resultImage;
    protected ImageView logoView;

    /**
     * txVals uses the logo's height, which is 0 until layout, so this is run only through
     * runWhenLaidOut.
     */
    private void animateLogo()
    {
        float[] txVals = {0f, logoView.getHeight()};

        AnimationHelper.playAnimationFillAfter(
                logoView,
                300,
                800,
                new int[] { 34 },
                new AnimationHelper.AnimationSpec(3, 16),
                new AnimationHelper.AnimationSpec(1, 20, txVals));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Called for the base setup only; its returned view is not used, since this dialog
        // inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(LayoutIds.logoSolvedDialog, container, false);
        
        logoImage = (TextView) rootView.findViewById(ViewIds.solvedBanner);
        logoView = (ImageView) rootView.findViewById(ViewIds.logo);
        titleText = (TextView) rootView.findViewById(ViewIds.solvedTitle);
        packsText = (TextView) rootView.findViewById(ViewIds.message);
        creditsButton = (TextView) rootView.findViewById(ViewIds.moreAppsButton);
        closeButton = (TextView) rootView.findViewById(ViewIds.closeButton);
        resultImage = (ImageView) rootView.findViewById(ViewIds.resultImage);

        final ImageView gradientImg = (ImageView) rootView.findViewById(ViewIds.gradientBackground);
        // The drawable is replaced only when the layout's drawable is a GradientDrawable;
        // otherwise the layout's own drawable stays.
        if (gradientImg != null)
        {
            Drawable drawable = gradientImg.getDrawable();
            if(drawable instanceof GradientDrawable)
            {
                int startColor = ResourceHelper.getColorResource(ColorIds.gradientStart);
                int endColor = ResourceHelper.getColorResource(ColorIds.gradientEnd);

                int[] colors = { startColor, endColor };
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);

                gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
                // The radius is half the longer screen side. For example, 1080 by 1920 gives 960,
                // so from the center the gradient reaches the middle of the longer edges.
                gradientDrawable.setGradientRadius((ScreenInfo.getInstance().getWidth() > ScreenInfo.getInstance().getHeight() ? ScreenInfo.getInstance().getWidth() : ScreenInfo.getInstance().getHeight()) / 2);
                gradientDrawable.setGradientCenter(0.5f, 0.5f);

                gradientImg.setImageDrawable(gradientDrawable);
            }
        }

        final ImageView headerImage = (ImageView) rootView.findViewById(ViewIds.headerImage);
        if (headerImage != null)
        {
            ViewUtils.loadImageResourceAsync(DrawableIds.solvedHeader, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedBitmap) {
                    // Skips the update if the fragment has lost its activity before the async load
                    // finished.
                    if (getActivity() == null) return;

                    headerImage.setImageBitmap(loadedBitmap);
                    AnimationHelper.scaleToScreenDiagonal(headerImage);
                    AnimationHelper.playAnimationNoOffset(
                        headerImage, 
                        12500, 
                        new int[] { 30, 50 }, 
                        new AnimationHelper.AnimationSpec(2, 18));
                }
            });
        }

        if (logoView != null){
            ViewUtils.loadResourceImage(DrawableIds.solvedLogo, logoView);
        }

        ViewUtils.loadImageResourceAsync(DrawableIds.solvedBanner, new SimpleImageLoadingListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedBitmap) {
                // Same guard as the header: a detached fragment leaves the banner background
                // unchanged.
                if (getActivity() == null) return;
                ViewUtils.setBackgroundBitmap(logoImage, loadedBitmap);
            }
        });

        // resultImage is used without a null check here and below, so the layout must contain it,
        // while headerImage and logoView are optional.
        ViewUtils.loadResourceImage(DrawableIds.solvedResult, resultImage);

        // The logo animation needs the view's height, so wait until it has been laid out.
        if (logoView != null)
        {
            ViewUtils.runWhenLaidOut(logoView, this::animateLogo);
        }

        AnimationHelper.playAnimationNoOffset(
            logoImage, 
            750, 
            new int[] { 31 }, 
            new AnimationHelper.AnimationSpec(0, 16));
        AnimationHelper.playAnimationFillAfter(
            titleText, 
            750, 
            300, 
            new int[] { 31 }, 
            new AnimationHelper.AnimationSpec(0, 16));
        AnimationHelper.playAnimationFillAfter(
            packsText, 
            750, 
            600, 
            new int[] { 31 }, 
            new AnimationHelper.AnimationSpec(0, 16));
        AnimationHelper.playAnimationFillAfter(
            closeButton, 
            750, 
            900, 
            new int[] { 31 }, 
            new AnimationHelper.AnimationSpec(0, 26));
        AnimationHelper.playAnimationFillAfter(
            creditsButton,
                    750,
                    900,
                    new int[]{31},
                    new AnimationHelper.AnimationSpec(0, 26));
        AnimationHelper.playAnimationFillAfter(
            resultImage, 
            750, 
            1200, 
            new int[] { 31 }, 
            new AnimationHelper.AnimationSpec(0, 16));
        
        // Reads the animation that the previous call attached to resultImage, so this must follow
        // it; when that animation ends, a second one on the same view starts.
        Animation animation = resultImage.getAnimation();
        animation.setAnimationListener(new AnimationEndListener()
        {
            @Override
            public void onAnimationEnd(Animation animation) 
            {
                AnimationHelper.playAnimationFillAfter(
                    resultImage, 
                    1000, 
                    100, 
                    new int[] { 35, 50 }, 
                    new AnimationHelper.AnimationSpec(4, 27));
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
                dismissAllowingStateLoss();
            }
        });

        // Every "[app_name]" in the title string is replaced with the app name resource.
        final String title = ResourceHelper.getStringResource(StringIds.solvedTitle)
                .replace("[app_name]", "" + ResourceHelper.getStringResource(StringIds.appName));
        titleText.setText(title);

        ConfigManager config = ConfigManager.getInstance();
        // When the message is disabled, the packs view is hidden and takes no space.
        if (config.isPacksMoreSoonMessageEnabled())
        {
            String comingSoonText = ResourceHelper.getStringResource(StringIds.packsMoreSoon)
                    .replace("[pack_object_plural]", ResourceHelper.getStringResource(StringIds.packObjectPlural));

            packsText.setText(comingSoonText);
            packsText.setVisibility(View.VISIBLE);
        }
        else
        {
            packsText.setVisibility(View.GONE);
        }

        // The activity must implement CalvaNixHelper.HelperProvider, or the cast fails.
        if (creditsButton != null && getActivity()!=null)
        {
            // helper is captured by the click listener below; it is effectively final, which the
            // inner class requires.
            CalvaNixHelper helper =
                    ((CalvaNixHelper.HelperProvider) getActivity()).getCalvaNixHelper();

            // Hidden when hasOurApps is false when the view is created, so the listener below can
            // only be tapped when it was true.
            creditsButton.setVisibility(helper.hasOurApps() ? View.VISIBLE : View.GONE);

            creditsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewUtils.runIfActivityAlive(getActivity(), new ViewUtils.Action()
                    {
                        @Override
                        public void call()
                        {
                            helper.showOurApps();
                        }
                    });
                }
            });
        }

        return rootView;
    }

    @Override
    public void onStart() 
    {
        // super.onStart runs first, so the window settings below replace any that the base classes
        // set.
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) 
        {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);   
            dialog.getWindow().setWindowAnimations(StyleRes.dialogWindowAnimations);  
        }

        // onStart runs each time the fragment is started, for example after returning from the
        // background, so the sound can play more than once for one dialog.
        SoundManager.getInstance().playSound(AdConstants.solvedSound);
    }
}
