/*
 * Shows a head-to-head dialog between the current user and one opponent, built from an
 * OpponentMatch passed in the fragment arguments. onCreateView reads that match, picks the
 * opponent, fills both player panels and the score, then starts loading the match history. The
 * load first gets device info asynchronously, then sends a Retrofit request, and showMatches fills
 * the list and hides the loading bar. Match-update callbacks re-run the same load when they
 * concern this opponent. The rematch button connects the socket before startRematch opens the
 * player dialog and closes this one.
 */
package app.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.dialogs.BasicDialog;
import app.dialogs.Dialogs;
import app.matches.MatchListAdapter;
import app.resources.DimenIds;
import app.resources.ResourceIds;
import app.resources.StyleRes;
import app.resources.ViewIds;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import fragments.FragmentTags;
import fragments.RefreshableFragment;

import app.network.ServiceLocator;

import socket.SocketManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.telvevel.logocore.helpers.network.MPNetworkService;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.multiplayer.MPPlayer;
import com.telvevel.logocore.models.multiplayer.Match;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.multiplayer.responses.OpponentMatchesResponse;
import com.telvevel.logocore.models.user.User;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.ArrayList;

public class RematchDialogFragment extends BasicDialog implements MatchInviteDialogFragment.InviteListener {

    private LImageView opponentAvatar;
    private LImageView myAvatar;

    private LTextView opponentNameText;
    private LTextView myNameText;

    private LButton opponentLevelView;
    private LButton myLevelView;

    private LTextView opponentCountryText;
    private LTextView myCountryText;

    private LImageView opponentFlag;
    private LImageView myFlag;

    private LTextView scoreText;

    private LImageView closeButton;
    private RecyclerView matchList;
    private LButton rematchButton;
    private ProgressBar loadingBar;

    /**
     * Set in onCreateView. The URL, the id checks and the adapter all read it, so they need the
     * view to have been created first.
     */
    private MPPlayer opponent;

    private View rootView;

    /**
     * Does nothing once the fragment manager is gone. It refreshes the visible MATCHES fragment
     * only if it implements RefreshableFragment.
     */
    private void notifyParentFragment() {
        if (getFragmentManager() != null) {
            Fragment matchesFragment = ViewUtils.findVisibleFragment(getFragmentManager(), FragmentTags.MATCHES);
            if (matchesFragment instanceof RefreshableFragment) {
                ((RefreshableFragment) matchesFragment).refresh();
            }
        }
    }

    /**
     * The fetch runs inside the callback because the request needs the device info JSON.
     */
    private void loadDeviceInfo() {
        DeviceInfo.getInstanceWithAdvertisingId(deviceInfo -> fetchOpponentMatches(deviceInfo));
    }

    private void fetchOpponentMatches(DeviceInfo deviceInfo) {
        // The opponent id is appended as the final path segment of the matches URL.
        String url = ApiUrls.matchesWithOpponentUrl + "/" + opponent.getId();

        // enqueue runs the request asynchronously, and on Android Retrofit delivers the callbacks
        // on the main thread, so showMatches can touch views.
        ServiceLocator.get().create(MPNetworkService.class)
                .getOpponentMatches(url, deviceInfo.toJsonString(), AppPrefs.getAuthToken())
                .enqueue(new Callback<OpponentMatchesResponse>() {
                    @Override
                    public void onResponse(Call<OpponentMatchesResponse> call, Response<OpponentMatchesResponse> response) {
                        // On a non-successful status nothing changes, so the loading bar stays
                        // visible.
                        if (response.isSuccessful()) {
                            OpponentMatchesResponse opponentMatchesResponse = response.body();
                            showMatches(opponentMatchesResponse.getMatches());

                        }
                    }

                    @Override
                    public void onFailure(Call<OpponentMatchesResponse> call, Throwable t) {
                    }
                });
    }

    /**
     * Runs as the socket connection callback. It opens the player dialog for the same opponent,
     * records the event, dismisses this dialog and then asks the matches list to refresh.
     */
    private void startRematch() {
        Dialogs.showMPPlayerDialog(getFragmentManager(), opponent);
        trackRematchEvent();
        closeDialog();
        notifyParentFragment();
    }

    /**
     * Needs an attached activity. startRematch is handed to the connection call as its callback
     * instead of being run here.
     */
    private void onRematchClick(View v) {
        if (getActivity() != null) {
            SocketManager socketManager = SocketManager.getInstance();
            socketManager.connectWithOptions(getActivity(), true, this::startRematch);
        }
    }

    private void onCloseClick(View v) {
        closeDialog();
    }

    /**
     * The first result creates the adapter with this fragment and the opponent, and later
     * refreshes reuse it through updateMatches. The cast holds because only this method sets the
     * adapter.
     */
    private void showMatches(ArrayList<Match> matches) {
        RecyclerView.Adapter adapter = matchList.getAdapter();

        if (adapter == null) {
            MatchListAdapter matchesAdapter = new MatchListAdapter(this, opponent, matches);
            matchList.setAdapter(matchesAdapter);

        } else {
            ((MatchListAdapter) adapter).updateMatches(matches);
        }

        setLoading(false);
    }

    /**
     * The match is stored under "opponent_match", the key onCreateView reads back, so the two must
     * stay equal.
     */
    public static RematchDialogFragment newInstance(OpponentMatch opponentMatch) {
        RematchDialogFragment fragment = new RematchDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("opponent_match", opponentMatch);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The bar and the list are never visible together: true shows the bar and hides the list.
     */
    private void setLoading(boolean isLoading) {
        loadingBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        matchList.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    private void trackRematchEvent() {
        Analytics.trackEventWithParam(getActivity(), "mp_rematch", "source", "history_screen");
    }

    /**
     * There is no break in the loop, so each opponent entry with a matching id triggers its own
     * refresh.
     */
    public void onOpponentMatchUpdated(OpponentMatch opponentMatch) {
        for(MPPlayer player : opponentMatch.getOpponents()) {
            if (player.getId().equals(opponent.getId())) {
                refreshMatches();
            }
        }
    }

    /**
     * The state-loss variant lets the dialog close even after the activity has saved its state.
     */
    public void closeDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * The id is ignored, so any rematch response reloads the list.
     */
    public void onRematchResponse(String opponentId) {
        refreshMatches();
    }

    public void onOpponentMatchRefreshed(OpponentMatch opponentMatch) {
        for(MPPlayer player : opponentMatch.getOpponents()) {
            if (player.getId().equals(opponent.getId())) {
                refreshMatches();
            }
        }
    }

    public void refreshMatches() {
        loadDeviceInfo();
    }

    @Override
    public void onInviteHandled() {
        closeDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog window is created.
        setStyle(STYLE_NORMAL, StyleRes.dialogStyle);
        setWindowAnimations(StyleRes.windowAnimationsStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyCancelable(true);

        // Relies on the arguments set by newInstance.
        OpponentMatch opponentMatch = (OpponentMatch) getArguments().getSerializable("opponent_match");
        // This single opponent drives the panel, the request URL and every later id comparison.
        opponent = MPPlayer.getSingleOpponent(opponentMatch.getOpponents());

        rootView = inflater.inflate(ResourceIds.rematchDialog, container, false);

        myNameText = rootView.findViewById(ViewIds.myNameText);
        myLevelView = rootView.findViewById(ViewIds.myLevelView);
        myCountryText = rootView.findViewById(ViewIds.myCountryText);
        myFlag = rootView.findViewById(ViewIds.myFlag);
        myAvatar = rootView.findViewById(ViewIds.myAvatar);

        opponentNameText = rootView.findViewById(ViewIds.opponentNameText);
        opponentLevelView = rootView.findViewById(ViewIds.opponentLevelView);
        opponentCountryText = rootView.findViewById(ViewIds.opponentCountryText);
        opponentFlag = rootView.findViewById(ViewIds.opponentFlag);
        opponentAvatar = rootView.findViewById(ViewIds.opponentAvatar);

        scoreText = rootView.findViewById(ViewIds.scoreText);
        closeButton = rootView.findViewById(ViewIds.closeButton);
        matchList = rootView.findViewById(ViewIds.matchList);
        rematchButton = rootView.findViewById(ViewIds.rematchButton);
        loadingBar = rootView.findViewById(ViewIds.loadingBar);

        // Both avatars use the same size argument of 250 so the two panels match.
        User me = User.getInstance();

        myNameText.setText(me.getName());
        MPPlayer.setCountryName(myCountryText, me.getCountry());
        MPPlayer.setPlayerLevel(myLevelView, me.getLevel());
        MPPlayer.setProfileRoundImageView(myAvatar, me.getPicture(), 250);
        MPPlayer.setCountryFlag(myFlag, me.getCountry());

        opponentNameText.setText(opponent.getName());
        MPPlayer.setCountryName(opponentCountryText, opponent.getCountry());
        MPPlayer.setPlayerLevel(opponentLevelView, opponent.getLevel());
        MPPlayer.setProfileRoundImageView(opponentAvatar, opponent.getPicture(), 250);
        MPPlayer.setCountryFlag(opponentFlag, opponent.getCountry());

        // The score is shown from the user's side, e.g. 3 wins and 1 loss show as "3 - 1".
        scoreText.setText(opponentMatch.getMyWins() + " - " + opponentMatch.getMyLosses());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        matchList.setLayoutManager(layoutManager);
        matchList.setHasFixedSize(true);

        // Loading is shown before the asynchronous fetch starts, and showMatches hides it again
        // when results arrive.
        setLoading(true);
        loadDeviceInfo();

        // The buttonSpacing dimension is truncated to an int before it is used to scale the
        // button's drawables.
        ViewUtils.scaleCompoundDrawables(rematchButton, (int) ResourceHelper.getDimensionResource(DimenIds.buttonSpacing), 0);
        rematchButton.setOnClickListener(v -> onRematchClick(v));
        closeButton.setOnClickListener(v -> onCloseClick(v));

        return rootView;
    }
}
