/*
 * Lists store products in a ListView-style ArrayAdapter. Each row shows the product icon, title
 * and price, plus the sales bonus when sales are on. getView reuses convertView rows through a
 * tag-held PurchaseViewHolder and rebinds them on every call. A row tap plays a click sound,
 * records an analytics event with the SKU, and asks the host's store manager to buy the product
 * with the source "store". The context must be both a FragmentActivity and an ActivityHost.Host,
 * because the click path casts it to each.
 */
package adapters;

import app.resources.ResourceIds;
import app.resources.ViewIds;
import app.resources.AdConstants;

import app.billing.ActivityHost;
import app.billing.Product;

import app.core.SoundManager;

import analytics.Analytics;

import app.util.CrashlyticsHelper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvevel.logocore.models.config.ConfigManager;

import java.util.ArrayList;

public class EarnHintsPurchaseAdapter extends ArrayAdapter<Product> {
    private Context context;
    private ArrayList<Product> items;

    public EarnHintsPurchaseAdapter(Context context, ArrayList<Product> items) {
        super(context, ResourceIds.purchaseItem, items);

        this.context = context;
        this.items = items;
        
        CrashlyticsHelper.logMessage("EarnHintsPurchaseAdapter", "Constructor");
    }

    private void onItemClicked(final Product product, final View view) {
        SoundManager.getInstance().playSound(AdConstants.clickSound);
        Analytics.trackEventWithParam((FragmentActivity) this.context, "store_item_click", "item", product.getSku());

        ((ActivityHost.Host) this.context).getStoreManager().purchase(product, "store");
    }

    private void bindPurchaseView(final Product product, PurchaseViewHolder holder) {
        holder.icon.setImageResource(product.getIconResId());
        holder.titleText.setText(product.getTitle());
        // The badge view may be missing from the layout, so it is only touched when it was found.
        if (holder.salesText != null) {
            if( ConfigManager.getInstance().isSalesEnabled() ) {
                holder.salesText.setText(EarnHintsAdapter.getSalesBonusText());
                holder.salesText.setVisibility(View.VISIBLE);
            } else {
                holder.salesText.setVisibility(View.GONE);
            }
        }

        if (ConfigManager.getInstance().isSalesEnabled()) {
            // Example with 200 hints and a multiplier of 2.0: the title becomes "400Hints".
            // "Remove Ads" keeps its plain title.
            if (!product.getTitle().equals("Remove Ads")) {
                holder.titleText.setText((int) Math.round(product.getHintsAmount() * ConfigManager.getInstance().getSalesMultiplier()) + "Hints");
            } else {
                holder.titleText.setText(product.getTitle());
            }
        }
        holder.priceText.setText(product.getPrice());

        // The listener is replaced on every bind, so a reused row always buys the product it
        // currently shows.
        holder.root.setOnClickListener((View view) -> onItemClicked(product, view));
    }

    /**
     * Only this field is replaced. The ArrayAdapter's own list from the constructor stays as it
     * was, so getCount and getItem read this field instead.
     */
    public void updateItems(ArrayList<Product> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Product getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PurchaseViewHolder holder;

        // convertView is null only the first time a row is built. The holder then stored as its
        // tag saves the findViewById calls on later reuse.
        if( convertView == null ) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(ResourceIds.purchaseItem, parent, false);

            holder = new PurchaseViewHolder();
            holder.root = (ViewGroup)convertView;
            holder.icon = (ImageView)convertView.findViewById(ViewIds.icon);
            holder.titleText = (TextView)convertView.findViewById(ViewIds.title);
            holder.salesText = (TextView)convertView.findViewById(ViewIds.salesBadge);
            holder.priceText = (TextView)convertView.findViewById(ViewIds.price);

            convertView.setTag(holder);
        } else {
            holder = (PurchaseViewHolder)convertView.getTag();
        }

        Product item = items.get(position);
        bindPurchaseView(item, holder);

        return convertView;
    }

    public static class PurchaseViewHolder {

        public ViewGroup root;
        public ImageView icon;
        public TextView titleText;
        public TextView salesText;
        public TextView priceText;
    }
}
