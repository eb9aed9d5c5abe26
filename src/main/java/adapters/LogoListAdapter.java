/*
 * Binds each logo of a pack to a list cell showing its image, a solved marker with a matching
 * style, and a rating icon. Whether images go through the low-resolution transform is decided
 * once, from the pack of the first logo. If that pack counts as scrambled, a per-row
 * post-processor passes each unsolved logo's bitmap through LogoBitmapTransformer, while solved
 * logos keep the loaded bitmap. The first positive image height measured in a cell is stored in
 * the shared LayoutConfig value and used as the minimum height of cells bound afterwards.
 */
package adapters;

import app.resources.DrawableIds;
import app.resources.PlaceholderIds;
import app.resources.ResourceIds;
import app.resources.ViewIds;

import com.nostra13.universalimageloader.core.ImageLoader;
import images.LogoBitmapTransformer;
import images.LogoImageConfig;

import app.util.DebugLog;
import app.util.LogoImageSizes;
import app.util.ViewUtils;

import styling.ViewStyler;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.types.Logo;
import com.telvevel.logocore.models.types.Pack;

import java.util.ArrayList;

public class LogoListAdapter extends ArrayAdapter<Logo> {
    private static final String LOG_TAG = LogoListAdapter.class.getSimpleName();

    /**
     * Fixed at construction; switches getView between the transforming and the plain image load.
     */
    private boolean lowResEnabled;
    /**
     * Created only when lowResEnabled; getView sets a new post-processor on this one builder
     * before each build.
     */
    private DisplayImageOptions.Builder imageRequest = null;

    public LogoListAdapter(Context context, ArrayList<Logo> logos) {
        super(context, ResourceIds.logoListItem, logos);

        lowResEnabled = hasLowResPack(logos);
        if (lowResEnabled) {
            imageRequest = ViewUtils.defaultImageOptionsBuilder();
            // The transformer is prepared with the logo count before any row is bound.
            LogoBitmapTransformer.forResolution(LogoImageConfig.Resolution.LOW_RES).prepare(logos.size());
        }
    }

    /**
     * Looks only at the first logo's pack; an empty list or a null first logo passes null to
     * isScrambledPack.
     */
    private boolean hasLowResPack(ArrayList<Logo> logos) {
        Pack p = null;
        if (logos.size() > 0) {
            Logo logo = logos.get(0);
            if (logo != null) {
                p = Game.packs.getPack(logo.getPid());
            }
        }
        return LogoViewHolder.isScrambledPack(p);
    }

    /**
     * Runs in the image loader's post-processing step with the loaded bitmap; position only feeds
     * the log line.
     */
    private static Bitmap transformLogoBitmap(Logo logo, int position, Bitmap bitmap) {
        // Unsolved logos get the low-res transform keyed by their id; solved or null logos keep
        // the loaded bitmap.
        if (logo != null && !logo.isSolved()) {
            DebugLog.debug(LOG_TAG, "Display Logo : in displayer : " + logo.getName() + " Position: " + position);
            return LogoBitmapTransformer.transform(bitmap, logo.getLid(), LogoImageConfig.Resolution.LOW_RES);
        } else {
            return bitmap;
        }
    }

    public static class LogoItemHolder {
        public LinearLayout infoLayout;
        public ImageView ratingIcon;
        public ImageView logoImage;
        public ImageView solvedIcon;

        public LogoItemHolder(View view) {
            infoLayout = (LinearLayout) view.findViewById(ViewIds.logoInfoLayout);
            ratingIcon = (ImageView) view.findViewById(ViewIds.logoRatingIcon);
            logoImage = (ImageView) view.findViewById(ViewIds.logoImage);
            solvedIcon = (ImageView) view.findViewById(ViewIds.logoSolvedIcon);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // set holder and viewitem
        LogoItemHolder holder;
        Context context = getContext();
        final Logo item = getItem(position);

        // check the existing view being reused
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResourceIds.logoListItem, parent, false);
            holder = new LogoItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LogoItemHolder) convertView.getTag();
        }

        if (lowResEnabled) {
            // The lambda captures this row's logo and position; replacing the builder's
            // post-processor before building makes these options carry this row's transform.
            DisplayImageOptions options = imageRequest.postProcessor(bitmap -> transformLogoBitmap(item, position, bitmap)).build();

            ImageLoader.getInstance().displayImage(item.getImageUrlBySolved(), new ImageViewAware(holder.logoImage), options,
                    LogoImageSizes.getInstance().getThumbSize(), null, null);
        } else {
            ImageLoader.getInstance().displayImage(item.getImageUrlBySolved(), holder.logoImage, LogoImageSizes.getInstance().getThumbSize());
        }

        if (item.isSolved()) {
            holder.solvedIcon.setVisibility(View.VISIBLE);
            // infoLayout and ratingIcon may be absent from the item layout, hence the null checks.
            if (holder.infoLayout != null) {
                ViewStyler.applyStyle(holder.infoLayout, PlaceholderIds.solvedInfoStyle);
            }
        } else {
            holder.solvedIcon.setVisibility(View.GONE);
            if (holder.infoLayout != null) {
                ViewStyler.applyStyle(holder.infoLayout, PlaceholderIds.unsolvedInfoStyle);
            }
        }

        if (holder.ratingIcon != null) {
            // Ratings other than 1 to 3 leave the icon unchanged, so a reused view keeps its
            // earlier icon.
            switch (item.getRating()) {
                case 1:
                    holder.ratingIcon.setImageResource(DrawableIds.ratingOneIcon);
                    break;
                case 2:
                    holder.ratingIcon.setImageResource(DrawableIds.ratingTwoIcon);
                    break;
                case 3:
                    holder.ratingIcon.setImageResource(DrawableIds.ratingThreeIcon);
                    break;
            }
        }

        // Until a height is recorded, each bind adds a listener that removes itself on the first
        // layout and stores the image height if positive; after that, the stored height becomes
        // the image's minimum height.
        if (LayoutConfig.logos_item_min_height <= 0) {
            holder.logoImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    holder.logoImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int height = holder.logoImage.getHeight();
                    if (height > 0) {
                        LayoutConfig.logos_item_min_height = height;
                    }
                    DebugLog.debug(LOG_TAG, "Logo Image height: " + holder.logoImage.getHeight());
                }
            });
        } else {
            holder.logoImage.setMinimumHeight(LayoutConfig.logos_item_min_height);
        }

        return convertView;
    }
}
