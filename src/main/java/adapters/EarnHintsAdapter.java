/*
 * Shows the store screen's rows in a RecyclerView: pending purchases, tasks that earn hints,
 * purchasable hint packs, and optional section headers. The constructor appends the host's pending
 * purchases and then the given tasks into one mixed list, and in non-compact mode inserts null
 * header entries into it. getItemViewType sorts each entry into a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder sends each holder to its bind method. Rows
 * showing a countdown register their text view by position, and a one-second timer refreshes those
 * views until every countdown text is empty. Data-set notifies go through the main looper so they
 * never run while the RecyclerView is computing a layout.
 */
package adapters;

import app.resources.DrawableIds;
import app.resources.ViewIds;
import app.resources.ResourceIds;
import resources.StringIds;
import app.resources.AppContext;
import app.resources.PlaceholderIds;

import app.billing.ActivityHost;
import app.model.PendingPurchaseItem;

import app.hints.RewardedVideoTask;
import app.hints.Task2;
import app.hints.SpecialItem;
import app.hints.ReadyItem;
import app.hints.PurchaseItem;
import app.hints.CountdownItem;

import app.util.ViewUtils;
import app.util.DebugLog;
import app.util.CrashlyticsHelper;
import app.util.ResourceHelper;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.utils.views.LButton;
import com.telvevel.logocore.utils.views.LTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EarnHintsAdapter extends RecyclerView.Adapter<EarnHintsAdapter.BaseViewHolder> {

    private static final String LOG_TAG = "EarnHintsAdapter";

    /**
     * The host's pending purchases, read once in the constructor; updateData does not read them
     * again.
     */
    private ArrayList<PendingPurchaseItem> pendingPurchases;
    private ArrayList<Task2> purchases;

    /**
     * When true, no headers are built, headerTexts stays null, and each bound row gets its
     * background drawable reset.
     */
    private boolean compact;
    /**
     * Header titles keyed by the adapter position of their null entry in items.
     */
    private SparseArray<String> headerTexts;

    /**
     * Holds PendingPurchaseItem, Task2 and null header entries. getItemViewType maps these
     * to 2, 0 and 1 in turn.
     */
    ArrayList<Object> items = new ArrayList<>();
    private Context context;
    /**
     * Keyed by adapter position. A view's entry is removed when its holder is rebound, and the
     * map is cleared when the data is replaced.
     */
    private HashMap<Integer, TextView> countdownViews = new HashMap();

    // Timer for updating countdown views
    private CountDownTimer countDownTimer;

    // RecyclerView
    protected RecyclerView recyclerView;

    public EarnHintsAdapter(Context context, ArrayList<Task2> itemList, boolean compact) {
        this.context = context;
        this.purchases = itemList;
        this.compact = compact;

        // The context must implement ActivityHost.Host, otherwise this cast throws.
        this.pendingPurchases = ((ActivityHost.Host) context).getStoreManager().getPendingPurchases();

        // Pending purchases go first, so they always take the lowest positions, ahead of any
        // header added later.
        items.addAll(pendingPurchases);
        items.addAll(itemList);

        if (!compact) {
            this.headerTexts = new SparseArray<>();
            buildHeaders();
        }

        CrashlyticsHelper.logMessage("EarnHintsAdapter", "Constructor");
    }

    /**
     * The position is the same key that addHeader stored, so a header row shows the text saved for
     * its slot.
     */
    private void bindHeaderViewHolder(HeaderViewHolder holder, int position) {
        holder.titleView.setText( headerTexts.get(position) );
    }

    private void bindEarnHintViewHolder(EarnHintViewHolder holder, int position) {
        CrashlyticsHelper.logMessage("EarnHintsAdapter", "bindItemViewHolder");

        // Only entries whose view type is 0 reach this method, so obj is never null and never a
        // PendingPurchaseItem.
        Object obj = items.get(position);
        boolean isEarnHint = obj instanceof Task2;

        // Reset any persisted text visual settings
        holder.titleView.getPaint().setStrikeThruText(false);
        holder.titleView.setAlpha(1.0f);

        // Reset any persisted background colors
        if (compact) {
            holder.root.setBackground(ResourceHelper.getDrawableResource(DrawableIds.earnHintItemBackground));
        }

        // Reset any sales settings
        if (holder.salesView != null) {
            holder.salesView.setVisibility(View.GONE);
        }
        if (holder.salesBadge != null) {
            holder.salesBadge.setVisibility(View.INVISIBLE);
        }

        // Icon
        if (obj instanceof PurchaseItem) {
            holder.icon.setImageResource(((PurchaseItem)obj).getProduct().getIconResId());
            holder.detailText.setVisibility(View.GONE);
        } else if (obj instanceof Task2) {
            // getType is used directly as a drawable resource id.
            holder.icon.setImageResource(((Task2) obj).getType());
            holder.detailText.setVisibility(View.VISIBLE);
            holder.detailText.setText(((Task2) obj).getDescription());
        }

        // Title
        if (isEarnHint) {
            // A hints amount of -100 hides the title row.
            if (((Task2) obj).getHintsAmount() == -100) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(((Task2) obj).getTarget());
                holder.titleView.setVisibility(View.VISIBLE);
            }

            // Action button
            if (((Task2) obj).getId() == 1) {
                holder.actionButton.setVisibility(View.GONE);
            } else {
                holder.actionButton.setVisibility(View.VISIBLE);
            }

            // Title override for rate us
            if (((Task2) obj).getId() == 40) {
                holder.titleView.setText("Rate us");
            }
        }

        // Left button icon
        if (obj instanceof RewardedVideoTask || obj instanceof SpecialItem) {
            ViewUtils.setButtonIcon(AppContext.getContext(), DrawableIds.actionButtonIcon, "left", holder.actionButton);
        } else {
            ViewUtils.clearButtonDrawables(AppContext.getContext(), holder.actionButton);
        }

        // Extra text
        countdownViews.values().remove(holder.extraText);
        if (obj instanceof CountdownItem) {
            if (((CountdownItem)obj).getCountdownText().isEmpty()) {
                holder.extraText.setVisibility(View.GONE);
            } else {
                holder.extraText.setVisibility(View.VISIBLE);
                holder.extraText.setText(((CountdownItem)obj).getCountdownText());
                // Registered by position so updateCountdown can look up the item that backs this
                // view.
                countdownViews.put(position, holder.extraText);

                // Restarts the shared one-second timer, so binding several countdown rows still
                // leaves only one timer running.
                startCountdown();
            }
        } else {
            holder.extraText.setVisibility(View.GONE);
        }

        // Set claimed overlay if necessary
        Task2 task;
        // Claim type
        if (isEarnHint && ((Task2) obj).isCompleted() && !((Task2) obj).isClaimed()) {
            DebugLog.debug(LOG_TAG, "CLAIM ITEM: " + position);
            if (((Task2) obj).getId() == 40) {
                holder.actionButton.setButtonStyle(PlaceholderIds.rateUs);
            } else {
                holder.actionButton.setButtonStyle(PlaceholderIds.claim);
            }
            holder.claimOverlay.setVisibility(View.GONE);
            // Tapping anywhere on the row runs the task's primary listener, which is only attached
            // while the reward is waiting to be claimed.
            holder.root.setOnClickListener(((Task2) obj).getPrimaryClickListener());
        }
        // Claimed type
        else if (isEarnHint && (task=((Task2) obj)).isCompleted() && task.isClaimed() ) {
            if (((Task2) obj).getId() == 40) {
                holder.actionButton.setButtonStyle(PlaceholderIds.rateUs);
            } else {
                holder.actionButton.setButtonStyle(PlaceholderIds.disabled);
            }
            holder.claimOverlay.setVisibility(View.VISIBLE);
            // Claimed and not-ready rows clear the listener, so a recycled row does not keep a
            // listener from earlier.
            holder.root.setOnClickListener(null);
        }

        // Item not ready yet
        else if (obj instanceof ReadyItem && !((ReadyItem)obj).isReady()) {
            holder.actionButton.setButtonStyle(PlaceholderIds.disabled);
            holder.claimOverlay.setVisibility(View.GONE);
            holder.root.setOnClickListener(null);
        } else if (isEarnHint) { // Default earn state
            if (((Task2) obj).getId() == 40) {
                holder.actionButton.setButtonStyle(PlaceholderIds.rateUs);
            } else {
                holder.actionButton.setButtonStyle(PlaceholderIds.earn);
            }
            holder.claimOverlay.setVisibility(View.GONE);
            holder.root.setOnClickListener(((Task2) obj).getSecondaryClickListener());
        }

        // Override settings for sales item
        if (isEarnHint && (task=(Task2) obj).getId() == 100) {
            holder.titleView.setText(task.getDescription());

            // Show cross-out text and sales item text
            if (ConfigManager.getInstance().isSalesEnabled() && !task.getDescription().equals("Remove Ads")) {
                if (holder.salesView != null) {
                    holder.titleView.setAlpha(0.3f);
                    holder.titleView.getPaint().setStrikeThruText(true);
                    holder.salesView.setVisibility(View.VISIBLE);
                    holder.salesView.setText((int) Math.round(task.getHintsAmount()*ConfigManager.getInstance().getSalesMultiplier()) + "Hints");
                } else {
                    holder.titleView.setText((int) Math.round(task.getHintsAmount() * ConfigManager.getInstance().getSalesMultiplier()) + "Hints");
                }

                if (holder.salesBadge != null) {
                    holder.salesBadge.setText(getSalesBonusText());
                    holder.salesBadge.setAlpha(1f);
                    holder.salesBadge.setVisibility(View.VISIBLE);
                }
            }
            holder.detailText.setText("");

            // This cast requires every id-100 entry to be a PurchaseItem, otherwise it throws
            // ClassCastException.
            PurchaseItem item = (PurchaseItem) this.items.get(position);
            holder.actionButton.setButtonStyle(PlaceholderIds.purchase);
            holder.actionButton.setText( item.getProduct().getPrice() );
        }
    }

    /**
     * Pending rows only show the product title, its icon, and how long ago the purchase was made.
     */
    private void bindPendingViewHolder(PendingViewHolder holder, int position) {
        CrashlyticsHelper.logMessage("EarnHintsPendingAdapter", "bindItemViewHolder");

        PendingPurchaseItem pendingPurchase = (PendingPurchaseItem) this.items.get(position);

        // Reset text paint and visual states
        holder.titleText.getPaint().setStrikeThruText(false);
        holder.titleText.setAlpha(1.0f);

        // Reset any persisted background colors
        if (compact) {
            holder.root.setBackground(ResourceHelper.getDrawableResource(DrawableIds.earnHintItemBackground));
        }

        String prettyRelativeTime = ViewUtils.getRelativeTime(pendingPurchase.getTimestamp());

        // Set data.
        holder.titleText.setText( pendingPurchase.getProduct().getTitle() );
        holder.icon.setImageResource( pendingPurchase.getProduct().getIconResId() );
        holder.detailText.setText(prettyRelativeTime);
    }

    /**
     * Exact matches on 1.5 and 2.0 get fixed labels. Any other multiplier becomes a truncated
     * percentage: 1.25 gives 125 - 100, so "+25%". EarnHintsPurchaseAdapter uses this as well.
     */
    public static String getSalesBonusText() {
        if( ConfigManager.getInstance().getSalesMultiplier() == 1.5 ) {
            return "+50%";
        } else if( ConfigManager.getInstance().getSalesMultiplier() == 2.0 ) {
            return "2X Bonus";
        } else {
            return "+" + (int)((ConfigManager.getInstance().getSalesMultiplier()*100)-100) + "%";
        }
    }

    /**
     * Does nothing until onAttachedToRecyclerView has stored a RecyclerView. During a layout pass
     * it posts itself again, so the notify keeps waiting until the layout is done.
     */
    private void notifyDataSetChangedSafely() {
        if (this.recyclerView != null) {
            if (!this.recyclerView.isComputingLayout()) {
                notifyDataSetChanged();
            } else {
                postNotifyDataSetChanged();
            }
        }
    }

    /**
     * Needs headerTexts, which is only created when compact is false. The insert positions assume
     * pending rows come first, then every purchase item, then the other tasks. With 2 pending, 3
     * purchase and 4 earn items, the headers go in at 0, then 1 + 2 = 3, then 2 + 2 + 3 = 7. Each
     * insert shifts the later entries by one.
     */
    public void buildHeaders() {
        if (!LayoutConfig.isEarnHintsSubHeaderEnabled()) {
            return;
        }

        // Generate headers
        int position = 0;
        int totalPurchaseItems = 0;
        int totalEarnHintItems = 0;
        int totalPendingPurchasesItems = 0;

        // Count number of actual items in feeds
        for (Object item : items) {
            // PurchaseItem is checked before Task2, so every purchase item counts toward the
            // purchase header and not the earn header.
            if (item instanceof PurchaseItem) {
                totalPurchaseItems++;
            } else if (item instanceof Task2) {
                totalEarnHintItems++;
            } else if (item instanceof PendingPurchaseItem) {
                totalPendingPurchasesItems++;
            }
        }
        DebugLog.debug(LOG_TAG, "totalPurchaseItem: " + totalPurchaseItems);
        DebugLog.debug(LOG_TAG, "totalEarnHintItems: " + totalEarnHintItems);
        DebugLog.debug(LOG_TAG, "totalPendingPurchasesItems: " + totalPendingPurchasesItems);

        // Add headers to beginning of feed data
        if (totalPendingPurchasesItems > 0) {
            addHeader(position, ResourceHelper.getStringResource(StringIds.pendingPurchasesHeader));
            position += 1;
        }
        if( totalPurchaseItems > 0 ) {
            addHeader(position + totalPendingPurchasesItems, ResourceHelper.getStringResource(StringIds.purchaseHintsHeader));
            position += 1;
        }
        if( totalEarnHintItems > 0 ) {
            addHeader(position + totalPendingPurchasesItems + totalPurchaseItems, ResourceHelper.getStringResource(StringIds.earnHintsHeader));
        }
    }

    /**
     * Inserting null shifts every later entry up by one, so headers must be added from the lowest
     * position to the highest, as buildHeaders does.
     */
    public void addHeader(int position, String text) {
        this.headerTexts.put(position, text);
        this.items.add(position, null);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries are headers (type 1), pending purchases are type 2, and everything else is
        // type 0. onCreateViewHolder and onBindViewHolder use the same numbers.
        if  (this.items.get(position) == null) {
            return 1;
        }
        if( this.items.get(position) instanceof PendingPurchaseItem ) {
            return 2;
        }

        return 0;
    }

    /**
     * Posting to the main looper delays the notify, even when called from the main thread
     * during layout.
     */
    protected void postNotifyDataSetChanged() {
        new Handler(Looper.getMainLooper()).post(this::notifyDataSetChangedSafely);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        DebugLog.debug(LOG_TAG, "onBindViewHolder called: Position: " + position);
        CrashlyticsHelper.logMessage("EarnHintsAdapter", "OnBindViewHolder");

        // Uses the type the holder was created with, so the cast matches the holder class made in
        // onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 1:
                bindHeaderViewHolder((HeaderViewHolder)holder, position);
                break;
            case 2:
                bindPendingViewHolder((PendingViewHolder)holder, position);
                break;
            default:
                bindEarnHintViewHolder((EarnHintViewHolder)holder, position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        CrashlyticsHelper.logMessage("EarnHintsAdapter", "OnCreateViewHolder");

        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseViewHolder holder;
        switch (type) {
            case 1:
                v = inflater.inflate(ResourceIds.earnHintHeader, parent, false);
                holder = new HeaderViewHolder(v);
                break;
            case 2:
                v = inflater.inflate(ResourceIds.pendingPurchaseItem, parent, false);
                holder = new PendingViewHolder(v);
                break;
            default:
                v = inflater.inflate(ResourceIds.earnHintItem, parent, false);
                holder = new EarnHintViewHolder(v);
        }
        return holder;
    }

    /**
     * Stops the countdown timer
     */
    public void stopCountdown() {
        cancelCountdown();
    }

    public void refresh() {
        postNotifyDataSetChanged();
    }

    /**
     * Update all countdown views
     */
    public void updateCountdown() {
        // Fires from the timer's onFinish. Each non-empty countdown text restarts the timer for
        // another second. An empty text hides its view, cancels the timer and rebinds every row,
        // and that rebind can register and start countdowns again.
        for (Map.Entry<Integer, TextView> entry : this.countdownViews.entrySet()) {
            TextView text = entry.getValue();
            // Header positions hold null and pending rows are not Task2. A stale key that
            // points at a pending row makes this cast throw.
            Task2 data = (Task2)this.items.get(entry.getKey());
            if (text != null && data != null && data instanceof CountdownItem) {
                String countdownText = ((CountdownItem)data).getCountdownText();
                if (!TextUtils.isEmpty(countdownText)) {
                    text.setText(countdownText);
                    this.startCountdown();
                } else {
                    text.setVisibility(View.GONE);
                    this.cancelCountdown();
                    this.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Starts a one-second timer that refreshes the countdown views when it finishes.
     */
    public void startCountdown() {
        if (this.countDownTimer == null) {
            // The 1000 ms length and 1000 ms interval give one onFinish per second. onTick is left
            // empty.
            this.countDownTimer = new CountDownTimer(1000L, 1000L) {
                @Override
                public void onFinish() {
                    updateCountdown();
                }

                @Override
                public void onTick(long l) {
                }
            };
        }
        // Cancelling before starting restarts the countdown from a full second, so repeated calls
        // do not stack timers.
        countDownTimer.cancel();
        countDownTimer.start();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for notifyDataSetChangedSafely; until this runs, posted notifies do nothing.
        this.recyclerView = recyclerView;
    }

    public void cancelCountdown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    public void updateData(ArrayList<Task2> itemList) {
        // items is rebuilt from the given tasks only, plus headers in non-compact mode. The
        // countdown map is cleared because its position keys no longer match the new list.
        items.clear();
        countdownViews.clear();
        items.addAll(itemList);
        if (!compact)
            buildHeaders();
        postNotifyDataSetChanged();
    }


    // Holders

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            // Every layout is looked up for the title id. HeaderViewHolder uses only this view.
            this.titleView = (TextView)itemView.findViewById(ViewIds.title);
        }
    }


    public static class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class PendingViewHolder extends BaseViewHolder {

        public RelativeLayout root;
        public ImageView icon;
        public LTextView titleText;
        public LTextView detailText;

        public PendingViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated layout's root must be a RelativeLayout for this cast.
            this.root = (RelativeLayout)itemView;
            this.icon = (ImageView)itemView.findViewById(ViewIds.icon);
            // Same id as the base titleView, so titleText and titleView refer to the same view.
            this.titleText = (LTextView)itemView.findViewById(ViewIds.title);
            this.detailText = (LTextView)itemView.findViewById(ViewIds.detail);
        }
    }

    public static class EarnHintViewHolder extends BaseViewHolder {

        public RelativeLayout root;
        public RelativeLayout claimOverlay;
        public ImageView icon;
        public LTextView salesView;
        public LTextView salesBadge;
        public LTextView detailText;
        public LTextView extraText;
        public LButton actionButton;

        public EarnHintViewHolder(@NonNull View itemView) {
            super(itemView);
            // salesView and salesBadge can be null when the layout lacks those ids, and the bind
            // code checks for that before using them.
            this.root = (RelativeLayout)itemView;
            this.claimOverlay = (RelativeLayout)itemView.findViewById(ViewIds.claimOverlay);
            this.icon = (ImageView)itemView.findViewById(ViewIds.icon);
            this.salesView = (LTextView)itemView.findViewById(ViewIds.salesText);
            this.salesBadge = (LTextView)itemView.findViewById(ViewIds.salesBadge);
            this.detailText = (LTextView)itemView.findViewById(ViewIds.detail);
            this.extraText = (LTextView)itemView.findViewById(ViewIds.countdownText);
            this.actionButton = (LButton)itemView.findViewById(ViewIds.actionButton);
        }
    }
}
