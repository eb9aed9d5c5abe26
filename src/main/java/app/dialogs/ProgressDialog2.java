/*
 * Cancelable progress dialog showing a percentage bar and label for a pack operation. Callers
 * create it, show it, push values through setProgress and close it with dismissIfShowing. The
 * views are captured in onCreateView, so progress sent before that is dropped.
 */
package app.dialogs;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ViewIds;
import app.util.ResourceHelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressDialog2 extends BasicDialog
{
    private TextView percentText;
    private ProgressBar progressBar;

    public static ProgressDialog2 newInstance()
    {
        ProgressDialog2 fragment = new ProgressDialog2();
        return fragment;
    }

    public void setProgress(int percent)
    {
        // Negative values are ignored. Larger values are not capped here, so 150 shows as "150%"
        // while ProgressBar limits the bar to its max of 100.
        if(percent < 0) return;

        if(progressBar != null) progressBar.setProgress(percent);
        if(percentText != null) percentText.setText(percent + "%");
    }

    public void dismissIfShowing()
    {
        // Dismisses only while the inherited dialog field is set and the fragment is attached, so
        // a late or repeated call does nothing.
        if(dialog != null && isAdded())
        {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        setCancelable(true);

        View rootView = inflater.inflate(ResourceIds.progressDialog, container, false);

        TextView titleText = (TextView) rootView.findViewById(ViewIds.progressTitle);
        titleText.setText(ResourceHelper.getStringResource(ResourceIds2.packProgressTitle).replace("[pack_object]", ResourceHelper.getStringResource(ResourceIds2.packObject)));

        percentText = (TextView) rootView.findViewById(ViewIds.progressPercent);
        progressBar = (ProgressBar) rootView.findViewById(ViewIds.progressBar);

        if(progressBar != null)
        {
            progressBar.setProgress(0);
            progressBar.setMax(100);
        }

        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        if(getDialog().getWindow() != null)
        {
            // Done in onStart, once the dialog window exists, to stretch it to full width with the
            // height following the content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
