/*
 * Broadcast receiver for push-service intents that switches on the integer "action" extra. A
 * message payload (10001) plays the default notification sound and shows a system notification
 * only when the app is not in the foreground. It then posts three bus events so notification
 * lists, conversation detail and unread counts refresh. A client id (10002) is saved on the app
 * when it differs from the stored one, and PushUtils registor is then called either way. Other
 * actions are ignored.
 */
package com.gartevia.app.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.salesuite.saf.utils.ResourceUtil;

import com.framework.sdk.app.eventbus.AxEventBus;
import com.framework.sdk.utils.AxStringUtil;
import com.gartevia.activity.UserMessageActivity_;
import com.gartevia.app.GarteViaApp;
import com.gartevia.app.map.LocationManager;
import com.gartevia.event.RefreshNotificationListEvent;
import com.gartevia.event.UnreadMessageEvent;
import com.gartevia.event.UpdateConversationDetailEvent;
import com.gartevia.res.R;
import com.gartevia.utils.PushUtils;
import com.squareup.otto.BasicBus;

import darks.log.Logger;

import java.util.List;

public class PushReceiver extends BroadcastReceiver {
    private static Logger log = Logger.getLogger(LocationManager.class);
    private BasicBus eventBus;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The bus is fetched and this receiver registered on every onReceive call, before any
        // event is posted.
        eventBus = AxEventBus.getInstance();
        eventBus.register(this);

        Bundle bundle = intent.getExtras();
        // A missing "action" extra reads as 0 and falls to the default branch.
        log.debug("morgan onReceive() action = " + bundle.getInt("action"));
        switch (bundle.getInt("action")) {

            // message payload
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset, and the text
                    // becomes the notification body.
                    String data = new String(payload);

                    pushSound(context);
                    notificationDisplay(data);
                    eventBus.post(new RefreshNotificationListEvent());
                    eventBus.post(new UpdateConversationDetailEvent());
                    eventBus.post(new UnreadMessageEvent());

                    log.debug("morgan Here is the message Payload = " + data);
                }
                break;

            // client id
            case 10002:
                String cid = bundle.getString("clientid");
                String clientId = GarteViaApp.getInstance().client_id;
                // The isEmpty check covers a null stored id before equals is called. The id is
                // saved when none is stored or when it differs from the pushed one.
                if (AxStringUtil.isEmpty(clientId) || !clientId.equals(cid)) {
                    GarteViaApp.getInstance().setClientId(cid);
                }
                // Runs even when the id is unchanged, so registration repeats on every client-id
                // broadcast.
                PushUtils.getInstance().registor();
                log.debug("morgan" + cid);
                break;

            default:
                break;
        }
    }

    private void notificationDisplay(String content) {
        Context context = GarteViaApp.getInstance();
        // Skipped while this app's task is on top; the sound and bus events still fire in that
        // case.
        if (!isTopActivity()) {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle("GarteVia")
                    .setContentText(content);
            mBuilder.setTicker("New message");
            // The badge count is always 12, whatever the number of messages.
            mBuilder.setNumber(12);
            mBuilder.setAutoCancel(true);
            // Creates an Intent for the Activity
            Intent resultIntent = new Intent(context, UserMessageActivity_.class);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent that opens the
            // message activity.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);

            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 0 makes each new message replace the previous notification instead
            // of stacking.
            mNotificationManager.notify(0, mBuilder.getNotification());
        }
    }

    /**
     * True only when the top activity of the most recent task belongs to this app's package; an
     * empty task list gives false.
     */
    protected boolean isTopActivity() {
        Context context = GarteViaApp.getInstance();
        String pkgName = ResourceUtil.getPackageName(context);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            if (pkgName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Plays the default notification tone for every payload, whether or not the app is in the
     * foreground.
     */
    private void pushSound(Context context) {
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ring = RingtoneManager.getRingtone(context, defaultUri);
        ring.play();
    }
}
