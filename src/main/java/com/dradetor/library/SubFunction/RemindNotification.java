/*
 * Turns a reminder text passed in the launching intent into a system notification, then closes
 * itself without showing a screen. The notification shows the app name as title and the text in a
 * custom layout and an expanded style, and tapping it opens MainMenu.
 */
package com.dradetor.library.SubFunction;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dradetor.FYH.MainMenu;
import com.dradetor.FYH.R;
import com.dradetor.library.data.CommandPool;

public class RemindNotification extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Requires the launching intent to carry extras; the text sits under
        // CommandPool.remindNotificationString.
        String ans = this.getIntent().getExtras().getString(CommandPool.remindNotificationString);

        // 點選提醒時開啟主選單
        Intent intent = new Intent(this, MainMenu.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The current time cast to int serves as the request code, so each reminder gets its own
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);

        String title = getString(R.string.app_name);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.custom_notification);
        contentView.setTextViewText(R.id.text, ans);
        mBuilder.setSmallIcon(R.drawable.ic_stat_name)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(ans)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
                .setContent(contentView)
                .setContentIntent(pendingIntent);

        // BigTextStyle lets long text show in full when the notification is expanded.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(ans)
                    .setBigContentTitle(title));
        }

        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the current time as the notification ID makes each reminder a separate entry
        // instead of replacing the last one.
        notificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());

        this.finish();

        super.onCreate(savedInstanceState);

    }
}
