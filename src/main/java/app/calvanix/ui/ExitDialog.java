/*
 * Shows an exit prompt built from an ExitDialogConfig passed through fragment arguments: an
 * optional title, a grid of apps, and stay and exit buttons. onCreate restores the config,
 * onCreateDialog sets up the window and a BACK key handler, onCreateView inflates the layout and
 * wires the grid and buttons, and onStart stretches the window to full width. The exit button and
 * a released BACK key both finish the host activity and dismiss the dialog, while the stay button
 * only dismisses it. Tapping a grid entry opens the app if it is installed, otherwise its store
 * page.
 */
package app.calvanix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.R;
import tracking.AnalyticsTracker;
import app.util.PackageHelper;
import ca.lanrator.calvanix.data.AppEntry;
import ca.lanrator.calvanix.data.ExitDialogConfig;

/**
 * Exit dialog with a title, a grid of apps and buttons to stay in the app or exit it.
 */
public class ExitDialog extends DialogFragment {
    /**
     * Zero means getLayoutRes falls back to R.layout.exit_dialog; any nonzero value is used as the
     * layout resource instead.
     */
    private int layoutRes = 0;//set it to zero to let getlayout decide which layout to use
    private ExitDialogConfig exitData;
    private AnalyticsTracker analytics;

    /**
     * Create a listener to be able to handle the press of the physical BACK button and require the user to make a
     * clear exit choice
     * @param activity the host activity where the dialog is being shown
     * @return the new listener
     */
    private DialogInterface.OnKeyListener createKeyListener(final FragmentActivity activity) {
        // The listener consumes every BACK key event so the dialog is never cancelled by it, but
        // acts only on ACTION_UP, so one press finishes the activity once rather than on both the
        // down and up events.
        final DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Kill the activity
                        if (activity != null) {
                            activity.finish();
                        }
                        dismissAllowingStateLoss();
                    }
                    return true;
                }
                return false;
            }
        };

        return onKeyListener;
    }

    public static ExitDialog newInstance(ExitDialogConfig config) {
        ExitDialog dialog = new ExitDialog();
        // Pass the config through the fragment arguments
        Bundle args = new Bundle();
        // Same "data" key that onCreate reads back; the config must be Serializable.
        args.putSerializable("data", config);
        dialog.setArguments(args);
        return dialog;
    }


    public int getLayoutRes() {
        return layoutRes == 0 ? R.layout.exit_dialog : layoutRes;
    }

    public void setAnalytics(AnalyticsTracker analytics) {
        this.analytics = analytics;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the default dialog frame so the layout and ExitDialogTheme define
        // the look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ExitDialogTheme);
        // Assumes the dialog was built through newInstance; without arguments this line throws.
        exitData = (ExitDialogConfig) getArguments().getSerializable("data");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        // A fully transparent background leaves only the inflated layout visible, with no default
        // window background behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Handle the BACK key as an exit
        dialog.setOnKeyListener(createKeyListener(getActivity()));

        // Keep the dialog open on outside touches and back presses
        dialog.setCanceledOnTouchOutside(false);
        // With cancelling disabled, the key listener above is the only route by which BACK has any
        // effect.
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);

        final Activity activity = getActivity();

        View v = inflater.inflate(getLayoutRes(), container, true);
        TextView title = (TextView) v.findViewById(R.id.exit_title);
        GridView grid = (GridView) v.findViewById(R.id.apps_grid);

        // Set the title
        if (exitData.getTitle() != null) {
            // The title is shown only when the config has one; a null title hides the view
            // entirely.
            title.setVisibility(View.VISIBLE);
            title.setText(exitData.getTitle());
            String textColor = exitData.getTitleColor();
            if (textColor != null) {
                try {
                    // Color.parseColor throws on an unrecognised format, such as a value missing
                    // its '#', so a bad config color is logged and the layout's default color is
                    // kept.
                    title.setTextColor(Color.parseColor(textColor));
                } catch (Exception e) {
                    CalvaNixHelper.logError("Cannot parse text color: " + textColor);
                }
            }
        } else {
            title.setVisibility(View.GONE);
        }

        // Sets the visibility of the ad icon based on the boolean in the config
        ImageView adIcon = (ImageView) v.findViewById(R.id.ad_icon);
        if (adIcon != null) {
            adIcon.setVisibility(exitData.showsAdIcon() ? View.VISIBLE : View.GONE);
        }

        // Sets the text and visibility of the "Advertisement" label based on the config
        TextView adLabel = (TextView) v.findViewById(R.id.ad_label);
        if (adLabel != null) {
            String labelText = exitData.getAdLabelText();
            if (exitData.showsAdLabel() && !TextUtils.isEmpty(labelText)) {
                adLabel.setText(labelText);
                adLabel.setVisibility(View.VISIBLE);
            } else {
                adLabel.setVisibility(View.GONE);
            }
        }

        // The adapter and the click handler both index the same getApps() list, so a click
        // position maps straight to its entry.
        grid.setNumColumns(exitData.getNumColumns());
        grid.setAdapter(new OurAppsAdapter(getContext(), exitData.getApps(), exitData.getTextColor()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AppEntry entry = exitData.getApps().get(position);
                Context context = getContext();
                // Installation is rechecked at click time, so an app installed since the dialog
                // opened is launched instead of being sent to the store.
                entry.checkInstalled(context);
                if (entry.isInstalled()) {
                    PackageHelper.openApp(context, entry.getPackageName());
                } else {
                    // The referrer is already URL-encoded and decodes to
                    // utm_source=cp_exit_dialog&utm_medium= followed by this app's package name.
                    String query = "referrer=utm_source%3Dcp_exit_dialog%26utm_medium%3D" + context.getPackageName();
                    CalvaNixHelper.store.open(context, entry.getPackageName(), query);
                }
                if (analytics != null) {
                    analytics.trackEvent("cp_exit_dialog_open", "app", entry.getPackageName());
                }
            }
        });

        Button btnStay = (Button) v.findViewById(R.id.stay_button);
        btnStay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stay only closes the dialog and leaves the activity running.
                dismissAllowingStateLoss();
            }
        });
        Button btnExit = (Button) v.findViewById(R.id.exit_button);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kill the activity someone clicks exit now
                if (activity != null) {
                    // Finishing before dismissing matches the BACK key path, so both exit routes
                    // behave the same.
                    activity.finish();
                }
                dismissAllowingStateLoss();
            }
        });

        // Track impression
        if (analytics != null) {
            // The impression event carries no app arguments, unlike the per-app click event.
            analytics.trackEvent("cp_exit_dialog_open");
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window size is set in onStart because the dialog window exists by then: full width with
        // wrap-content height.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
