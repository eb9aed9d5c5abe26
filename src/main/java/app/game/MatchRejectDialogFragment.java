/*
 * Asks the user to confirm rejecting a match whose id comes from newInstance. Confirming records
 * an analytics event, emits a reject for that id over the socket, and closes the dialog. The
 * cancel button only closes it.
 */
package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialogs.BasicDialog;

import app.resources.ResourceIds;
import app.resources.ViewIds;

import socket.SocketEmitter;

import analytics.Analytics;

public class MatchRejectDialogFragment extends BasicDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read before inflating so the reject lambda can capture it. The key matches the one
        // newInstance stores.
        final String matchId = getArguments().getString("match_id");

        final View rootView = inflater.inflate(ResourceIds.dialogMatchReject, container, false);

        TextView btnReject = (TextView) rootView.findViewById(ViewIds.confirmButton);
        TextView btnCancel = (TextView) rootView.findViewById(ViewIds.cancelButton);

        btnReject.setOnClickListener(v -> onRejectClicked(matchId, v));
        btnCancel.setOnClickListener(this::onLaterClicked);

        return rootView;
    }

    private void onRejectClicked(String matchId, View v) {
        // The analytics event is sent before the socket emit. Both happen on every confirm click.
        Analytics.trackSimpleEvent(getActivity(), "mp_match_reject");
        SocketEmitter.rejectMatch(matchId);

        dismissDialog();
    }

    private void onLaterClicked(View v) {
        dismissDialog();
    }

    /**
     * Both buttons end here. Allowing state loss lets a click close the dialog even after the
     * host's state has been saved.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * Stores the id under match_id, the key that onCreateView reads back.
     */
    public static MatchRejectDialogFragment newInstance(String matchId) {
        MatchRejectDialogFragment fragment = new MatchRejectDialogFragment();
        Bundle args = new Bundle();
        args.putString("match_id", matchId);
        fragment.setArguments(args);
        return fragment;
    }

}
