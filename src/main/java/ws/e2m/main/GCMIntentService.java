/*
 * Handles push messages delivered as intent extras and processed through JobIntentService.
 * enqueueWork schedules onHandleWork, which decodes the message text and reads the time, type,
 * event id and instance id. It then either posts a chat notification without storing it, or stores
 * the message and posts a notification. Building the notification, choosing the launch screen and
 * setting up the channel follow the same steps as in E2mFirebaseMessagingService.
 */
package ws.e2m.main;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.Notification;
import ws.e2m.main.screens.EventListActivity;
import ws.e2m.main.screens.MainHome_Activity;
import ws.e2m.main.screens.SplashScreen;
import ws.e2m.main.util.AppPreferences;

/**
 * JobIntentService runs onHandleWork on a background thread, so the database write and
 * notification posting happen off the main thread.
 */
public class GCMIntentService extends JobIntentService {

    public static final String GCM_TOKEN = "gcmToken";
    public AppPreferences pref;


    /**
     * The system instantiates the service through this public no-argument constructor.
     */
    public GCMIntentService() {
    }

    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService requires the same job id for every enqueue of a given service class;
        // here that id is 1.
        enqueueWork(context, GCMIntentService.class, 1, work);
    }




    @Override
    protected void onHandleWork(Intent intent) {
        String msg = "";
        String time = "";
        String evtId = "";
        String type = "";
        String instanceId = "";
        // Decoding happens only when a message extra exists, and before the chat check; a push
        // with channel_sid does not use the decoded text.
        if (intent.hasExtra("message")) {
            try {
                // The text is URL-decoded as UTF-8 and then Java escapes are unescaped. For
                // example, "caf%C3%A9" becomes "café". On a malformed '%' sequence, the raw text
                // is unescaped and its HTML tags are stripped instead.
                msg = StringEscapeUtils.unescapeJava(URLDecoder.decode(intent.getStringExtra("message").toString(), "UTF-8"));

            } catch (Exception ex) {
                msg = Html.fromHtml(StringEscapeUtils.unescapeJava(new String(intent.getStringExtra("message").toString().getBytes(), Charset.forName("UTF-8")))).toString();
            }
        }

        if (intent.hasExtra("time")) {
            time = intent.getStringExtra("time");
        }

        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }

        if (intent.hasExtra("eventid")) {
            evtId = intent.getStringExtra("eventid");
        }

        if (intent.hasExtra("ID")) {
            instanceId = intent.getStringExtra("ID");
        }

        System.out.println("GCM msg recvd>>" + msg + " time: " + time
                + " type: " + type + "EventId:" + evtId
                + "instanceID:" + instanceId);

        // A push with channel_sid posts a type 21 notification with empty event and instance ids,
        // using twi_body or the fixed fallback text, and writes no row.
        if (intent.hasExtra("channel_sid")) {
            String channelSid = intent.getStringExtra("channel_sid");
            String twiBody = "";
            if (intent.hasExtra("twi_body"))
                twiBody = intent.getStringExtra("twi_body");
            else
                twiBody = "Twilio msg";
            generateNotification(this, twiBody, "21", "", "");

        } else if (msg.trim().length() > 0) {
            pref = new AppPreferences(this);
            DataBaseHandler dataBaseHandler = DataBaseHandler.getInstance(this);
            Notification notification = new Notification();
            notification.title = msg;
            notification.dateTime = time;
            notification.screenId = type;
            notification.eventId = evtId;
            notification.Id = instanceId;
            notification.userId = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name());
            notification.isRead = "0";
            // The static insert runs only between open and close on the shared handler instance.
            dataBaseHandler.open();
            DataBaseHandler.insertorupdateNotification(notification);
            dataBaseHandler.close();

            generateNotification(this, msg, type, evtId, instanceId);

        }
    }

    /**
     * Create and show a simple notification containing the received GCM
     * message.
     *
     * @param context the application's context.
     * @param message message to be displayed.
     */
    private void generateNotification(Context context, String message, String type, String eventId, String instanceID) {
        int flags;
        Intent intent = null;
        PendingIntent pendingIntent;
        // The millisecond time is truncated to int and serves as both the request code and the
        // notification id, so notifications posted in different milliseconds stay separate.
        int requestCode = (int) Calendar.getInstance().getTimeInMillis();
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String appName = context.getString(R.string.app_name);
        // On Android O and later, setNotification replaces the "default" channel with the event id
        // channel.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "default")
                        .setSmallIcon(R.drawable.ic_stat_notify_msg)
                        .setContentTitle(appName)
                        .setContentText(message)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setSound(notificationSound)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setTicker(message);
        builder.setAutoCancel(true);
        // The order of checks matters: an app in the background goes to SplashScreen, the home
        // screen on top gets a broadcast, and anything else opens EventListActivity.
        if (isApplicationSentToBackground(context)) {
            intent = new Intent(context, SplashScreen.class);
            // With CLEAR_TOP, SINGLE_TOP hands the intent to an existing SplashScreen at the top
            // of the task instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("COMINGFROM", "PUSHMESSAGE");
            bundle.putString("PUSHMSGTYPE", type);
            bundle.putString("PUSHMSGEVENTID", eventId);
            bundle.putString("PUSHMSGINSTANCEID", instanceID);
            bundle.putString(String.valueOf((int) Calendar.getInstance().getTimeInMillis()), instanceID);
            intent.putExtras(bundle);
            // FLAG_UPDATE_CURRENT replaces the extras of a matching existing pending intent.
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
            builder.setContentIntent(pendingIntent);
            // The event id becomes the channel id. For chat pushes it is the empty string passed
            // in from onHandleWork.
            setNotification(context, requestCode, builder, message, eventId, appName);

        } else if (isApplicationMainActivity(context)) {
            intent = new Intent(context, MainHome_Activity.class);
            // In standard launch mode, CLEAR_TOP without SINGLE_TOP recreates an existing
            // MainHome_Activity with these extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("COMINGFROM", "PUSHMESSAGE");
            bundle.putString("PUSHMSGTYPE", type);
            bundle.putString("PUSHMSGEVENTID", eventId);
            bundle.putString("PUSHMSGINSTANCEID", instanceID);
            bundle.putString(String.valueOf((int) Calendar.getInstance().getTimeInMillis()), instanceID);
            intent.putExtras(bundle);
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
            builder.setContentIntent(pendingIntent);
            setNotification(context, requestCode, builder, message, eventId, appName);

            // An explicit broadcast to the home screen's receiver is sent only in this branch,
            // alongside the notification.
            Intent intent1 = new Intent(context, MainHome_Activity.NotificationReceiver.class);
            context.sendBroadcast(intent1);

        } else {
            // This branch covers a foreground process whose top activity is not the home screen,
            // or an empty task list.
            intent = new Intent(context, EventListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("COMINGFROM", "PUSHMESSAGE");
            bundle.putString("PUSHMSGTYPE", type);
            bundle.putString("PUSHMSGEVENTID", eventId);
            bundle.putString("PUSHMSGINSTANCEID", instanceID);
            bundle.putString(String.valueOf((int) Calendar.getInstance().getTimeInMillis()), instanceID);
            intent.putExtras(bundle);
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
            builder.setContentIntent(pendingIntent);
            setNotification(context, requestCode, builder, message, eventId, appName);
        }
    }

    /**
     * An instance method here, unlike the static copy in the Firebase service. Creating a channel
     * that already exists updates its name and description.
     */
    public void setNotification(Context context, int requestCode, NotificationCompat.Builder builder, String message, String channelId, String channelName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, a channel is needed to show the notification
        NotificationChannel channel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel(channelId, channelName, importance);
            // Each event's channel description becomes the text of its latest message.
            channel.setDescription(message);
            builder.setChannelId(channelId);
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            // Off and on durations in milliseconds alternate, beginning with a 100 ms wait.
            builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(channel);
        }

        //Show the notification to User's Notification bar
        notificationManager.notify(requestCode, builder.build());

    }

    /**
     * The result is true unless this app's process is running at foreground importance.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        // Shares MainHome_Activity's static check with the Firebase service.
        return MainHome_Activity.isApplicationSentToBackground(context);
    }

    /**
     * Looks only at the first running task. An empty list gives false, and the test is a substring
     * match on ".screens.MainHome_Activity". From Android 5.0 on, the list holds only the app's
     * own tasks.
     */
    public boolean isApplicationMainActivity(final Context context) {
        boolean isActivity = true;
        ActivityManager mngr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
        if (!(taskList.isEmpty())) {
            ComponentName topActivity = taskList.get(0).topActivity;
            String className = topActivity.getClassName();
            if (className.indexOf(".screens.MainHome_Activity") > -1) {
                isActivity = true;
            } else {
                isActivity = false;
            }
        } else {
            isActivity = false;
        }
        return isActivity;
    }

}
