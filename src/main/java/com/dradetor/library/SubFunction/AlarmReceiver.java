/*
 * When the alarm broadcast arrives, opens the RemindNotification activity and copies the reminder
 * text extra onto it. The new-task flag is required because a receiver's context is not an
 * activity.
 */
package com.dradetor.library.SubFunction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradetor.library.data.CommandPool;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent notificationIntent = new Intent(context, RemindNotification.class);
        notificationIntent.putExtra(CommandPool.remindNotificationString,intent.getExtras().getString(CommandPool.remindNotificationString));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(notificationIntent);
    }
}
