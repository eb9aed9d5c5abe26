/*
 * Lists pack types with their name, a completed/total pack count and a badge image, ordered once
 * when the adapter is built. The sort runs on the given list in place, putting complete types
 * first and, within equal completeness, types with more completed packs first, with counts read
 * from Game.packs.
 */
package adapters;

import app.resources.ResourceIds;
import app.resources.ViewIds;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.types.PackType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PackTypeAdapter extends RecyclerView.Adapter<PackTypeAdapter.PackTypeViewHolder> {

    private Context context;
    private ArrayList<PackType> packTypes;

    public PackTypeAdapter(@NonNull Context context, ArrayList<PackType> packTypes) {
        this.context = context;
        this.packTypes = packTypes;
        sortPackTypes();
    }

    private void sortPackTypes() {
        // Example: A complete with 2 done, B incomplete with 5 done, C incomplete with 1 done sort
        // as A, B, C. Equal counts compare as 0, and Collections.sort is stable, so such types
        // keep their input order.
        Collections.sort(packTypes, new Comparator<PackType>() {
            @Override
            public int compare(PackType packType1, PackType packType2) {
                boolean complete1 = packType1.isComplete();
                boolean complete2 = packType2.isComplete();
                if (complete1 && !complete2) {
                    return -1;
                } else if (!complete1 && complete2) {
                    return 1;
                } else {
                    Integer packCount1 = Game.packs.getCompletedPacksCountByType(packType1.getTid());
                    Integer packCount2 = Game.packs.getCompletedPacksCountByType(packType2.getTid());
                    // Arguments are swapped to sort by completed count in descending order.
                    return packCount2.compareTo(packCount1);
                }
            }
        });
    }

    public class PackTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView countText;
        public ImageView badgeImage;

        public PackTypeViewHolder(View view) {
            super(view);

            nameText = (TextView) view.findViewById(ViewIds.packTypeName);
            countText = (TextView) view.findViewById(ViewIds.packTypeCount);
            badgeImage = (ImageView) view.findViewById(ViewIds.packTypeBadge);
        }
    }

    @Override
    public void onBindViewHolder(PackTypeViewHolder holder, final int position) {

        PackType pt = packTypes.get(position);
        holder.nameText.setText(pt.getName());

        // Both counts are read from Game.packs on every bind, so they reflect progress at bind
        // time.
        int packCount = Game.packs.getPacksListByType(pt.getTid()).size();
        int completePack = Game.packs.getCompletedPacksCountByType(pt.getTid());
        // With no packs of this type the count text is not set here, so a reused row keeps its
        // earlier text.
        if (packCount > 0) {
            holder.countText.setText(completePack + "/" + packCount);
        }

        String badgeImageUrl = pt.getBadgeImageUrlByCompletion();
        // ImageLoader loads the badge asynchronously into the row's image view.
        ImageLoader.getInstance().displayImage(badgeImageUrl, holder.badgeImage);


    }

    @Override
    public PackTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResourceIds.packTypeListItem, parent, false);
        return new PackTypeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return packTypes.size();
    }
}
