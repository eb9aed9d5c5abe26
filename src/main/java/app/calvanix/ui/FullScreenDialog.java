package app.calvanix.ui;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import ca.lanrator.calvanix.data.CalvaNixAd;
import ca.lanrator.calvanix.data.EnterAdConfig;

/**
 * A full screen enter ad dialog showing the creative of the current ad in a 2:3 frame.
 */
public class FullScreenDialog extends BaseAdDialog {
	
	public static FullScreenDialog newFullScreenInstance(EnterAdConfig data) {
        FullScreenDialog f = new FullScreenDialog();
        f.setData(data);
        return f;
    }
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.full_screen_ad, container, false);
		final ImageView image = (ImageView) root.findViewById(R.id.ad_image);
        Button close = (Button) root.findViewById(R.id.close_button);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Point screen = new Point(displayMetrics.widthPixels,displayMetrics.heightPixels);

        // Resize ad image to reasonable proportions, keeping a 2:3 width:height ratio
        float screenRatio = screen.x / (float) screen.y; //Width to height of screen
        double maxFill = adData.getFullFill();
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams(); //Helper to manipulate params
        // A 2:3 frame fits the width on screens at most as wide as 2:3, and the height otherwise,
        // so the image never overflows, e.g. 1080x1920 with fill 0.8 gives 864x1296.
        if (screenRatio <= (2f/3f)) {
            // Narrow screen: fill part of the width
            layoutParams.width = (int) (screen.x * maxFill);
            layoutParams.height = (int) (layoutParams.width * 1.5);
        } else {
            // Wide screen: fill part of the height
            layoutParams.height = (int) (screen.y * maxFill);
            layoutParams.width = (int) (layoutParams.height * (2.0 / 3.0));
        }
        image.setLayoutParams(layoutParams); //Set the view params do this view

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
						// The full screen ad reports its clicks with the "banner" content values,
						// so the referrer does not separate the two formats.
						String medium = "banner";
						if (listener != null && adData.getCurrentAd().isReward()) {
							medium = "banner_rewarded";
							listener.onAppSelected(adData.getCurrentAd().getApp().getPackageName());
						}

						// Clicking an ImageView + calling OPEN in the store
						if (!packageName.isEmpty()) {
							// Unlike the banner, this assumes the fragment is still attached when
							// the click arrives.
							String query = "referrer=utm_source%3Dcp_enter_ad%26utm_medium%3D" + getActivity().getPackageName() + "%26utm_content%3D" + medium;

							CalvaNixHelper.store.open(getActivity(), packageName, query);
						}
						dismissAllowingStateLoss();
						if (analytics != null) {
							analytics.trackEvent("cp_enter_ad_full_click", "app", packageName);
						}
					}
				});

				// Analytics
				if (analytics != null) {
					analytics.trackEvent("cp_enter_ad_full_open", "app", packageName);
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

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Transparent background
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

            // Enables the transition of the dialog
            dialog.getWindow().setWindowAnimations(R.style.FullScreenAnimation);

            // Opacity #00000000 to #99000000
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Dims the content behind to 60 percent black, matching the #99 alpha noted above.
            lp.dimAmount = 0.6f;
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            dialog.getWindow().setAttributes(lp);

            // Keep the dialog open on outside touches and back presses
            dialog.setCanceledOnTouchOutside(false);
            // Only the close button or an ad click dismisses the full screen ad.
            setCancelable(false);
        }

	}

}
