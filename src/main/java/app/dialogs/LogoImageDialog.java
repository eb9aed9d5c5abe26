/*
 * Shows one logo enlarged to the screen width in a cancelable, untitled dialog; tapping the image
 * closes it. newInstance stores the logo and solved flag in the arguments. onCreateView reads them
 * back to choose the answer image or the unsolved image, and adds a bitmap transform for scrambled
 * packs while the logo is unsolved. The image height follows the configured large logo's aspect
 * ratio, and onStart sets the window to full width with a dimmed background and no window
 * animation.
 */
package app.dialogs;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import images.LogoImageConfig;
import images.LogoBitmapTransformer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import adapters.LogoViewHolder;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ViewIds;

import app.screen.ScreenInfo;

import app.util.LogoImageSizes;
import app.util.ViewUtils;
import app.util.ResourceHelper;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;

public class LogoImageDialog extends BasicDialog {
    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }

    public static LogoImageDialog newInstance(Logo logo, boolean isSolved) {
        Bundle args = new Bundle();
        // Logo must be Serializable to go into the Bundle; onCreateView restores it with
        // getSerializable.
        args.putSerializable("logo", logo);
        args.putBoolean("isLogoSolved", isSolved);
        LogoImageDialog fragment = new LogoImageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Missing arguments leave logo null and isSolved false, so no image is requested but the
        // view is still sized.
        Logo logo = getArguments() != null ? (Logo) getArguments().getSerializable("logo") : null;
        boolean isSolved = getArguments() != null && getArguments().getBoolean("isLogoSolved");

        // getDialog must return a dialog here, as it is used without a null check.
        // requestWindowFeature has to be called before the content is attached.
        dialog = getDialog();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);

        View view = inflater.inflate(ResourceIds.logoImageDialog, container, false);
        ImageView logoImage = view.findViewById(ViewIds.logoImage);

        // Fills the [object] placeholder in the description string with the object name.
        logoImage.setContentDescription(ResourceHelper.getStringResource(ResourceIds2.logoImageDescription).replace("[object]", ResourceHelper.getStringResource(ResourceIds2.logoObjectName)));

        DisplayImageOptions imageOptions = null;
        // A transform is attached only for scrambled packs; a null logo looks up no pack.
        if (LogoViewHolder.isScrambledPack(logo != null ? Game.packs.getPack(logo.getPid()) : null)) {

            Logo transformLogo = logo;
            boolean transformSolved = isSolved;

            imageOptions = ViewUtils.defaultImageOptionsBuilder().postProcessor(new BitmapProcessor() {
                @Override
                public Bitmap process(Bitmap bm) {
                    // Solved or missing logos pass through unchanged; other bitmaps go through the
                    // high-resolution transform keyed by the logo id.
                    if (transformLogo != null && !transformSolved) {
                        bm = LogoBitmapTransformer.transform(bm, transformLogo.getLid(), LogoImageConfig.Resolution.HIGH_RES);
                    }
                    return bm;
                }
            }).build();

        }

        if(logo != null) {
            String logoUrl = isSolved ? logo.getAnswerImageUrl() : logo.getImageUrl();
            // imageOptions stays null for unscrambled packs, so ImageLoader uses its default
            // options.
            ImageLoader.getInstance().displayImage(logoUrl, new ImageViewAware(logoImage), imageOptions, LogoImageSizes.getInstance().getXlargeSize(), null, null);
        }


        int width = ScreenInfo.getInstance().getWidth();

        ViewGroup.LayoutParams lp = logoImage.getLayoutParams();
        lp.width = width;

        // Keeps the configured large logo's aspect ratio at full screen width: a 400 by 300 config
        // on a 1080-wide screen gives 300 / 400 × 1080 = 810.
        int imageHeight = (int) ((float) ConfigManager.getInstance().getLogoImageSizeLarge().y / (float) ConfigManager.getInstance().getLogoImageSizeLarge().x * lp.width);

        lp.height = imageHeight;

        logoImage.setLayoutParams(lp);

        logoImage.setOnClickListener(this::onCloseClick);
        return view;
    }

    @SuppressLint("NewApi")
    @Override
    public void onStart() {
        super.onStart();

        dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.getWindow().setDimAmount(0.751f);

            // Zero clears the window animations, so the dialog appears without a transition.
            dialog.getWindow().setWindowAnimations(0);
        }
    }
}
