/*
 * Full-screen dialog fragment that lists the promoted apps. Tapping a row opens the app if it is
 * installed; otherwise it opens the app's store page with a referrer tagged as coming from the
 * dialog. newInstance puts the config into the arguments and onCreate reads it back, so it
 * survives the system recreating the fragment, and onCreateView depends on that read having
 * happened. The tracker given to setListener is kept only in a field and is used only when it is
 * non-null.
 */
package app.calvanix.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import tracking.AnalyticsTracker;
import ca.lanrator.calvanix.data.AppEntry;
import ca.lanrator.calvanix.data.OurAppsConfig;
import resources.LayoutIds;
import resources.StyleIds;
import app.resources.ViewIds;
import app.util.PackageHelper;

public class OurAppsDialog extends DialogFragment {
  // Data
  private OurAppsConfig apps;
  /**
   * Not part of the arguments, so after the system recreates the fragment this is null until
   * setListener is called again.
   */
  private AnalyticsTracker listener;

  // Constructs a new instance.
  public static OurAppsDialog newInstance(OurAppsConfig apps) {
    OurAppsDialog dialog = new OurAppsDialog();

    // Supply arguments as a bundle
    Bundle args = new Bundle();
    // This key must match the one read back in onCreate.
    args.putSerializable("data", apps);
    dialog.setArguments(args);

    return dialog;
  }

  public void setListener(AnalyticsTracker listener) {
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set the dialog style from resource
    setStyle(STYLE_NORMAL, StyleIds.DIALOG);

    // Get the data object from the arguments
    apps = (OurAppsConfig) getArguments().getSerializable("data");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(LayoutIds.DIALOG, container, false);

    // Hook up the window close button
    Button closeButton = (Button) view.findViewById(ViewIds.CLOSE);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Dismisses even after the host activity has saved its state, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();
      }
    });

    final Context context = getActivity();
    if (listener != null) {
      listener.logEvent("cp_our_apps_dialog_open");
    }

    // Load the list items
    OurAppsListAdapter adapter = new OurAppsListAdapter(context, apps.getApps());
    ListView list = (ListView) view.findViewById(ViewIds.LIST);
    list.setAdapter(adapter);

    // Hook up item click events
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        // Looks up the tapped entry by row position in the config's app list.
        AppEntry app = (AppEntry) apps.getApps().get(position);

        // The installed flag is checked again at tap time, because the app may have been installed
        // or removed since the row was drawn.
        app.checkInstalled(context);
        if (app.isInstalled()) {
          PackageHelper.openApp(context, app.getPackageName());
        } else {
          // Percent-encoded, so %3D stands for '=' and %26 for '&': the store receives utm_source,
          // utm_medium set to this app's package, and utm_content=dialog as a single value.
          String referrer =
              "referrer=utm_source%3Dcp_our_apps%26utm_medium%3D" + context.getPackageName() + "%26utm_content%3Ddialog";
          CalvaNixHelper.store.open(context, app.getPackageName(), referrer);
        }

        if (listener != null) {
          listener.logEventWithParam("cp_our_apps_dialog_click", "app", app.getPackageName());
        }
      }
    });

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();

    // Size the dialog to full screen
    Dialog dialog = getDialog();
    // getDialog returns null when the fragment is not being shown as a dialog, so the window calls
    // are skipped in that case.
    if (dialog != null) {
      dialog.getWindow()
          .setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
      dialog.getWindow().setWindowAnimations(StyleIds.DIALOG_ANIMATION);
    }
  }
}
