/*
 * Serializable player profile read from JSON, plus static helpers that bind player data to views.
 * The helpers take flag images from bundled assets or a remote URL and country names from the
 * platform locale data. Level badges come from numbered drawables with one colour per level, and
 * profile pictures are drawn round through Universal Image Loader. getDummyOpponent builds
 * placeholder players marked with isDummyPlayer. The fallback getters return the name, the first
 * name or the literal Opponent when fields are empty.
 */
package com.telvevel.logocore.models.multiplayer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import app.core.FileUtils;

import app.resources.ColorIds;
import app.resources.DrawableIds;

import app.util.ApiUrls;
import app.util.DebugLog;
import app.util.DefaultProfileImage;
import app.util.ResourceHelper;

import com.google.gson.annotations.SerializedName;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.utils.views.LImageView;
import com.telvevel.logocore.utils.views.LTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class MPPlayer implements Serializable
{
    private static final String TAG = MPPlayer.class.getSimpleName();

    /**
     * Plain int size constants; NORMAL and MEDIUM share the value 100.
     */
    public class MPPlayerImageSize
    {
        public static final int NORMAL = 100;
        public static final int EXTRA_LARGE = 350;
        public static final int LARGE = 250;
        public static final int MEDIUM = 100;
        public static final int SMALL = 50;
    }

    protected String id;

    protected String name;

    /**
     * Gson accepts either the firstName or the first_name JSON key for this field.
     */
    @SerializedName(value = "firstName", alternate = "first_name")
    protected String firstName;

    protected String picture;

    protected String country;

    protected String status;

    protected int level;

    protected boolean isDummyPlayer;

    public MPPlayer() {}

    /**
     * Copies id, name, picture and country from the friend. firstName is set from the friend's
     * name, not its first name. Status, level and isDummyPlayer keep their defaults.
     */
    public MPPlayer(MPFriend friend)
    {
        setId(friend.getId());
        setName(friend.getName());
        setFirstName(friend.getName());
        setPicture(friend.getPicture());
        setCountry(friend.getCountry());
    }

    private static String getCountryFlag(String url)
    {
        ArrayList<String> flags = FileUtils.listAssets("flags");
        String flagName = url.toLowerCase() + ".png";

        if(flags.contains(flagName))
        {
            return "assets://flags/" + flagName;
        } else {
            return ApiUrls.regionIconsUrl + flagName;
        }
    }

    /**
     * Builds a Locale with an empty language and the given country, then asks for its display name
     * in the default locale. An empty name falls back to the upper-cased code.
     */
    private static String getCountryName(String countryCode)
    {
        Locale locale = new Locale("", countryCode);
        String country = locale.getDisplayCountry();
        if(!TextUtils.isEmpty(country))
        {
            return country;
        } else {
            return countryCode.toUpperCase();
        }
    }

    /**
     * Example: i = 2 gives id friend_2, both names Opponent 2, the default profile picture, status
     * Waiting and country US.
     */
    public static MPPlayer getDummyOpponent(int i)
    {
        MPPlayer opponent = new MPPlayer();

        opponent.setId("friend_" + i);
        opponent.setFirstName("Opponent " + i);
        opponent.setName("Opponent " + i);

        opponent.setPicture(DefaultProfileImage.getDefaultProfileImageUrl());
        opponent.setStatus("Waiting");
        opponent.setCountry("US");
        opponent.setDummyPlayer(true);

        return opponent;
    }

    /**
     * Looks up the drawable named ic_mp_level_ plus the level. If the lookup throws
     * Resources.NotFoundException, the exception goes to Crashlytics and ic_mp_level_1 is used.
     * Example: level 3 asks for ic_mp_level_3.
     */
    public static Drawable getPlayerLevelDrawable(int level)
    {
        Drawable drawable = null;

        try {
            drawable = ResourceHelper.getDrawableResource(ResourceHelper.getResourceId("ic_mp_level_" + level, "drawable"));
        } catch (Resources.NotFoundException ex)  {
            FirebaseCrashlytics.getInstance().recordException(ex);
            drawable = ResourceHelper.getDrawableResource(ResourceHelper.getResourceId("ic_mp_level_1", "drawable"));
        }

        return drawable;
    }

    /**
     * Levels 1 to 10 each get their own colour. Any other value, including 0, negatives or 11 and
     * up, gets the level 1 colour.
     */
    private static int getPlayerLevelTextColor(int level)
    {
        switch (level)
        {
            case 1:
                return ResourceHelper.getColorResource(ColorIds.colorLevel1);

            case 2:
                return ResourceHelper.getColorResource(ColorIds.colorLevel2);

            case 3:
                return ResourceHelper.getColorResource(ColorIds.colorLevel3);

            case 4:
                return ResourceHelper.getColorResource(ColorIds.colorLevel4);

            case 5:
                return ResourceHelper.getColorResource(ColorIds.colorLevel5);

            case 6:
                return ResourceHelper.getColorResource(ColorIds.colorLevel6);

            case 7:
                return ResourceHelper.getColorResource(ColorIds.colorLevel7);

            case 8:
                return ResourceHelper.getColorResource(ColorIds.colorLevel8);

            case 9:
                return ResourceHelper.getColorResource(ColorIds.colorLevel9);

            case 10:
                return ResourceHelper.getColorResource(ColorIds.colorLevel10);

            default:
                return ResourceHelper.getColorResource(ColorIds.colorLevel1);

        }
    }

    /**
     * Returns the first player, or null for a null or empty list.
     */
    public static MPPlayer getSingleOpponent(ArrayList<MPPlayer> opponents)
    {
        return (opponents != null && opponents.size() > 0) ? opponents.get(0) : null;
    }

    /**
     * A null or empty code leaves the image untouched. Otherwise the resolved asset path or URL is
     * handed to the shared ImageLoader.
     */
    public static void setCountryFlag(LImageView image, String countryCode)
    {
        if(TextUtils.isEmpty(countryCode))
        {
            return;
        }

        DebugLog.debug(TAG, "Image URL: " + countryCode);

        String imageUrl = getCountryFlag(countryCode);
        ImageLoader.getInstance().displayImage(imageUrl, image);
    }

    public static void setCountryName(LTextView textView, String countryCode)
    {
        textView.setText(getCountryName(countryCode));
    }

    /**
     * The text is always the raw number. Only the colour and background depend on the helpers, so
     * level 15 shows 15 with the level 1 colour.
     */
    public static void setPlayerLevel(TextView levelIcon, int level)
    {
        levelIcon.setText(String.valueOf(level));
        levelIcon.setTextColor(getPlayerLevelTextColor(level));
        levelIcon.setBackground(getPlayerLevelDrawable(level));
    }

    /**
     * Only Online or Busy, in any letter case, show the online icon. Null, empty or any other
     * status shows the offline icon.
     */
    public static void setPlayerStatus(LImageView statusIcon, String status)
    {
        if(TextUtils.isEmpty(status))
        {
            statusIcon.setImageResource(DrawableIds.statusOffline);
        } else {
            if (status.equalsIgnoreCase("Online") || status.equalsIgnoreCase("Busy"))
            {
                statusIcon.setImageResource(DrawableIds.statusOnline);
            } else {
                statusIcon.setImageResource(DrawableIds.statusOffline);
            }
        }
    }

    /**
     * The placeholder is shown while loading, for an empty URI and on failure. The default profile
     * drawable is set as the background behind the image, and loaded bitmaps are cached in memory
     * and on disk.
     */
    public static void setProfileRoundImageView(ImageView imageView, String url, int radius)
    {
        DebugLog.debug(TAG, "Image URL: " + url);

        int defaultImage = DrawableIds.profilePlaceholder;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(radius))
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();

        imageView.setBackground(ResourceHelper.getDrawableResource(DrawableIds.defaultProfile));
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public String getCountry()
    {
        return country;
    }

    @Nullable
    public String getFirstName()
    {
        return firstName;
    }

    /**
     * Order is firstName, then name, then the literal Opponent. getNameWithFallback checks name
     * before firstName.
     */
    public String getFirstNameWithFallback()
    {
        if(!TextUtils.isEmpty(firstName))
        {
            return firstName;
        } else if(!TextUtils.isEmpty(name))
        {
            return name;
        } else {
            return "Opponent";
        }
    }

    public String getId()
    {
        return id;
    }

    public int getLevel()
    {
        return level;
    }

    public String getName()
    {
        return name;
    }

    public String getNameWithFallback()
    {
        if(!TextUtils.isEmpty(name))
        {
            return name;
        } else if(!TextUtils.isEmpty(firstName))
        {
            return firstName;
        } else {
            return "Opponent";
        }
    }

    public String getPicture()
    {
        return picture;
    }

    public String getStatus()
    {
        return status;
    }

    public boolean isDummyPlayer()
    {
        return isDummyPlayer;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public void setDummyPlayer(boolean dummyPlayer)
    {
        isDummyPlayer = dummyPlayer;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPicture(String picture)
    {
        this.picture = picture;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }
}
