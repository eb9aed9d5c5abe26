/*
 * Turns broadcast intents into posted system notifications. When preferences allow, onReceive
 * hands the intent to createNotification, which reads the id, title, texts, image URL and request
 * code from its extras. It picks a channel and priority from whether the id counts as important,
 * makes sure that channel exists, and then posts either a plain notification at once or a
 * big-picture one once the image loads. Both paths go through buildNotification, which attaches
 * the tap action. showNotification is a separate path for Firebase message payloads that opens
 * MainActivity with no extras.
 */
package com.telvevel.logocore.helpers;

import app.resources.ColorIds;
import app.resources.DimenIds;
import app.resources.DrawableIds;
import resources.StringIds;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import app.game2.MatchEvents;

import app.util.ViewUtils;
import app.util.DebugLog;
import app.util.LogoImageFileNamer;
import app.util.AppPrefs;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.views.MainActivity;
import com.telvevel.logocore.views.multiplayer.MPMainActivity;

import java.io.File;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

public class NotificationPublisher extends BroadcastReceiver {

    private static final String TAG = NotificationPublisher.class.getSimpleName();

    /**
     * Action names for these broadcasts; onReceive does not read the intent's action, so every
     * intent it gets is handled the same way.
     */
    public static String PUBLISH_ACTION = "notification_publish";
    public static String CLEAN_UP_ACTION = "notification_clean_up";

    /**
     * Finishes the builder with a tap action that opens the multiplayer main screen in multiplayer
     * standalone mode and the regular main screen otherwise, carrying the caller's extras. The
     * request code keeps PendingIntents apart: with FLAG_UPDATE_CURRENT, a second notification
     * with the same code and an equal intent reuses the first PendingIntent and overwrites its
     * extras.
     */
    public static Notification buildNotification(Context context, Intent extras, int requestCode, NotificationCompat.Builder builder) {
        final Class activityClass = ConfigManager.getInstance().isMultiplayerStandaloneMode() ?
                MPMainActivity.class : MainActivity.class;
        Intent intent = new Intent(context, activityClass);
        // CLEAR_TOP with SINGLE_TOP brings an open instance of the activity forward, closing
        // screens above it, and hands it the new intent instead of starting another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
            // A match notification's data goes where MPFeaturesHelper reads what started the app,
            // as the splash hands on a link.
            if (extras.hasExtra("notification_type")) intent.putExtra(Intent.EXTRA_INTENT, new Intent(intent));
        }
        final PendingIntent pi;
        // FLAG_IMMUTABLE exists from API 23, and newer Android versions require each PendingIntent
        // to state its mutability, so only older versions get the plain flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pi = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        builder.setContentIntent(pi);

        return builder.build();
    }

    /**
     * On Android 8.0 and above a notification shows only on an existing channel, so this runs
     * before each post; below 8.0 it does nothing and the builder's priority applies instead.
     * Important notifications get high importance and the important channel name.
     */
    private static void createChannel(Context context, String channelId, NotificationManager
            notificationManager, boolean isImportant) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            String channelName = context.getResources().getString(StringIds.defaultChannelName);
            if (isImportant) {
                importance = NotificationManager.IMPORTANCE_HIGH;
                channelName = context.getResources().getString(StringIds.importantChannelName);
            }
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName,
                    importance);
            mChannel.setLightColor(Color.GREEN);
            // Private visibility shows the notification on a secure lock screen but hides its
            // content.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * The bigContent text becomes the summary under the expanded picture, while content stays the
     * collapsed text.
     */
    private static void showBigPictureNotification(final Context context, final Intent extras, final NotificationManager
            notificationManager, final int notificationId, final String title, final String content, final int requestCode, final String bigContent,
                                            String imageUrl, final String channelId, final int priority) {
        final NotificationCompat.Builder builder = new
                NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(title)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), DrawableIds.notificationLargeIcon))
                .setColor(ContextCompat.getColor(context, ColorIds.notificationColor))
                .setOngoing(false)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .setPriority(priority);
        // The notification is posted from the load callback; if the image fails to load it is
        // posted without the picture.
        ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(title);
                bigPictureStyle.setSummaryText(bigContent);
                // Scales the picture to the fixed dimension height while keeping its aspect ratio:
                // an 800x400 image gives ratio 2.0, so with a height of 256 px it becomes 512x256.
                float ratio = (float) loadedImage.getWidth() / (float) loadedImage.getHeight();
                int size = (int) context.getResources().getDimension(DimenIds.notificationImageHeight);
                loadedImage = Bitmap.createScaledBitmap(loadedImage, (int) (size * ratio), size,
                        true);
                bigPictureStyle.bigPicture(loadedImage);
                builder.setStyle(bigPictureStyle);
                // Built only after the style is set, so the expanded view includes the picture.
                Notification notification = buildNotification(context, extras, requestCode, builder);
                notificationManager.notify(notificationId, notification);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Same builder without a style, so the notification still shows with its title,
                // text and large icon.
                Notification notification = buildNotification(context, extras, requestCode, builder);
                notificationManager.notify(notificationId, notification);
            }
        });
    }

    /**
     * Posts a Firebase message's title and body on the default or important channel. It always
     * uses notification id 0, so each call replaces the one shown before, as does a local
     * notification whose id is 0. FLAG_ONE_SHOT lets the tap intent be used once.
     */
    public static void showNotification(Context context, RemoteMessage.Notification notification, boolean isImportant) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        final PendingIntent pi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        // These priorities matter only below Android 8.0; from 8.0 the channel's importance
        // decides how the notification is shown.
        int priority = android.app.Notification.PRIORITY_DEFAULT;
        // Same ids as createNotification uses, so both paths post to the same two channels.
        String channelId = "defailt_channel_id";
        if (isImportant) {
            channelId = "important_notification_channel_id";
            priority = android.app.Notification.PRIORITY_MAX;
        }
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new
                NotificationCompat.Builder(context, channelId)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setPriority(priority)
                .setSound(soundUri)
                .setContentIntent(pi);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before notify because on Android 8.0 and above a post to a
        // channel that does not exist is not shown.
        createChannel(context, channelId, notificationManager, isImportant);
        notificationManager.notify(0, builder.build());
    }

    /**
     * Plain text notification posted at once, with the same tap action as the big-picture one.
     */
    private static void showSimpleNotification(Context context, Intent extras, NotificationManager
            notificationManager, int notificationId, String title, String content, int requestCode, String channelId, int priority) {
        NotificationCompat.Builder builder = new
                NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setSmallIcon(DrawableIds.notificationIcon)
                .setColor(ContextCompat.getColor(context, ColorIds.notificationColor))
                .setPriority(priority)
                .setOngoing(false)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true);

        Notification notification = buildNotification(context, extras, requestCode, builder);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Missing int extras fall back to 0, so without notification_id the post uses id 0 and
     * replaces any other notification with that id; missing strings are null.
     */
    public static void createNotification(Context context, Intent extras) {
        int notificationId = extras.getIntExtra("notification_id", 0);
        String title = extras.getStringExtra("notification_title");
        String content = extras.getStringExtra("notification_content");
        String bigContent = extras.getStringExtra("notification_big_content");
        String imageUrl = extras.getStringExtra("notification_image_url");
        int requestCode = extras.getIntExtra("notification_request_code", 0);

        DebugLog.debug(TAG, "Create notification for: " + title);
        // Importance is decided from the notification id alone, not from any other extra.
        boolean isImportant = MatchEvents.isImportantNotification(notificationId);
        int priority = android.app.Notification.PRIORITY_DEFAULT;
        String channelId = "defailt_channel_id";
        if (isImportant) {
            channelId = "important_notification_channel_id";
            priority = android.app.Notification.PRIORITY_MAX;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(context, channelId, notificationManager, isImportant);

        // Both big content and image URL must be non-empty for the picture layout; a URL with no
        // big content, for example, gives a simple notification.
        if (TextUtils.isEmpty(bigContent) || TextUtils.isEmpty(imageUrl)) {
            showSimpleNotification(context, extras, notificationManager, notificationId,
                    title, content, requestCode, channelId, priority);
        } else {
            // The loader is configured before loadImage runs below; this happens on every
            // big-picture post.
            initImageLoader(context);
            showBigPictureNotification(context, extras, notificationManager, notificationId,
                    title, content, requestCode, bigContent, imageUrl, channelId, priority);
        }
    }

    private static void initImageLoader(Context context) {
        DisplayImageOptions defaultOptions = ViewUtils.defaultImageOptionsBuilder()
                .build();

        // The memory cache gets a tenth of the heap limit in bytes: a 256 MB limit gives about
        // 26.8 million bytes.
        double cacheSize = 0.1 * Runtime.getRuntime().maxMemory();
        File cacheDir = context.getApplicationContext().getCacheDir();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new LruMemoryCache((int) cacheSize))
                .diskCache(new UnlimitedDiskCache(cacheDir, null, new LogoImageFileNamer()))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Posts only when the app's notification preference is on; otherwise the broadcast is dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppPrefs.areNotificationsEnabled()) {
            createNotification(context, intent);
        }
    }
}
