package com.dradetor.library.SubFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dradetor.FYH.MainMenu;
import com.dradetor.FYH.R;
import com.dradetor.FYH.UserSteps;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.SharedPerferenceHelper;
import com.dradetor.library.data.RemindItem;
import com.dradetor.library.data.UserItem;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest extends UserSteps {

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) share().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String remindString(LocalDate date, String token) {
        return "0#" + date.getYear() + "#" + date.getMonthValue() + "#" + date.getDayOfMonth() + "#0#101#第101診#1001#王大明#心臟內科#12#7#" + token;
    }

    private static boolean remindedOnServer(String token, String key) {
        return server.getReminders().stream().anyMatch(r -> r.get("token").equals(token) && r.get("key").equals(key));
    }

    @Test
    public void aPushIsStoredPostedAndShownOnceAtTheNextStart() {
        FCMHelper service = Robolectric.setupService(FCMHelper.class);
        service.onMessageReceived(new RemoteMessage(Map.of("title", "門診異動", "message", "明日上午心臟內科停診")));

        String saved = new SharedPerferenceHelper(share(), "UserInfo.ini").getData("notification");
        assertTrue(saved.endsWith("#明日上午心臟內科停診#門診異動"));
        assertEquals("門診異動", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        Robolectric.buildActivity(MainMenu.class).setup();
        assertTrue(dialogShows("發佈日期:"));
        assertTrue(dialogShows("明日上午心臟內科停診"));
        dialog().findViewById(R.id.dissmiss).performClick();
        assertEquals("null", new SharedPerferenceHelper(share(), "UserInfo.ini").getData("notification"));

        dismissAll();
        Robolectric.buildActivity(MainMenu.class).setup();
        assertFalse(dialogShows("明日上午心臟內科停診"));
    }

    @Test
    public void aPushWithoutTitleIsOnlyPosted() {
        FCMHelper service = Robolectric.setupService(FCMHelper.class);
        service.onMessageReceived(new RemoteMessage(Map.of("message", "疫苗開打")));

        assertNull(new SharedPerferenceHelper(share(), "UserInfo.ini").getData("notification"));
        assertEquals("疫苗開打", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void theDeviceTokenIsSavedAndRegisteredWithTheSavedUsers() {
        UserItem user = new UserItem();
        user.setIdNumber("B220135795");
        user.setBirthday("0720825");
        share().setupItem.getUserItems().add(user);
        share().setupItem.save();

        waitUntil(() -> !ApplicationShare.getToken().equals("null"));
        String token = ApplicationShare.getToken();
        waitUntil(() -> server.getTokens().containsKey(token));
        assertTrue(server.getTokens().get(token).contains("B220135795"));
    }

    @Test
    public void theReminderAlarmPostsTheReminder() {
        RemindItem remindItem = new RemindItem();
        remindItem.parseRemindString(remindString(LocalDate.now().plusDays(3), "t"));
        share().remindHelper.remindListAdd(remindItem);

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) share().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(share(), fired);
        Intent opened = shadowOf((Application) share()).getNextStartedActivity();
        RemindNotification page = Robolectric.buildActivity(RemindNotification.class, opened).create().get();

        String text = notifications().get(0).extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text.contains("心臟內科王大明醫生，就診號為12"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void atStartPastRemindersAreDroppedAndAChangedTokenMovesTheOthers() {
        LocalDate future = LocalDate.now().plusDays(5);
        SharedPreferences preferences = share().getSharedPreferences(ApplicationShare.RemindFileName, Context.MODE_PRIVATE);
        preferences.edit().putString("remindList", remindString(LocalDate.now().minusDays(1), "old") + "\n").putString("token", "old").commit();
        RemindItem booked = new RemindItem();
        booked.parseRemindString(remindString(future, "old"));
        new RemindHelper("old", share(), ApplicationShare.RemindFileName).remindListAdd(booked);
        String key = booked.toKey();
        waitUntil(() -> remindedOnServer("old", key));
        preferences.edit().putString("token", "new").commit();

        RemindHelper remindHelper = new RemindHelper("new", share(), ApplicationShare.RemindFileName);

        assertEquals(1, remindHelper.getAllremind().size());
        assertEquals("new", remindHelper.getAllremind().get(0).getTokenString());
        waitUntil(() -> remindedOnServer("new", key) && !remindedOnServer("old", key));
        assertEquals(future.getDayOfMonth(), new RemindHelper("new", share(), ApplicationShare.RemindFileName).getAllremind().get(0).getDay());
    }

    @Test
    public void theBundledMemoIsUnpackedThenReplacedByTheServersMemo() throws Exception {
        startApp();
        File files = share().getFilesDir();
        assertTrue(new File(files, "doctor/floor_a1.jpg").exists());

        waitUntil(() -> share().getMemoList.getMemoItem().getRegisterOn().endsWith("（最新）"));
        assertTrue(new String(Files.readAllBytes(new File(files, "doctor/memo.txt").toPath()), "UTF-8").contains("（最新）"));
    }
}
