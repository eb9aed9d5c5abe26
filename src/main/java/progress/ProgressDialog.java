/*
 * Reads the group from its arguments, builds a MatchesAdapter list, and requests pages of
 * PAGE_SIZE matches starting at offset. A request starts when the view is created and again
 * whenever the user scrolls down to the last row. The loading flag blocks a second request while
 * one is pending, and hasMore stops paging once a short, empty or failed page arrives. Each reply
 * goes through onPageLoaded, which advances offset and appends the matches to the adapter.
 */
package progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.BasicDialog;
import app.matches.MatchesAdapter;
import app.network.ServiceLocator;
import app.resources.R;
import app.resources.StyleRes;
import app.util.ApiUrls;
import app.util.AppPrefs;
import app.util.ViewUtils;

import com.telvevel.logocore.helpers.network.MPNetworkService;
import com.telvevel.logocore.models.DeviceInfo;
import com.telvevel.logocore.models.multiplayer.OpponentMatch;
import com.telvevel.logocore.models.responses.MatchesResponse;
import com.telvevel.logocore.utils.views.LImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The whole list of one match group (Requests, Progress or Finished), opened from the group's
 * footer row. Pages through matches/findBy and shows them with MatchesAdapter in view-more mode,
 * loading the next page when the list is scrolled to its end.
 */
public class ProgressDialog extends BasicDialog {

    public static final String TAG = ProgressDialog.class.getSimpleName();

    private static final int PAGE_SIZE = 20;

    private String group;
    /**
     * Number of matches received so far; it is sent as the start of the next request.
     */
    private int offset;
    private boolean loading;
    private boolean hasMore = true;

    private RecyclerView matchList;
    private ProgressBar loadingBar;
    private MatchesAdapter adapter;

    public static ProgressDialog newInstance(String group) {
        ProgressDialog dialog = new ProgressDialog();
        Bundle args = new Bundle();
        args.putString("group", group);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyCancelable(true);
        setWindowAnimations(StyleRes.dialogAnimation);

        // Precondition: the dialog is created through newInstance, because the arguments are read
        // without a null check.
        group = getArguments().getString("group");

        View root = inflater.inflate(R.layout.progress_dialog, container, false);
        TextView titleText = root.findViewById(R.id.groupTitleText);
        LImageView closeButton = root.findViewById(R.id.closeButton);
        matchList = root.findViewById(R.id.groupMatchList);
        loadingBar = root.findViewById(R.id.groupLoadingBar);

        titleText.setText(ViewUtils.getStatusText(group));
        closeButton.setOnClickListener(v -> dismissAllowingStateLoss());

        adapter = new MatchesAdapter(getActivity(), getFragmentManager(),
                MatchesAdapter.ListMode.VIEW_MORE_MATCHES, new ArrayList<>());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        matchList.setLayoutManager(layoutManager);
        matchList.setAdapter(adapter);
        matchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires only on downward scrolls that bring the last item into view; repeated
                // events during one fetch are dropped by loadNextPage's guard.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });

        // Recreating the view restarts paging from the first page.
        offset = 0;
        hasMore = true;
        loadNextPage();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // Stops the adapter's timer so it does not outlive the list.
            adapter.cancelTimer();
        }
    }

    private void loadNextPage() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        // The first page shows the bar; later pages show the adapter's loading row.
        if (offset == 0) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            adapter.addLoadingItem();
        }
        // The request waits for device info that includes the advertising id, and fetchPage runs
        // from that callback.
        DeviceInfo.getInstanceWithAdvertisingId(deviceInfo -> fetchPage(deviceInfo));
    }

    private void fetchPage(DeviceInfo deviceInfo) {
        // Offset and page size are sent as decimal strings; the second page, for example, sends 20
        // and 20.
        ServiceLocator.getInstance().getService(MPNetworkService.class)
                .getMatchesFindBy(ApiUrls.matchesFindByUrl, deviceInfo.toJsonString(), AppPrefs.getAuthToken(),
                        String.valueOf(offset), String.valueOf(PAGE_SIZE), group)
                .enqueue(new Callback<MatchesResponse>() {
                    @Override
                    public void onResponse(Call<MatchesResponse> call, Response<MatchesResponse> response) {
                        // An error status or a missing body is handled like a failure: it passes
                        // null, which ends paging.
                        ArrayList<OpponentMatch> page = response.isSuccessful() && response.body() != null
                                ? response.body().getOpponentMatches() : null;
                        onPageLoaded(page);
                    }

                    @Override
                    public void onFailure(Call<MatchesResponse> call, Throwable t) {
                        onPageLoaded(null);
                    }
                });
    }

    private void onPageLoaded(ArrayList<OpponentMatch> page) {
        // Cleared before the view check, so the flag never stays set once a reply arrives.
        loading = false;
        // The view may be gone by the time the page arrives.
        if (getView() == null) {
            return;
        }
        loadingBar.setVisibility(View.GONE);
        if (page == null || page.isEmpty()) {
            hasMore = false;
            // An empty or failed reply also removes the loading row that was added for a later
            // page.
            adapter.removeLoadingItem();
            return;
        }
        // A full page means more may follow. A first page of 20 moves offset to 20 and keeps
        // paging; a following page of 7 moves it to 27 and stops.
        hasMore = page.size() >= PAGE_SIZE;
        offset += page.size();
        adapter.appendMatches(page);
    }
}
