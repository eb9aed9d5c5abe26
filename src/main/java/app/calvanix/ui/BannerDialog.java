package app.calvanix.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.PackageHelper;
import ca.lanrator.calvanix.data.CalvaNixAd;
import ca.lanrator.calvanix.data.EnterAdConfig;

/**
 * A banner ad dialog at the bottom of the screen showing the creative of the current ad.
 * Clicking the banner opens the promoted app in the store.
 * @see ca.lanrator.calvanix.data.CalvaNixAd
 */
public class BannerDialog extends BaseAdDialog {

    public static BannerDialog newBannerInstance(EnterAdConfig data) {
        BannerDialog f = new BannerDialog();
        // Config travels in the fragment arguments so it survives fragment recreation.
        f.setData(data);
        return f;
    }

    @SuppressLint("NewApi")
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The transparent window background lets only the banner layout show.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // Inflate the layout
        View root = inflater.inflate(R.layout.banner_ad, container, false);
        final ImageView image = (ImageView) root.findViewById(R.id.ad_image);
        Button close = (Button) root.findViewById(R.id.close_button);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Point screen = new Point(displayMetrics.widthPixels,displayMetrics.heightPixels);

        // Resize ad image to reasonable proportions, limited to the max fill of the screen height

        ViewGroup.LayoutParams layoutParams = image.getLayoutParams(); //Helper to manipulate params

        // Leaves a 12 dp margin on each side, e.g. 1080 px wide at 3x density gives 1080 - 36*2 =
        // 1008 px.
        float width = screen.x - PackageHelper.dpToPx(getActivity(), 12) * 2;
        layoutParams.width = (int) width;
        // Height follows the aspect of the configured ad size, e.g. 320x50 at width 1008 gives
        // 1008*50/320 = 157 px.
        layoutParams.height = (int) (layoutParams.width * (screenSize.y / (float)screenSize.x)); // ch = wh(wi/ww)
        double maxFill = adData.getBannerMaxFill();
        // Caps the banner at a fraction of screen height, e.g. 0.2 of 1920 px is 384 px; when
        // capped, the width is recomputed from the same ad aspect.
        int maxHeight = (int) (maxFill * screen.y);
        if (layoutParams.height > maxHeight) {
            layoutParams.height = maxHeight;
            layoutParams.width = (int) (maxHeight * (screenSize.x / (float)screenSize.y));
            root.setBackground(null);
        }
        image.setLayoutParams(layoutParams);

        CalvaNixAd ad = adData.getCurrentAd();
        if (ad!= null) {
            String creative = ad.getCurrentCreative();
            if (creative != null) {

                // For the click listener
                final String packageName = ad.getApp().getPackageName();

                // Show the creative
                ImageLoader.getInstance().displayImage(creative, image);

                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String medium = "banner";
                        // if rewarded, send callback
                        if (listener != null && adData != null && adData.getCurrentAd().isReward()) {
                            listener.onAppSelected(adData.getCurrentAd().getApp().getPackageName());
                            medium = "banner_rewarded";
                        }

                        // Clicking an ImageView + calling OPEN in the store
                        if (!packageName.isEmpty()) {
                            // The activity may already be gone when the click arrives, so the
                            // store is opened only while attached.
                            if (getActivity() != null) {
                                // The referrer is pre-encoded: %3D and %26 are = and &, carrying
                                // source, the host package as medium, and the click type as
                                // content.
                                String query = "referrer=utm_source%3Dcp_enter_ad%26utm_medium%3D" + getActivity().getPackageName() + "%26utm_content%3D" + medium;
                                CalvaNixHelper.store.open(getActivity(), packageName, query);
                            }
                        }
                        dismissAllowingStateLoss();
                        if (analytics != null) {
                            analytics.trackEvent("cp_enter_ad_banner_click", "app", packageName);
                        }
                    }
                });

                // Tracking
                if (analytics != null) {
                    analytics.trackEvent("cp_enter_ad_banner_open", "app", packageName);
                }
            }
        }

        // Sets the visibility of the ad icon based on the boolean in the config
        ImageView adIcon = (ImageView) root.findViewById(R.id.ad_icon);
        if (adIcon != null) {
            adIcon.setVisibility(adData.showsAdIcon() ? View.VISIBLE : View.GONE);
        }

        // Sets the text and visibility of the "Advertisement" label based on the config
        TextView adLabel = (TextView) root.findViewById(R.id.ad_label);
        if (adLabel != null) {
            String labelText = adData.getAdLabelText();
            if (adData.showsAdLabel() && !TextUtils.isEmpty(labelText)) {
                adLabel.setText(labelText);
                adLabel.setVisibility(View.VISIBLE);
            } else {
                adLabel.setVisibility(View.GONE);
            }
        }

        // Close the dialog
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        return root;
    }

	
	@Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {

            // Full width, wrapped height; set in onStart because the dialog window only sizes
            // correctly once it exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Setup transition of dialog
            dialog.getWindow().setWindowAnimations(R.style.BannerAnimation);

            // Show it at the bottom
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // Let touches outside the dialog reach the windows behind it
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            // Keep the dialog open on outside touches and back presses
            dialog.setCanceledOnTouchOutside(false);
            // The banner closes only through its close button or a click on the ad.
            setCancelable(false);
        }

	}

}
