/*
 * Binds each app entry for the dialog's list to a row with its icon, name, description and a badge
 * that reads Open or Download. Rows are reused through a holder kept in the view's tag, and the
 * installed check runs each time a row is bound.
 */
package app.calvanix.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ca.lanrator.calvanix.data.AppEntry;
import com.nostra13.universalimageloader.core.ImageLoader;
import resources.LayoutIds;
import resources.StringIds;
import app.resources.ViewIds;

import java.util.ArrayList;

/**
 * Adapter class for the list.
 */
public class OurAppsListAdapter extends ArrayAdapter<AppEntry> {
  /**
   * The same list is handed to the ArrayAdapter superclass, so its count and items line up with
   * the positions looked up here.
   */
  private ArrayList<AppEntry> apps;
  private Context context;

  public OurAppsListAdapter(Context context, ArrayList<AppEntry> apps) {
    super(context, LayoutIds.LIST_ITEM, apps);
    this.context = context;
    this.apps = apps;
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    ItemViewHolder holder;

    if (view == null) {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(LayoutIds.LIST_ITEM, parent, false);

      holder = new ItemViewHolder();
      holder.icon = (ImageView) view.findViewById(ViewIds.ICON);
      holder.title = (TextView) view.findViewById(ViewIds.TITLE);
      holder.subtitle = (TextView) view.findViewById(ViewIds.SUBTITLE);
      holder.badge = (TextView) view.findViewById(ViewIds.BADGE);

      view.setTag(holder);
    } else {
      holder = (ItemViewHolder) view.getTag();
    }

    AppEntry app = apps.get(position);

    // Load the item icon
    ImageLoader.getInstance().displayImage(app.getIconUrl(), holder.icon);

    // Set the title
    holder.title.setText(app.getName());

    // Set the description
    holder.subtitle.setText(app.getDescription());

    // Show the "Download" or "Open" state
    app.checkInstalled(context);
    // Checked on every bind, so the badge follows installs and removals whenever rows are redrawn.
    if (app.isInstalled()) {
      holder.badge.setText(StringIds.OPEN);
    } else {
      holder.badge.setText(StringIds.DOWNLOAD);
    }

    return view;
  }

  /**
   * Holds the four child views found at inflation, so reused rows skip the lookups.
   */
  public static class ItemViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public TextView badge;
  }
}
