/*
 * Builds and posts this app's connection-status notifications through one lazily created shared
 * instance. init stores the context and the notification service, and must succeed before anything
 * is built or posted. buildConnectingNotification returns a plain "connecting" notification to the
 * caller. showConnectedNotification builds a connected notification with a disconnect button and,
 * in one mode, a direction-switch button, then posts it. Both builders first register a
 * minimum-importance channel, and every notification posted here shares one ID, so a new post
 * replaces the previous one. Taps on the body or the buttons start NotificationActionService, and
 * the intent action tells the buttons apart.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.belmeno.LogUtils;

import com.hihonor.moduleBusiness.notification.NotificationActionService;

import res.DrawableRes;
import res.NotificationStrings;

public class DorviRoNotifier {
    /**
     * Notification ID.
     */
    private static final int NOTIFICATION_ID = 10000;

    private static final String CHANNEL_ID = "virtual input channel";

    private static final String DISCONNECT_ACTION = "DISCONNECT";

    private static final String CHANGE_DIRECTION_ACTION = "switchDirection";

    private static final String EXTRA_DISABLE_DELETE_MENU = "hw_disable_ntf_delete_menu";

    private NotificationManager notificationManager;
    private Context context;
    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static DorviRoNotifier instance;

    /**
     * Get singleton class.
     *
     * @return DorviRoNotifier instance.
     */
    public static synchronized DorviRoNotifier getInstance() {
        // The synchronized method makes this check and the creation atomic, so concurrent first
        // callers share one instance.
        if (instance == null) {
            instance = new DorviRoNotifier();
        }
        return instance;
    }

    /**
     * Initialize DorviRoNotifier.
     *
     * @param context the application context.
     */
    public void init(Context context) {
        // A null context leaves any earlier context and manager unchanged.
        if (context == null) {
            LogUtils.error("NotificationManager", "context is null on init");
            return;
        }
        this.context = context;
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        Object service = context.getSystemService("notification");
        if (service instanceof NotificationManager) {
            notificationManager = (NotificationManager) service;
        } else {
            // Cleared on failure; cancelAllNotifications checks for this null before calling
            // through.
            notificationManager = null;
            LogUtils.error("NotificationManager", "get notification Service failed");
        }
    }

    /**
     * Show notification which should be displayed when device is connected.
     *
     * @param deviceName      device name.
     * @param inputDeviceType input device type.
     * @param direction       transfer direction mode.
     */
    public void showConnectedNotification(String deviceName, int inputDeviceType, int direction) {
        Notification notification = buildConnectedNotification(deviceName, inputDeviceType, direction);
        postNotification(notification);
    }

    /**
     * cancel all notification.
     */
    public void cancelAllNotifications() {
        LogUtils.info("NotificationManager", "cancelAllNotification");
        if (notificationManager != null) {
            // Removes every notification this app has posted, not just NOTIFICATION_ID.
            notificationManager.cancelAll();
        } else {
            LogUtils.error("NotificationManager", "mNotificationManager is null");
        }
    }

    private static Notification.Action createServiceAction(
            Context context,
            String action,
            String displayName,
            int intentCode) {
        // Both buttons pass request code 0, so only the action string makes their PendingIntents
        // differ; DISCONNECT and switchDirection therefore stay separate rather than one replacing
        // the other.
        Intent intent = new Intent(context, NotificationActionService.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                intentCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Action.Builder(null, displayName, pendingIntent).build();
    }

    /**
     * Build notification which should be displayed while connecting.
     *
     * @return notification when connecting.
     */
    public Notification buildConnectingNotification() {
        LogUtils.info("NotificationManager", "getConnectingNotification");
        Notification.Builder builder = createNotificationBuilder(CHANNEL_ID,
                context.getString(NotificationStrings.channelName));
        // It carries only a title, with no content text, buttons or extras, unlike the connected
        // notification.
        builder.setContentTitle(context.getString(NotificationStrings.connectingTitle));
        return builder.build();
    }

    /**
     * Post notification.
     *
     * @param notification the notification.
     */
    public void postNotification(Notification notification) {
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private Notification buildConnectedNotification(String deviceName, int inputDeviceType,
                                                    int direction) {
        LogUtils.info("NotificationManager", "getConnectedNotification");
        String contentText;
        // Direction is checked before device type: direction 2 with inputDeviceType 1 still gives
        // the switchable text, direction 0 with type 1 gives the alternate text, and any other
        // pair gives the default text.
        if (direction == 2) {
            contentText = context.getResources().getString(NotificationStrings.connectedTextSwitchable);
        } else {
            if (inputDeviceType == 1) {
                contentText = context.getResources().getString(NotificationStrings.connectedTextAlternate);
            } else {
                contentText = context.getResources().getString(NotificationStrings.connectedTextDefault);
            }
        }
        Notification.Builder builder = createNotificationBuilder(CHANNEL_ID,
                context.getString(NotificationStrings.channelName));
        // deviceName is formatted into the connectedTitle resource; auto-cancel removes the
        // notification when its body is tapped.
        builder.setContentTitle(context.getString(NotificationStrings.connectedTitle, deviceName))
                .setContentText(contentText)
                .setAutoCancel(true)
                .addAction(createServiceAction(context, DISCONNECT_ACTION,
                        context.getResources().getString(NotificationStrings.disconnectAction), 0));
        // Uses the same condition as the text choice, so the switch button appears exactly when
        // the switchable text does.
        if (direction == 2) {
            builder.addAction(createServiceAction(context, CHANGE_DIRECTION_ACTION,
                    context.getResources().getString(NotificationStrings.switchDirectionAction), 0));
        }
        Bundle bundle = new Bundle();
        // This boolean extra is set only on connected notifications.
        bundle.putBoolean(EXTRA_DISABLE_DELETE_MENU, true);
        builder.addExtras(bundle);
        return builder.build();
    }

    private Notification.Builder createNotificationBuilder(String channelId, String channelName) {
        // Runs on every build; creating a channel whose ID already exists doesn't add a second
        // channel.
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_MIN);
        channel.setLockscreenVisibility(
                Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
        Intent intent = new Intent(context, NotificationActionService.class);
        // Request code 1 with no action keeps this content intent apart from the button intents.
        PendingIntent pendingIntent = PendingIntent.getService(
                context,
                1,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Only-alert-once stops updates under the same ID from alerting again;
        // FOREGROUND_SERVICE_IMMEDIATE shows the notification at once when a foreground service
        // uses it.
        return new Notification.Builder(
                context,
                channelId
        ).setSmallIcon(DrawableRes.notificationIcon)
                .setOnlyAlertOnce(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setGroup("DorviRo_Group")
                .setGroupAlertBehavior(Notification.GROUP_ALERT_CHILDREN)
                .setShowWhen(true)
                .setContentIntent(pendingIntent)
                .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
    }
}
