/*
 * Binds a list or grid of pack types, each row showing the type's name, image, notification badge,
 * up to five pack icons and either its solving progress or, for locked types, its unlock score.
 * When the scrollable subheader is on, position 0 is a header row and every other adapter position
 * is one ahead of its item index, so getCount, getItemViewType and bindItem each shift by one.
 * getView picks one of three row types, inflates and tags a view holder only when no recycled view
 * is given, and hands the holder to bindHeader or bindItem. Progress circles are set through a
 * shared Handler a moment after binding, and release clears those pending posts along with the
 * list of views handed out.
 */
package adapters;

import app.resources.R;
import app.resources.ViewIds;
import app.resources.ResourceIds;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.util.ViewUtils;
import app.util.AppPrefs;
import app.util.ResourceHelper;


import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.types.Pack;
import com.telvevel.logocore.models.types.PackType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter over a fixed list of pack types, whose size is taken once at construction for getCount.
 */
public class PackTypeAdapter2 extends ArrayAdapter<PackType> {

    /**
     * Layout inflated for unlocked rows; header and locked rows use layouts from ResourceIds
     * instead.
     */
    private int layoutResId;
    /**
     * Every view returned by getView is appended here, recycled views included, until release
     * drops the list.
     */
    private ArrayList<View> views = new ArrayList<>();
    private int packCount;
    /**
     * Created on the constructing thread, so the delayed progress updates run on that thread's
     * looper.
     */
    Handler handler;
    private boolean subheaderScrollable = false;

    public PackTypeAdapter2(Context context, int layoutId, ArrayList<PackType> objects) {
        super(context, layoutId, objects);
        layoutResId = layoutId;
        packCount = objects.size();
        handler = new Handler();

        // Starts from the global layout setting; setSubheaderScrollable can change it later.
        subheaderScrollable = LayoutConfig.isSubheaderScrollable();
    }

    private void bindHeader(HeaderViewHolder holder) {
        // Fills the title by putting the category string into the pack-type placeholder of the
        // header template.
        holder.title.setText(ResourceHelper.getStringResource(R.string.choose_a_pack_type).replace("[pack_type_object]", ResourceHelper.getStringResource(R.string.category)));
    }

    /**
     * Fills a pack-type row; the holder's runtime class decides whether the progress block or the
     * unlock score is bound.
     */
    private void bindItem(int position, final PackTypeViewHolder holder) {
        // the scrollable subheader occupies the first row
        if (subheaderScrollable) {
            position--;
        }

        final Context context = getContext();

        final PackType packType = getItem(position);

        //set Background
        if (holder.container != null && !packType.getColor().isEmpty()) {
            // getIdentifier returns 0 when no drawable matches the colour name, which sends the
            // code to the default background below.
            int res = context.getResources().getIdentifier("bg_pack_types_list_item_" + packType.getColor(), "drawable", context.getPackageName());
            if (res <= 0) {
                res = R.drawable.bg_pack_types_list_item;
            }

            // Setting a background drawable can replace the view's padding with the drawable's
            // own, so the padding is saved first and put back afterwards.
            int top = holder.container.getPaddingTop();
            int right = holder.container.getPaddingRight();
            int bottom = holder.container.getPaddingBottom();
            int left = holder.container.getPaddingLeft();
            holder.container.setBackgroundResource(res);
            holder.container.setPadding(left, top, right, bottom);
        }

        // image
        if (holder.icon != null && packType.hasImage()) {
            // The loader fetches asynchronously and fills the view when the image arrives.
            ImageLoader.getInstance().displayImage(packType.getImageUrl(), holder.icon);
            holder.icon.setVisibility(View.VISIBLE);
        } else if (holder.icon != null) {
            holder.icon.setVisibility(View.GONE);
        }

        // name
        if (holder.name != null) {
            holder.name.setText(packType.getName());
        }

        // Badge
        final int notifCount = AppPrefs.getNotifCount(packType.getTid());

        if (holder.badge != null){
            if (notifCount > 0) {
                holder.badge.setVisibility(View.VISIBLE);
                holder.badge.setText(notifCount + "");
            } else {
                holder.badge.setVisibility(View.GONE);
            }
        }

        // Hint Text
        if (holder.hintText != null){
            if (notifCount > 0) {
                holder.hintText.setVisibility(View.VISIBLE);
                // Fills two placeholders, for example a count of 3 gives the template its number
                // and the plural pack word.
                holder.hintText.setText(ResourceHelper.getStringResource(R.string.you_have_num_new_pack_object_plural_added).replace("[num]", notifCount + "").replace("[pack_object_plural]", ResourceHelper.getStringResource(R.string.packs)));
            } else {
                holder.hintText.setVisibility(View.GONE);
            }
        }

        final int typeId = packType.getTid();
        final List<Pack> packs = Game.packs.getPacksListByType(typeId);

        if (holder.packIconsRow != null) {

            // Icons from an earlier binding of a recycled view are removed before new ones are
            // added.
            holder.packIconsRow.removeAllViews();
            // Holding the list's monitor keeps code that also locks this list from changing it
            // while its size and items are read.
            synchronized(packs) {
                // At most five icons are shown; a type with two packs gets two, one with eight
                // gets the first five.
                for (int i = 0; i < 5; i++){
                    if (i < packs.size()) {
                        // Each icon is a 35 dp square with a 7 dp gap on its right.
                        int sq = (int) ViewUtils.dpToPixelsWithContext(35, context);
                        int r = (int) ViewUtils.dpToPixelsWithContext(7, context);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sq, sq);
                        lp.setMargins(0, 0, r, 0);
                        ImageView view = new ImageView(context);
                        view.setLayoutParams(lp);
                        ImageLoader.getInstance().displayImage(packs.get(i).getImageUrl(), view);
                        holder.packIconsRow.addView(view);
                    }
                }
            }
        }

        // progress circles
        if (holder instanceof ProgressViewHolder) {
            final ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;

            // pack progress
            final int totalSolvedLogos = Game.answers.getTypeAnswersCount(typeId);
            final int totalLogos = Game.packs.getTypeLogoCount(typeId);
            final int numPacks = packs.size();
            final int completedPacks = Game.packs.getCompletedPacksCountByType(typeId);
            // Float division keeps the fraction before scaling: 30 solved of 120 logos gives 0.25,
            // then 25, then an int of 25.
            final int percentage = (int) ((float) totalSolvedLogos / (float) totalLogos * 100);

            if (progressViewHolder.percentText != null)
                progressViewHolder.percentText.setText(percentage + "%");

            if (progressViewHolder.solvedText != null){
                String msg = ResourceHelper.getStringResource(R.string.category_solved_logos);
                msg = msg.replace("[solved_count]", totalSolvedLogos + "");
                msg = msg.replace("[total_count]", totalLogos + "");
                progressViewHolder.solvedText.setText(msg);
            }

            //count
            if (holder.countRow != null) {
                // The row is made visible first because a recycled view may have hidden it for a
                // type with no packs.
                holder.countRow.setVisibility(View.VISIBLE);
                if (numPacks > 0) {
                    holder.countText.setText(completedPacks + "/" + numPacks);
                } else {
                    holder.countRow.setVisibility(View.GONE);
                }
            }

            //total
            if (progressViewHolder.totalText != null) {
                String msg = ResourceHelper.getStringResource(R.string.category_total_packs);
                // Locale.US fixes how the pack count is written into the template, whatever the
                // device locale.
                msg = String.format(Locale.US, msg, numPacks);
                progressViewHolder.totalText.setText(msg);
            }

            if (progressViewHolder.accentView != null) {

                // Zero width with the percentage as weight makes the accent's share of the row's
                // spare width follow the percentage against its siblings' weights.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, percentage);

                progressViewHolder.accentView.setLayoutParams(params);

                // Reaching or passing the total logo count switches the accent to the completed
                // drawable.
                if (totalSolvedLogos >= totalLogos) {
                    progressViewHolder.accentView.setBackgroundResource(R.drawable.accent_completed); // set accent completed
                } else {
                    progressViewHolder.accentView.setBackgroundResource(R.drawable.accent_default); // set accent default
                }
            }

            if (progressViewHolder.progressBar != null)
                progressViewHolder.progressBar.setProgress(percentage);

            // The arc and donut values are set 10 ms after binding rather than at once; release
            // removes these posts if they are still waiting.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (progressViewHolder.arcProgress != null) {
                        progressViewHolder.arcProgress.setProgress(percentage);
                        // A transparent finished stroke at zero percent keeps any finished colour
                        // from showing on an empty circle.
                        if (percentage == 0) {
                            progressViewHolder.arcProgress.setFinishedStrokeColor(Color.argb(0, 0, 0, 0));
                        } else {
                            progressViewHolder.arcProgress.setFinishedStrokeColor(ResourceHelper.getColorResource(R.color.background_progress_highlight));
                        }
                    }
                    if (progressViewHolder.donutProgress != null) {
                        progressViewHolder.donutProgress.setProgress(percentage);
                        if (percentage == 0) {
                            progressViewHolder.donutProgress.setFinishedStrokeColor(Color.argb(0, 0, 0, 0));
                        } else {
                            progressViewHolder.donutProgress.setFinishedStrokeColor(ResourceHelper.getColorResource(R.color.background_progress_highlight));
                        }

                    }
                }
            }, 10);
        } else if (holder instanceof LockedViewHolder) {
            final LockedViewHolder lockedViewHolder = (LockedViewHolder) holder;
            // unlock score
            if (lockedViewHolder.unlockScore != null) {
                String msg = ResourceHelper.getStringResource(R.string.currency_only);
                // The type's unlock score is formatted into the currency template with US locale
                // rules.
                msg = String.format(Locale.US, msg, packType.getUnlockScore());
                lockedViewHolder.unlockScore.setText(msg);
            }
        }
    }

    /**
     * Drops the collected views and cancels every pending progress post on the handler; the null
     * argument matches all of them.
     */
    public void release() {
        if (views != null) {
            views.clear();
            views = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Attaches a progress holder to a given view and then binds it through getView, which takes
     * that view as recycled and reads the holder back from its tag.
     */
    public void prepareView(int position, View v) {
        ProgressViewHolder viewHolder = new ProgressViewHolder(v);
        v.setTag(viewHolder);
        getView(position, v, null);
    }

    /**
     * Changes whether a header row is added at position 0; the list view needs to be told of the
     * new count afterwards.
     */
    public void setSubheaderScrollable(boolean subheaderScrollable) {
        this.subheaderScrollable = subheaderScrollable;
    }

    /** Whether position 0 is the subheader row, so item positions run one ahead. */
    public boolean isSubheaderScrollable() {
        return subheaderScrollable;
    }

    @Override
    public int getCount() {
        // One extra row for the header when the subheader is scrollable, e.g. 6 pack types give 7
        // rows.
        return packCount + (subheaderScrollable ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int crt = position;
        boolean isLocked = false;

        if (subheaderScrollable) {
            if (position == 0) {
                return 1;
            } else {
                crt--;
            }
        }

        PackType p = getItem(crt);
        isLocked = p.isLocked();

        if (isLocked) {
            return 2;
        }

        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three codes from getItemViewType, so the list only hands back recycled
        // views of the same type and the holder casts in getView line up.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Context context = getContext();
        // The type decides both the layout inflated and which holder class the tag is cast to.
        int type = getItemViewType(position);
        View v = convertView;

        switch (type) {
            case 1:
                HeaderViewHolder headerViewHolder = null;
                if (convertView == null) {
                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(ResourceIds.resourceIdPackTypesHeader, parent, false);

                    headerViewHolder = new HeaderViewHolder(v);
                    v.setTag(headerViewHolder);

                } else {
                    headerViewHolder = (HeaderViewHolder) v.getTag();
                }
                bindHeader(headerViewHolder);
                break;
            case 2:
                LockedViewHolder lockedViewHolder = null;
                if (convertView == null) {

                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // inflate the layout
                    int templateId = LayoutConfig.isPackTypesViewList() ? ResourceIds.resourceIdLockedListItem : ResourceIds.resourceIdLockedGridItem;

                    v = vi.inflate(templateId, parent, false);

                    lockedViewHolder = new LockedViewHolder(v);
                    v.setTag(lockedViewHolder);
                } else {
                    lockedViewHolder = (LockedViewHolder) v.getTag();
                }

                // The unshifted position is passed on; bindItem itself subtracts one for the
                // header.
                bindItem(position, lockedViewHolder);
                break;
            case 0:
            default:

                ProgressViewHolder viewHolder = null;
                if (convertView == null) {

                    LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // inflate the layout
                    v = vi.inflate(layoutResId, parent, false);

                    viewHolder = new ProgressViewHolder(v);
                    v.setTag(viewHolder);
                } else {
                    viewHolder = (ProgressViewHolder) v.getTag();
                }

                bindItem(position, viewHolder);
                break;
        }

        // Views are collected here so release can clear them.
        views.add(v);

        return v;
    }

    /**
     * Looks up every view a pack-type row may hold; findViewById gives null for ids missing from
     * the inflated layout, which is why bindItem checks each field before use.
     */
    public static class PackTypeViewHolder {

        public View container;

        public ImageView icon;

        public TextView name;

        public TextView badge;
        public TextView hintText;

        public LinearLayout packIconsRow;

        public PackTypeViewHolder(View view) {
            container = view.findViewById(ViewIds.packTypeContainer);
            icon = (ImageView) view.findViewById(ViewIds.packTypeImage);
            name = (TextView) view.findViewById(ViewIds.packTypeName);

            badge = (TextView) view.findViewById(ViewIds.packTypeBadge);
            hintText = (TextView) view.findViewById(ViewIds.packTypeHint);
            // These four fields are declared below the constructor but are ordinary fields filled
            // here along with the rest.
            solvedText = (TextView) view.findViewById(ViewIds.packTypeSolved);
            totalText = (TextView) view.findViewById(ViewIds.packTypeTotal);
            countRow = (LinearLayout) view.findViewById(ViewIds.packTypeCountRow);
            countText = (TextView) view.findViewById(ViewIds.packTypeCount);
            packIconsRow = (LinearLayout) view.findViewById(ViewIds.packIconsRow);
        }

        public TextView solvedText;
        public TextView totalText;
        public LinearLayout countRow;
        public TextView countText;

    }

    /**
     * Holder for unlocked rows, adding the progress widgets, percentage text and accent bar that
     * bindItem fills in its progress branch.
     */
    public static class ProgressViewHolder extends PackTypeViewHolder {

        public DonutProgress donutProgress;
        public ArcProgress arcProgress;
        public TextView percentText;
        public ProgressBar progressBar;

        public View accentView;

        public ProgressViewHolder(View view) {
            super(view);
            percentText = (TextView) view.findViewById(ViewIds.packTypePercent);
            donutProgress = (DonutProgress) view.findViewById(ViewIds.packTypeDonutProgress);
            arcProgress = (ArcProgress) view.findViewById(ViewIds.packTypeArcProgress);
            accentView = view.findViewById(ViewIds.packTypeAccent);
            progressBar = (ProgressBar) view.findViewById(ViewIds.packTypeProgressBar);
        }
    }

    /**
     * Holder for locked rows; its runtime class makes bindItem show the unlock score in place of
     * progress.
     */
    public static class LockedViewHolder extends PackTypeViewHolder {

        public TextView unlockScore;

        public LockedViewHolder(View view) {
            super(view);
            unlockScore = (TextView) view.findViewById(ViewIds.packTypeUnlockScore);
        }

    }

    /**
     * Holder for the header row; its title is private but the outer class can still set it since
     * the class is nested.
     */
    public static class HeaderViewHolder {

        private TextView title;

        public HeaderViewHolder(View view) {
            title = (TextView) view.findViewById(ViewIds.packTypesHeaderTitle);
        }

    }

}
