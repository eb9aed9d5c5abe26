/*
 * Result dialog that announces a reached level. It fills the header, title and subtitle views from
 * BaseResultDialog with the level number, hides the icon and loads a badge image as the subtitle's
 * background.
 */
package app.dialogs;

import app.resources.DrawableIds;
import resources.StringIds;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LevelDialog extends BaseResultDialog
{
    /**
     * Stays -1 until onCreateView reads the argument.
     */
    public int level = -1;

    public static LevelDialog newInstance(int level)
    {
        Bundle arguments = new Bundle();
        arguments.putInt("level", level);

        LevelDialog dialog = new LevelDialog();
        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        level = getArguments().getInt("level");

        // Passes a resource id, which TextView resolves to its string.
        headerText.setText(StringIds.levelHeader);

        // For level 5, every "[level]" in the title string becomes "5", and the subtitle shows
        // "5".
        final String title = ResourceHelper.getStringResource(StringIds.levelTitle).replace("[level]", "" + level);
        titleText.setText(title);

        subtitleText.setText(level + "");
        subtitleText.setVisibility(View.VISIBLE);
        
        iconView.setVisibility(View.GONE);

        ViewUtils.loadImageResourceAsync(DrawableIds.levelBadge, new SimpleImageLoadingListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedBitmap) {
                // The image loads asynchronously. If the fragment has lost its activity by then,
                // the badge is skipped.
                if (getActivity() == null) return;

                ViewUtils.setBackgroundBitmap(subtitleText, loadedBitmap);
            }
        });

        return rootView;
    }
}
