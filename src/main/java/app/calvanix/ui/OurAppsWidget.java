/*
 * Builds an inline strip of promoted apps inside a container supplied by the caller. populate
 * inflates the widget layout into that parent and adds one tappable child per app from the
 * helper's config. It then sets the visibility of the ad icon and label and wires the show-all
 * button back to the helper. A tap checks again whether the app is installed, then launches it or
 * opens its store page with a referrer tagged as the widget, logging the tap only if a tracker has
 * been set by then. Each call to populate attaches another copy of the layout.
 */
package app.calvanix.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tracking.AnalyticsTracker;
import ca.lanrator.calvanix.data.AppEntry;
import ca.lanrator.calvanix.data.OurAppsConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import resources.LayoutIds;
import app.resources.ViewIds;
import app.util.PackageHelper;

public class OurAppsWidget {
  private final CalvaNixHelper config;
  private final Context context;
  private AnalyticsTracker listener;

  public OurAppsWidget(Context context, CalvaNixHelper config) {
    this.context = context;
    this.config = config;
  }

  public void setListener(AnalyticsTracker listener) {
    this.listener = listener;
  }

  public void populate(ViewGroup parent) {
    // Add the widget layout into the parent container
    View widgetMain = LayoutInflater.from(context).inflate(LayoutIds.WIDGET_MAIN, parent, true);

    // Keep references to the app container and the button
    ViewGroup container = (LinearLayout) widgetMain.findViewById(ViewIds.LIST);
    View button = (ImageView) widgetMain.findViewById(ViewIds.SHOW_ALL);

    // Populate with apps
    OurAppsConfig ourApps = config.getOurAppsData();
    for (final AppEntry app : ourApps.getApps()) {
      // Inflated against the container so its layout params are built for it, but not attached;
      // addView at the end of the loop adds it.
      View child = LayoutInflater.from(context).inflate(LayoutIds.WIDGET_ITEM, container, false);
      AppViewHolder item = new AppViewHolder();
      item.icon = (ImageView) child.findViewById(ViewIds.ICON);
      item.title = (TextView) child.findViewById(ViewIds.TITLE);

      ImageLoader.getInstance().displayImage(app.getIconUrl(), item.icon);
      item.title.setText(app.getName());

      // Provide click event handler
      child.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The installed state is read when the child is tapped, not when it is built.
          app.checkInstalled(context);

          // Open or launch store page for target app
          if (app.isInstalled()) {
            PackageHelper.openApp(context, app.getPackageName());
          } else {
            String referrer =
                "referrer=utm_source%3Dcp_our_apps%26utm_medium%3D" + context.getPackageName() + "%26utm_content%3Dwidget";
            CalvaNixHelper.store.open(context, app.getPackageName(), referrer);
          }

          if (listener != null) {
            listener.logEventWithParam("cp_our_apps_widget_click", "app", app.getPackageName());
          }
        }
      });

      // Add to list
      container.addView(child);
    }

    // Show/hide the ad label and ad icon
    ImageView adIcon = (ImageView) widgetMain.findViewById(ViewIds.AD_ICON);
    // Both ad views are checked for null, so a layout can leave either one out.
    if (adIcon != null) {
      adIcon.setVisibility(ourApps.showsAdIcon() ? View.VISIBLE : View.GONE);
    }
    TextView adLabel = (TextView) widgetMain.findViewById(ViewIds.AD_LABEL);
    if (adLabel != null) {
      String labelText = ourApps.getAdLabelText();
      // The label shows only when the config enables it and its text is non-null and non-empty;
      // otherwise it is removed from layout with GONE.
      boolean showLabel = ourApps.showsAdLabel() && !TextUtils.isEmpty(labelText);
      if (showLabel) {
        adLabel.setText(labelText);
        adLabel.setVisibility(View.VISIBLE);
      } else {
        adLabel.setVisibility(View.GONE);
      }
    }

    // Hook up the button that opens the full list of apps
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Hands off to the helper to show the full list of apps.
        config.showOurApps();
      }
    });
  }

  public static class AppViewHolder {
    public ImageView icon;
    public TextView title;
  }
}
