package adapters;

import app.resources.ResourceIds;

import app.ui.TutorialFragment;
import app.ui.GameFragment;

import app.util.CrashlyticsHelper;
import app.util.DebugLog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;

import java.util.ArrayList;

/**
 * Feeds logo pages to a RecyclerView, using either the base LogoViewHolder or the GameFragment
 * holder chosen at construction. When infinite scroll is enabled in ConfigManager, the item count
 * is 1000 times the logo count, and every position maps back to a logo with a modulo. Every holder
 * created is kept in a list, so unbindAllViewHolders can call onUnbind on each of them, not just
 * the recycled ones. updateData swaps the logo list and rebinds every row.
 */
public class LogoRecyclerAdapter extends RecyclerView.Adapter<LogoViewHolder> {
    public FragmentActivity activity;
    private ArrayList<Logo> logos;

    public TutorialFragment listener;
    /**
     * Holds every holder created by onCreateViewHolder; entries are never removed.
     */
    private ArrayList<LogoViewHolder> holders;

    private boolean useAlternateHolder;

    public LogoRecyclerAdapter(FragmentActivity act, ArrayList<Logo> logos, TutorialFragment listener, boolean useAlternate) {
        this.activity = act;
        this.logos = logos;
        this.listener = listener;

        this.holders = new ArrayList<>();
        this.useAlternateHolder = useAlternate;
    }

    /**
     * Maps an adapter position to the index in the logo list when infinite scroll is enabled.
     */
    private int getActualPosition(int position) {
        // Example: with 5 logos, position 1234 maps to 1234 % 5 = 4.
        if (ConfigManager.getInstance().isLogoPagerInfiniteScrollEnabled())
            return position % this.logos.size();
        return position;
    }

    public boolean hasNextItem(int pos) {
        CrashlyticsHelper.logMessage("LogoRecyclerAdapter", "hasNextItem");
        // With infinite scroll these return true for any position, so paging never stops at either
        // end.
        return (this.logos.size() > pos + 1 || ConfigManager.getInstance().isLogoPagerInfiniteScrollEnabled());
    }

    public boolean hasPrevItem(int pos) {
        CrashlyticsHelper.logMessage("LogoRecyclerAdapter", "hasPrevItem");
        return (pos - 1 >= 0 || ConfigManager.getInstance().isLogoPagerInfiniteScrollEnabled());
    }


    @Override
    public void onBindViewHolder(@NonNull LogoViewHolder holder, int position) {
        CrashlyticsHelper.logMessage("LogoRecyclerAdapter","onBindViewHolder called");
        position = getActualPosition(position);
        DebugLog.debug("LogoRecyclerAdapter", "onBindViewHolder " + "----- " + this.logos.get(position).getName() + " -----");
        holder.bind(this.logos.get(position), position);
    }

    @NonNull
    @Override
    public LogoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DebugLog.debug("LogoRecyclerAdapter", "onCreateViewHolder ---- ");
        CrashlyticsHelper.logMessage("LogoRecyclerAdapter","onCreateViewHolder called before");

        // The layout depends on the multiple-choice mode at the time each holder is created.
        int layoutId = ConfigManager.getInstance().isMultipleChoiceMode() ? ResourceIds.logoItemMultipleChoice : ResourceIds.logoItem;
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        LogoViewHolder holder;
        if(this.useAlternateHolder) {
            // GameFragment is assigned as a LogoViewHolder here, so it must extend it.
            holder = new GameFragment(this.activity, v, this.listener);
        } else {
            holder = new LogoViewHolder(this.activity, v, this.listener);
        }

        holders.add(holder);
        CrashlyticsHelper.logMessage("LogoRecyclerAdapter","onCreateViewHolder called after");
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull LogoViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the holder release its logo before the view is reused for another position.
        holder.onUnbind();
    }

    @Override
    public int getItemCount() {
        if( ConfigManager.getInstance().isLogoPagerInfiniteScrollEnabled() ) {
            // Example: 5 logos give 5000 positions, and each logo repeats 1000 times.
            return this.logos.size() * 1000;
        } else {
            return this.logos.size();
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the logo index, so every repeated copy of a logo shares the same id.
        return getActualPosition(position);
    }

    public void unbindAllViewHolders() {
        CrashlyticsHelper.logMessage("LogoRecyclerAdapter", "unbindAllViewHolders called before");
        for( LogoViewHolder holder : this.holders ) {
            if( holder != null ) {
                holder.onUnbind();
            }
        }
        CrashlyticsHelper.logMessage("LogoRecyclerAdapter", "unbindAllViewHolders called after");
    }

    public void updateData(ArrayList<Logo> newLogos) {
        CrashlyticsHelper.logMessage("LogoRecyclerAdapter", "updateData");
        // Only the list reference is replaced. With infinite scroll the item count then becomes
        // 1000 times the new list's size.
        this.logos = newLogos;
        notifyDataSetChanged();
    }
}
