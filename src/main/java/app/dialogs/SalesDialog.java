/*
 * An info dialog listing the hint packs that can be bought during a sale, with a message showing
 * the sale bonus. buildItems turns the product list into purchase items bound to the activity's
 * TaskManager. onCreateView subscribes to the bus and sets up the list; when purchase items are
 * updated the list is rebuilt and pushed into the adapter. onDestroyView unsubscribes.
 */
package app.dialogs;

import app.billing.Product;
import app.billing.Products;

import app.hints.TaskManager;
import app.hints.Task2;
import app.hints.PurchaseItem;

import app.util.AppEvent;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.RxBus;

import app.resources.R;

import adapters.EarnHintsAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvevel.logocore.models.LayoutConfig;
import com.telvevel.logocore.models.config.ConfigManager;

import java.util.ArrayList;

public class SalesDialog extends InfoDialog {
    private EarnHintsAdapter adapter;

    /**
     * Returns null when the activity does not implement TaskManagerProvider.
     */
    private TaskManager getPurchaseHost() {
        if (getActivity() instanceof TaskManager.TaskManagerProvider) {
            return ((TaskManager.TaskManagerProvider) getActivity()).getTaskManager();
        }
        return null;
    }

    /**
     * Skips "remove_ads" and adds nothing when there is no host; for products [remove_ads, a, b]
     * with a host present, two items result, each carrying its product's hint amount.
     */
    private ArrayList<Task2> buildItems() {
        TaskManager host = getPurchaseHost();
        ArrayList<Product> products = Products.getProducts();
        ArrayList<Task2> items = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            if (!products.get(i).getProductId().equals("remove_ads") && host != null) {
                items.add(new PurchaseItem(host, products.get(i), products.get(i).getHintsAmount()));
            }
        }
        return items;
    }

    private void onSalesEvent(AppEvent event) {
        if (event == AppEvent.IN_APP_PURCHASE_ITEMS_UPDATED) {
            DebugLog.debug(RxBus.TAG, "Event: " + event + " -- SalesDialog");
            ArrayList<Task2> items = buildItems();
            EarnHintsAdapter currentAdapter = adapter;
            // The subscription in onCreateView is made before the adapter is assigned, so an event
            // in that gap would find the adapter null.
            if (currentAdapter != null) {
                currentAdapter.updateData(items);
            }
        }
    }

    public static SalesDialog newInstance() {
        return new SalesDialog();
    }

    @Override
    public String getMessage() {
        // Sale bonus as a percentage, e.g. a multiplier of 1.5 shows 50
        return ResourceHelper.getStringResource(R.string.sale_dialog).replace("[multiplier]", "" + ((int) ((ConfigManager.getInstance().getSalesMultiplier() * 100.0) - 100.0)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sale;
    }

    @Override
    public int getStubLayoutId() {
        // Returns 0 as the stub layout id.
        return 0;
    }

    @Override
    public String getTitle() {
        return ResourceHelper.getStringResource(R.string.sale_title);
    }

    @Override
    public boolean hasAction() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        SalesDialog salesDialog = this;
        // Subscribing here pairs with the unsubscribe in onDestroyView.
        RxBus.subscribe(this, AppEvent.class, event -> salesDialog.onSalesEvent(event));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // The last argument true is passed through to EarnHintsAdapter unchanged.
        adapter = new EarnHintsAdapter(getActivity(), buildItems(), true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (LayoutConfig.shop_earn_item_divider_enabled) {
            // Orientation 1 is VERTICAL, matching the vertical LinearLayoutManager; the divider is
            // only added when the layout config enables it.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1);
            itemDecoration.setDrawable(ResourceHelper.getDrawableResource(R.drawable.shop_divider));
            recyclerView.addItemDecoration(itemDecoration);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.unsubscribe(this);
    }
}
