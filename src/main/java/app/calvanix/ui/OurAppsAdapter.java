/*
 * Shows each app entry in a grid cell as an icon and a name, sizing the icon from the grid's
 * current width and column count. Each item view is inflated once and then reused through a holder
 * kept in the view's tag. Icons load asynchronously through the shared image loader, and an
 * optional color string sets the title color.
 */
package app.calvanix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import ca.lanrator.calvanix.data.AppEntry;
import com.nostra13.universalimageloader.core.ImageLoader;
import resources.LayoutIds;
import app.resources.ViewIds;

import java.util.ArrayList;

public class OurAppsAdapter extends BaseAdapter {
  private ArrayList<AppEntry> apps;
  private Context context;
  /**
   * Parsed on every bind; when it is null, the title keeps the color from the layout.
   */
  private String textColor;

  public OurAppsAdapter(Context context, ArrayList<AppEntry> apps, String textColor) {
    this.context = context;
    this.apps = apps;
    this.textColor = textColor;
  }

  @Override
  public int getCount() {
    return apps.size();
  }

  @Override
  public Object getItem(int i) {
    return apps.get(i);
  }

  @Override
  public long getItemId(int i) {
    // Every row reports id 0, so callers must tell items apart by position.
    return 0;
  }

  @Override
  @SuppressLint("NewApi")
  public View getView(final int position, View view, ViewGroup parent) {
    ViewHolder holder;

    if (view == null) {
      LayoutInflater inflater =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(LayoutIds.ITEM, parent, false);

      holder = new ViewHolder();
      holder.icon = (ImageView) view.findViewById(ViewIds.ICON);
      holder.title = (TextView) view.findViewById(ViewIds.TITLE);

      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    AppEntry app = apps.get(position);

    // Set icon size according to grid column count
    int columnCount = ((GridView) parent).getNumColumns();
    // The width is divided as integers; for example, a 1000 px grid with 3 columns gives 333, and
    // 90% of that, truncated, gives a 299 px square icon. The parent must be a GridView, or the
    // cast fails.
    double columnWidth = (int) Math.floor(((GridView) parent).getWidth() / columnCount);
    int iconSize = (int) (columnWidth * 0.9);
    ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
    params.width = iconSize;
    params.height = iconSize;
    holder.icon.setLayoutParams(params);

    // Load the item icon
    ImageLoader.getInstance().displayImage(app.getIconUrl(), holder.icon);

    // Set the title
    holder.title.setText(app.getName());

    if (textColor != null) {
      // An unparseable color is logged and left unapplied, so a reused view keeps whatever title
      // color it already had.
      try {
        holder.title.setTextColor(Color.parseColor(textColor));
      } catch (Exception e) {
        CalvaNixHelper.logError("Exit Dialog Item: Cannot parse text color: " + textColor);
      }
    }

    return view;
  }

  /**
   * Holds the child views found at inflation, so reused rows skip the lookups.
   */
  public static class ViewHolder {
    public ImageView icon;
    public TextView title;
  }
}
