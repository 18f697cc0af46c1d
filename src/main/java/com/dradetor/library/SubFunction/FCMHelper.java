/*
 * Obtains the device's Firebase messaging token, stores it in shared preferences and registers it
 * through FMNotificationTool, together with each saved user's ID number and birthday. Incoming
 * data messages are shown as notifications. Tokens arrive by two paths: the one-argument
 * constructor initializes Firebase and calls logToken, whose success listener saves and registers
 * the token, while the system-created service receives refreshed tokens in onNewToken. Both paths
 * set deviceToken and end in register.
 */
package com.dradetor.library.SubFunction;

import static android.content.ContentValues.TAG;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dradetor.FYH.MainMenu;
import com.dradetor.FYH.R;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.SharedPerferenceHelper;
import com.dradetor.library.data.SetupItem;
import com.dradetor.library.data.UserItem;
import com.dradetor.library.network.NetworkHelper;
import com.dradetor.library.network.TaskParams;
import com.dradetor.library.network.TaskReturn;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收 FCM 推播，並將使用者的 token 與使用者的身分證字號、生日轉換成一組
 * JSONObject 物件送到主機端紀錄，讓主機端需要推播的時候可以推播告訴使用者。
 */
public class FCMHelper extends FirebaseMessagingService {

    /**
     * Set only by the one-argument constructor; logToken's success listener dereferences it to
     * reach shared preferences.
     */
    private Context context;
    final private String PreferencesFileName = "FMPreference";
    final private String PreferencesKey = "AppPreference";
    /**
     * Latest token from either logToken or onNewToken; stays null until one of them runs.
     */
    private String deviceToken;

    public FCMHelper() {
    }

    public FCMHelper(Context context) {
        // Firebase must be initialized before logToken asks for the instance ID, so this order is
        // required.
        FirebaseApp.initializeApp(context);
        this.context = context;
        logToken();
    }

    public void logToken() {

        // Asynchronous: the listener runs later on the main thread and only on success, so a
        // failed request registers nothing.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        deviceToken = instanceIdResult.getToken();
                        //儲存使用者裝置的ID
                        context.getSharedPreferences(ApplicationShare.RemindFileName, Context.MODE_PRIVATE).edit().putString("token", deviceToken).apply();
                        if (deviceToken != null){
                            register(deviceToken);
                        }
                        Log.d("token",deviceToken);
                    }
                });
    }

    /**
     * There are two scenarios when onNewToken is called:
     * 1) When a new token is generated on initial app startup
     * 2) Whenever an existing token is changed
     * Under #2, there are three scenarios when the existing token is changed:
     * A) App is restored to a new device
     * B) User uninstalls/reinstalls the app
     * C) User clears app data
     * */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token: " + token);
        // Each refreshed token goes straight to register, which reloads the saved users so the
        // server gets the current list.
        deviceToken = token;
        register(token);
    }

    /**
     * Data messages are handled here in onMessageReceived whether the app is in the foreground
     * or background. Notification messages are only received here when the app is in the
     * foreground.
    * */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // 接受的資料欄位  message title
        // 有 title 時將訊息記錄在 shared preference 裡
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            final SharedPerferenceHelper sharedPerferenceHelper = new SharedPerferenceHelper(this,"UserInfo.ini");
            // The saved record joins timestamp, message and title with #, with the timestamp
            // formatted as yyyy/MM/dd HH:mm. Without a title nothing is saved, and the message
            // text, possibly null, becomes the notification body.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.TAIWAN);
            String nowString = simpleDateFormat.format(new Date()) ;
            String saveData = remoteMessage.getData().get("message");
            String title = remoteMessage.getData().get("title");

            if (title != null) {
                sharedPerferenceHelper.saveItTo("notification", nowString + "#" + saveData + "#" + title);

                sendNotification(title);
            } else {
                sendNotification(saveData);
            }
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainMenu.class);
        // CLEAR_TOP reuses a running MainMenu and finishes the activities above it instead of
        // stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 is fixed, and FLAG_ONE_SHOT lets the pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String appName = getString(R.string.app_name);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                        .setContentTitle(appName)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                        .setSound(defaultSoundUri)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentIntent(pendingIntent);

        // BigTextStyle lets the expanded notification show a message body longer than the single
        // collapsed line.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notificationBuilder.setStyle(
                    new NotificationCompat.BigTextStyle()
                            .bigText(messageBody)
                            .setBigContentTitle(appName)
            );
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 必須設定 Notification Channel，否則在 API Level >= 26 中會發生 crash
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add another, so repeating this
            // on every notification leaves one channel.
            NotificationChannel mChannel = new NotificationChannel(channelId, "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The fixed notification id 0 means each new message replaces the previous notification
        // rather than adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Builds the register payload from the saved setup and hands it to FMNotificationTool, which
     * posts it on a background thread, so this returns before the server replies. For example,
     * with two saved users data holds two {userid, birthdate} objects; with none, data is an empty
     * array but the token is still sent.
     */
    public void register(String token) {

        SetupItem setupItem = new SetupItem();
        setupItem = setupItem.load();

        try {
            JSONObject json = new JSONObject();
            // Seconds since the epoch, truncated by integer division; e.g. 1,700,000,000,999 ms
            // gives 1,700,000,000.
            Long date = new Date().getTime() / 1000;
            json.put("type","register");
            json.put("key", date);

            JSONArray sendArray = new JSONArray();
            for (int i = 0;i<setupItem.getUserItems().size();i++) {

                UserItem userItem = setupItem.getUserItems().get(i);
                JSONObject object = new JSONObject();
                object.put("userid",userItem.getIdNumber());
                object.put("birthdate",userItem.getBirthday());
                sendArray.put(object);
            }

            json.put("token",token);
            json.put("osType",1);
            json.put("data",sendArray);

            nslog("Sent token to Server");
            FMNotificationTool.postToServer(json);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Skips null because Log.d does not accept a null message.
     */
    public void nslog(final String string) {
        if (string != null) {
            Log.d(this.getClass().getSimpleName(),string);
        }
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Posts the first map as request parameters with tag 101 and logs the server's response
     * message on HTTP 200, or a failure text otherwise. Any exception is caught and logged, so
     * nothing reaches the caller.
     */
    private class PostTokenToServer extends AsyncTask<HashMap<String, String> , Void, Void> {

        public void onPreExecute() {
        }

        @Override
        protected Void doInBackground(HashMap<String, String> ... hashMaps) {

            // Only the first map is used; extra arguments are ignored.
            final HashMap<String, String> token = hashMaps[0];

            TaskParams paramsObject = new TaskParams();
            paramsObject.setUrlString("http://203.0.113.21:8080/SISDBHServer/");
            paramsObject.setTag(101);
            paramsObject.setParams(token);
            try {
                TaskReturn responseObj = NetworkHelper.post(paramsObject);
                if (responseObj.getResponseCode() == HttpURLConnection.HTTP_OK ){
                    nslog(responseObj.getResponseMessage());
                } else{
                    nslog("token register false");
                }

            } catch (Exception e) {
                nslog("token register false " + e.getLocalizedMessage());
            }

        return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
