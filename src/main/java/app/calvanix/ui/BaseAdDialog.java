/*
 * Base enter-ad dialog fragment that carries an EnterAdConfig through its fragment arguments and,
 * in onCreate, unpacks it into adData, format and screenSize for subclasses to read when building
 * their views. The listener and analytics tracker are set directly on the instance before showing
 * and are not stored in the arguments.
 */
package app.calvanix.ui;

import android.graphics.Point;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.R;
import tracking.AnalyticsTracker;
import ca.lanrator.calvanix.data.EnterAdConfig;

/**
 * Base dialog for enter ads, holding the ad config, the listener and the analytics tracker.
 * For a UI, subclass this and override onCreateView() and onStart()
 */
public class BaseAdDialog extends DialogFragment {

    public interface DialogListener {
        void onRefresh(EnterAdConfig config);
        void onAppSelected(String packageName);
    }

    protected EnterAdConfig adData;

    protected String format;

    protected Point screenSize;
    protected DialogListener listener;

    protected AnalyticsTracker analytics;

    public static BaseAdDialog newInstance(EnterAdConfig data) {
        BaseAdDialog f = new BaseAdDialog();
        f.setData(data);
        return f;
    }

    public void setAnalytics(AnalyticsTracker analytics) {
        this.analytics = analytics;
    }

    public void setData(EnterAdConfig data) {
        // Pass the dialog data through the fragment arguments
        Bundle args = new Bundle();
        // The config must be Serializable and is stored under the key "data", which onCreate reads
        // back; setData must run before the fragment is created, because onCreate assumes the
        // arguments exist.
        args.putSerializable("data", data);
        setArguments(args);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // Dismiss only while attached to a fragment manager, so calling this on a detached or
        // never-shown dialog does nothing.
        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AdDialogTheme);
        Bundle args = getArguments();
        adData = (EnterAdConfig) args.getSerializable("data");
        format = adData.getFormat();

        screenSize = adData.getSize();
    }



}
