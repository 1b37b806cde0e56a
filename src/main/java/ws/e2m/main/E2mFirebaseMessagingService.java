/*
 * Receives push messages from Firebase Cloud Messaging, turns them into display text, posts a
 * system notification, stores the message in the local notification table, and saves refreshed
 * registration tokens. onMessageReceived reads the event id, screen type, instance id, text and
 * time from the data map, then decodes the text. It passes these to generateNotification, which
 * picks a launch screen from the app's foreground state and hands the built notification to
 * setNotification. The same type and ids go both into the tap intent's extras and into the stored
 * Notification row.
 */
package ws.e2m.main;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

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
import ws.e2m.main.util.UtilClass;

/**
 * We can send notification in 2 ways
 * As a normal notification
 * As a data notification (which is a normal message send by FCMService)
 */
public class E2mFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Preferences helper, created anew for each message that has text; it is read only to stamp
     * the stored row with the logged-in user's id.
     */
    public AppPreferences pref;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        /*
         * The data payload carries the event id, screen type and instance id.
         * Twilio chat pushes (channel_sid) override them with the channel values.
         * A notification body, if present, replaces the message text.
         * */
        super.onMessageReceived(remoteMessage);

        // Every field starts as an empty string, so an absent key leaves an empty value in both
        // the intent extras and the stored row.
        String msg = "";
        String time = "";
        String evtId = "";
        String type = "";
        String instanceId = "";
        if (remoteMessage != null && remoteMessage.getData() != null && !remoteMessage.getData().isEmpty()) {

            if (remoteMessage.getData().containsKey("eventid")) {
                evtId = remoteMessage.getData().get("eventid");
            }

            if (remoteMessage.getData().containsKey("type")) {
                type = remoteMessage.getData().get("type");
            }

            if (remoteMessage.getData().containsKey("ID")) {
                instanceId = remoteMessage.getData().get("ID");
            }


            if (remoteMessage.getData().containsKey("message")) {
                msg = remoteMessage.getData().get("message");
            }

            if (remoteMessage.getData().containsKey("time")) {
                time = remoteMessage.getData().get("time");
            }

            // The fixed fallback text for a push with channel_sid and no twi_body makes sure such
            // a push always passes the non-blank check below and is shown and stored.
            if (remoteMessage.getData().containsKey("channel_sid")) {
                instanceId = remoteMessage.getData().get("channel_sid");

                if (remoteMessage.getData().containsKey("twi_body")) {
                    msg = remoteMessage.getData().get("twi_body");
                } else {
                    msg = "Twilio msg";
                }

                if(remoteMessage.getData().containsKey("channel_title")){
                    String channelTitle = remoteMessage.getData().get("channel_title");
                    if(!UtilClass.isNullOrBlank(channelTitle)) {
                        // The event id is the part of the channel title before the first '|'. For
                        // example, "123|General" gives "123". A title without '|' keeps whatever
                        // eventid the data map supplied.
                        int splitIndex = channelTitle.indexOf("|");
                        if (splitIndex != -1) {
                            evtId = channelTitle.substring(0, splitIndex);
                        }
                    }
                }

                type = "21";
            }
        }
        // This check runs after the data map is read, so a notification body also replaces
        // twi_body and its fallback.
        if (remoteMessage != null && remoteMessage.getNotification() != null
                && remoteMessage.getNotification().getBody() != null) {
            msg = remoteMessage.getNotification().getBody();
        }
        String messageTxt = "";
        if (null != msg && null != msg) {
            // First, the text is URL-decoded as UTF-8 and Java escapes are turned into characters.
            // For example, "Hi%20there" becomes "Hi there", and a literal '+' becomes a space. If
            // decoding throws, as on a '%' not followed by two hex digits, the fallback skips URL
            // decoding, unescapes the raw text and strips HTML markup.
            try {
                messageTxt = StringEscapeUtils.unescapeJava(URLDecoder.decode(msg, "UTF-8"));
            } catch (Exception ex) {
                messageTxt = Html.fromHtml(StringEscapeUtils.unescapeJava(new String(msg.getBytes(), Charset.forName("UTF-8")))).toString();

            }
        }

        System.out.println("FCM message received >> " + messageTxt + " time: " + time + " type: " + type + " EventId: " + evtId + " instanceID:" + instanceId);
        // Show and store only messages with text.
        if (messageTxt.trim().length() > 0) {
            // The notification is posted before the row is written, so it is already shown if the
            // database steps fail.
            generateNotification(this, messageTxt, type, evtId, instanceId);

            pref = new AppPreferences(this);
            DataBaseHandler dataBaseHandler = DataBaseHandler.getInstance(this);
            Notification notification = new Notification();
            notification.title = messageTxt;
            notification.dateTime = time;
            notification.screenId = type;
            notification.eventId = evtId;
            notification.Id = instanceId;
            notification.userId = pref.LoadPreferences(AppPreferences.Storage.CS_LOGIN_ID.name());
            // "0" stores the row as unread.
            notification.isRead = "0";
            // The static insert is called only between open and close on the instance returned by
            // getInstance.
            dataBaseHandler.open();
            DataBaseHandler.insertorupdateNotification(notification);
            dataBaseHandler.close();
        }
    }

    /**
     * Create and show a simple notification containing the received
     * message.
     *
     * @param context the application's context.
     * @param message message to be displayed.
     */
    private void generateNotification(Context context, String message, String type, String eventId, String instanceID) {
        int flags;
        Intent intent = null;
        PendingIntent pendingIntent;
        // The current millisecond time is cast to int, which keeps only its low 32 bits, so the
        // value can be negative. It serves as both the PendingIntent request code and the
        // notification id, so messages posted in different milliseconds get separate notifications
        // instead of replacing each other.
        int requestCode = (int) Calendar.getInstance().getTimeInMillis();
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String appName = context.getString(R.string.app_name);
        // The builder starts on channel "default". On Android O and later, setNotification
        // switches it to the event id's channel.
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
        // A tap dismisses the notification.
        builder.setAutoCancel(true);
        // Routing: an app in the background sends the tap to SplashScreen, MainHome_Activity on
        // top reopens it, anything else goes to EventListActivity. The background check must
        // come first, because the app's own task keeps its top activity while in the background.
        if (isApplicationSentToBackground(context)) {
            intent = new Intent(context, SplashScreen.class);
            // With CLEAR_TOP, SINGLE_TOP hands the intent to an existing SplashScreen at the top
            // of the task instead of starting another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            // These extras carry the same type, event id and instance id that go into the stored
            // row, and COMINGFROM marks the launch as coming from a push.
            bundle.putString("COMINGFROM", "PUSHMESSAGE");
            bundle.putString("PUSHMSGTYPE", type);
            bundle.putString("PUSHMSGEVENTID", eventId);
            bundle.putString("PUSHMSGINSTANCEID", instanceID);
            bundle.putString(String.valueOf((int) Calendar.getInstance().getTimeInMillis()), instanceID);
            intent.putExtras(bundle);
            // FLAG_UPDATE_CURRENT makes a matching existing pending intent take these new extras.
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
            pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
            builder.setContentIntent(pendingIntent);
            // The event id is passed as the channel id and the app name as the channel name, so on
            // Android O and later each event id gets its own channel.
            setNotification(context, requestCode, builder, message, eventId, appName);

        } else if (isApplicationMainActivity(context)) {
            intent = new Intent(context, MainHome_Activity.class);
            // Only CLEAR_TOP is set here. In standard launch mode, that finishes an existing
            // MainHome_Activity and starts a new one with these extras.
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

            // An explicit broadcast with no extras goes to MainHome_Activity's
            // NotificationReceiver, in addition to the notification.
            Intent intent1 = new Intent(context, MainHome_Activity.NotificationReceiver.class);
            context.sendBroadcast(intent1);

        } else {
            // This branch runs when the process is in the foreground but the top activity is not
            // the home screen, or when no task is returned.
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
     * Static, so it needs no service instance. Calling createNotificationChannel again with an
     * existing id updates that channel's name and description rather than adding a second channel.
     */
    public static void setNotification(Context context, int requestCode, NotificationCompat.Builder builder, String message, String channelId, String channelName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O on, a channel is needed to show the notification
        NotificationChannel channel;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            channel = new NotificationChannel(channelId, channelName, importance);
            // The latest message text becomes the channel description, so each event's channel
            // keeps the text of its most recent message.
            channel.setDescription(message);
            builder.setChannelId(channelId);
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            // Values alternate between off and on durations in milliseconds, starting with a 100
            // ms wait before the first vibration.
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
        // Delegates to the home screen's static check, which GCMIntentService also calls, so both
        // push paths use the same test.
        return MainHome_Activity.isApplicationSentToBackground(context);
    }

    /**
     * Returns true only when the top activity of the first running task has a class name
     * containing ".screens.MainHome_Activity", and false when the list is empty. From Android 5.0
     * on, getRunningTasks returns only the caller's own tasks.
     */
    public boolean isApplicationMainActivity(final Context context) {
        boolean isActivity = true;
        ActivityManager mngr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
        if (!(taskList.isEmpty())) {
            ComponentName topActivity = taskList.get(0).topActivity;
            String className = topActivity.getClassName();
            // This is a substring match, so a nested class such as "MainHome_Activity$Inner" also
            // counts.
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

    /**
     * The new token and the current app version are saved in the preferences from
     * getGCMPreferences. The token goes to the backend only when UtilClass has a user loaded;
     * otherwise it is only stored locally.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        System.out.println("Refresh token received");

        final SharedPreferences prefs = UtilClass.getGCMPreferences(this);
        int appVersion = UtilClass.getAppVersion(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", s);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously, so the stored token is in place before the backend call
        // starts.
        editor.commit();
        if (UtilClass.getInstance().user != null) {
            UtilClass.getInstance().sendRegistrationIdToBackend(this, UtilClass.getInstance().user.userID, s,
                    UtilClass.getInstance().getDeviceID(this));
        }

    }
}
