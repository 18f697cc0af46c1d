/*
 * Keeps appointment reminders in step across three places: a newline-separated list in
 * SharedPreferences, wake-up alarms set through AlarmManager, and a remote reminder service that
 * receives gzipped JSON. The constructor loads the stored list, drops reminders whose day has
 * passed, re-arms alarms for the rest and re-registers remotely any reminder whose token differs
 * from the current push ID. remindListAdd, remindListRemove and addRemindData then change the
 * in-memory list and rewrite the stored one, while the nested AsyncTasks post remind_add and
 * remind_del requests.
 */
package com.dradetor.library.SubFunction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.ZipUtils;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.FHCReturnItem;
import com.dradetor.library.data.RemindItem;
import com.dradetor.library.network.NetworkHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class RemindHelper {
    private final Context context;
    private final String sharePreferencesName;
    /**
     * Preference key holding the whole reminder list as one string, one reminder per line.
     */
    private final String PreferencesKey = "remindList";
    /**
     * Starts as the constructor argument but is replaced by the stored token value when the
     * preferences hold one; every added or removed reminder is stamped with it.
     */
    private String pushID;

    private ArrayList<RemindItem> allremind;
    /**
     * Rebuilt from allremind on each getAllRemindMap call; only its keys matter, and the values
     * are empty strings.
     */
    private HashMap<String, String> allRemindMap = new HashMap<>();

    public RemindHelper(final String pushID, final Context context, final String sharePreferencesName) {
        this.pushID = pushID;
        this.context = context;
        this.sharePreferencesName = sharePreferencesName;

        // Loading happens in the constructor, so creating a helper can already reschedule alarms,
        // start network tasks and rewrite preferences.
        remindListReader();
    }

    private void remindListReader() {
        allremind = new ArrayList<>();

        SharedPreferences sharedPreferences = context.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE);

        // The default "null" marks a missing list; the endsWith test below treats any stored value
        // ending in that text as empty.
        String remindListString = sharedPreferences.getString(PreferencesKey, "null");
        pushID = sharedPreferences.getString("token", pushID);

        if(!remindListString.endsWith("null")){
            String[] remindLines = remindListString.split("\n");

            for (final String remindLine : remindLines) {
                // Lines without a # are skipped, such as blank lines.
                if (0 <= remindLine.indexOf("#")) {
                    RemindItem remindItem = new RemindItem();
                    remindItem.parseRemindString(remindLine);
                    allremind.add(remindItem);
                }
            }
        }


        boolean dirty = false;

        Calendar mCalendar = Calendar.getInstance(Locale.TAIWAN);
        final int mYear = mCalendar.get(Calendar.YEAR);    //於系統時間取得目前年
        final int mMonth = mCalendar.get(Calendar.MONTH)+1; //於系統時間取得目前月
        final int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);    //於系統時間取得目前日

        // Packs a date into one comparable int: year Y, month 3, day 5 gives Y*1000000 + 3005, so
        // comparing the ints orders by year, then month, then day.
        int now = mYear * 1000000 + mMonth * 1000 + mDay;
        for (int i = 0; i < allremind.size(); ++i) {
            int year = allremind.get(i).getYear();
            // Years below 1000 are shifted by 1911, so 100 becomes 2011 and both forms compare on
            // the same scale.
            if (year < 1000) year += 1911;
            int temp = year * 1000000 + allremind.get(i).getMonth() * 1000 + allremind.get(i).getDay();
            // A reminder dated before today is dropped, while one for today is kept.
            if (temp < now) {
                // 移除原 item
                allremind.remove(i);
                // Stepping back keeps the loop from skipping the element that slid into index i
                // after the removal.
                i--;

                // 記下 dirty
                dirty = true;
                continue;
            }

            // 判斷 remind notification 是否過期
            if (temp >= now) {
                // 取代local notification
                localNotificationCreate(allremind.get(i));

                if (!allremind.get(i).getTokenString().equals(pushID)) {
                    Log.d("sam", "pushID is changed, old is " + allremind.get(i).getTokenString() + "new is " + pushID);

                    // 取代遠端提醒
                    // 移除舊有的的 remind item ，再新增
                    // The remove runs later on its own copy, so it still sends the old token.
                    RemindItem oldItem = new RemindItem();
                    oldItem.parseRemindString(allremind.get(i).toRemindString());
                    // execute queues these tasks on AsyncTask's serial executor, so the removal
                    // with the old token is posted before the add with the new one.
                    remoteRemindListRemove(oldItem);
                    allremind.get(i).setTokenString(pushID);
                    remoteRemindListAdd(allremind.get(i));

                    // 記下需要存檔
                    dirty = true;
                }
            }
        }

        // 有變動時存檔
        if (dirty) remindListWriter();
    }

    /**
     * Rewrites the whole stored list from allremind, one toRemindString line each with a trailing
     * newline; apply saves asynchronously.
     */
    private void remindListWriter() {
        final StringBuilder remindListBuilder = new StringBuilder();

        for (int i = 0; i < allremind.size(); ++i) {
            remindListBuilder.append(allremind.get(i).toRemindString());
            remindListBuilder.append("\n");
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(sharePreferencesName, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(PreferencesKey, remindListBuilder.toString()).apply();
    }

    /**
     * Stamps the item with the current push ID, saves the list, schedules its local alarm and
     * posts it remotely; it does not check for duplicates and always returns true.
     */
    public boolean remindListAdd(RemindItem remindItem) {
        remindItem.setTokenString(pushID);
        allremind.add(remindItem);
        remindListWriter();

        // 設定本地提醒
        localNotificationCreate(remindItem);

        // 傳給遠端提醒
        remoteRemindListAdd(remindItem);
        return true;
    }

    private void remoteRemindListAdd(RemindItem remindItem) {
        CreateRemoteNotification createRemoteNotification = new CreateRemoteNotification();
        createRemoteNotification.execute(remindItem);
    }

    /**
     * Posts a remind_add request for the first item passed to execute; any further items are
     * ignored.
     */
    public class CreateRemoteNotification extends AsyncTask<RemindItem, Void, Void> {
        @Override
        public void onPreExecute() {}

        @Override
        protected Void doInBackground(RemindItem... remindItems) {
            String response ;

            try {
                JSONObject jsonObjectSend = new JSONObject();

                Date d = new Date();
                long epoch = d.getTime() / 1000;
                jsonObjectSend.put("type", "remind_add");
                jsonObjectSend.put("key", epoch);

                JSONObject paraObject = new JSONObject();

                int type = 1;
                paraObject.put("type", type);
                paraObject.put("key", remindItems[0].toKey());
                paraObject.put("token", remindItems[0].getTokenString());
                paraObject.put("room", remindItems[0].getRoomName());
                paraObject.put("deptName", remindItems[0].getDeptName());
                paraObject.put("doctorName", remindItems[0].getDocName());
                paraObject.put("visitNo", remindItems[0].getRegisterNo());
                paraObject.put("remindNo", remindItems[0].getRemindNo());

                jsonObjectSend.put("data", paraObject);

                response = NetworkHelper.postFHC(ApplicationShare.getCommonList().getRemindUrl(0), CommandPool.FHCId, ZipUtils.gzip(jsonObjectSend.toString()));
                // Network and parse errors are printed and swallowed, so a failed remote add
                // leaves the local list and alarm in place.
                nslog(response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Posts a remind_del request for the first item passed; the parsed reply is not examined, so
     * only an exception signals trouble, and it is only printed.
     */
    public class cancalRemoteNotification extends AsyncTask<RemindItem, Void, Void> {
        @Override
        public void onPreExecute() {}

        @Override
        protected Void doInBackground(RemindItem... remindItems) {
            String response ;

            try {
                JSONObject jsonObjectSend = new JSONObject();

                Date d = new Date();
                long epoch = d.getTime() / 1000;
                jsonObjectSend.put("type", "remind_del");
                jsonObjectSend.put("key", epoch);

                JSONObject paraObject = new JSONObject();

                int type = 1;
                paraObject.put("type", type);
                paraObject.put("key", remindItems[0].toKey());
                paraObject.put("token", remindItems[0].getTokenString());
                paraObject.put("room", remindItems[0].getRoomName());
                paraObject.put("deptName", remindItems[0].getDeptName());
                paraObject.put("doctorName", remindItems[0].getDocName());
                paraObject.put("visitNo", remindItems[0].getRegisterNo());
                paraObject.put("remindNo", remindItems[0].getRemindNo());
                jsonObjectSend.put("data", paraObject);

                response = NetworkHelper.postFHC(ApplicationShare.getCommonList().getRemindUrl(0), CommandPool.FHCId, ZipUtils.gzip(jsonObjectSend.toString()));
                String[] responses = response.split("\n");
                new FHCReturnItem(ZipUtils.gunzip(responses[responses.length-1]));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Stamps the argument with the current push ID, then removes every stored item whose
     * toCheckString equals its own; the alarm and remote entry are cancelled even when nothing
     * matched.
     */
    public boolean remindListRemove(RemindItem remindItem) {
        remindItem.setTokenString(pushID);
        for (int i = 0; i < allremind.size(); ++i) {
            if (remindItem.toCheckString().equals(allremind.get(i).toCheckString()))
                allremind.remove(i--);
        }

        // 移除本地提醒
        localNotificationRemove(remindItem);

        // 移除遠端提醒
        remoteRemindListRemove(remindItem);

        remindListWriter();
        return true;
    }

    private void remoteRemindListRemove(RemindItem remindItem) {
        cancalRemoteNotification cancalRemoteNotification = new cancalRemoteNotification();
        cancalRemoteNotification.execute(remindItem);
    }

    /**
     * Schedules a wake-up alarm on the appointment day at an hour set by its session, but only if
     * that moment is still in the future; it always returns true.
     */
    private boolean localNotificationCreate(RemindItem remindItem) {
        int year = remindItem.getYear();
        if (year < 1000) year += 1911;

        // 設定日期
        Calendar mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, remindItem.getMonth() - 1);
        mCalendar.set(Calendar.DAY_OF_MONTH, remindItem.getDay());

        // 設定時段，依不同時段有不同的提醒時間
        int time = remindItem.getTime();
        // Session index 0, 1 or 2 picks 8:00, 12:00 or 17:00; any other index throws
        // ArrayIndexOutOfBoundsException.
        int[] hour = new int[]{8, 12, 17};
        mCalendar.set(Calendar.HOUR_OF_DAY, hour[time]);

        // 設定為整點
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);

        String text = String.format(Locale.TAIWAN
                , "提醒您今日(%d/%d)預約掛號的資訊為%s%s醫生，就診號為%d"
                , remindItem.getMonth()
                , remindItem.getDay()
                , remindItem.getDeptName()
                , remindItem.getDocName()
                , remindItem.getRegisterNo()
        );

        // Taiwan time
        final Calendar nowCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Taipei"));
        long nowMillis = nowCalendar.getTimeInMillis(); // 將nowCalendar轉換成 ms 單位

        // 本地端提醒時間(ms)
        long remindMillis = mCalendar.getTimeInMillis(); // 將mCalendar轉換成 ms 單位

        if (remindMillis > nowMillis) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.putExtra(CommandPool.remindNotificationString, text);

            // The request code from toLocalRemindID identifies the alarm: rescheduling the same
            // item replaces its earlier alarm, and localNotificationRemove rebuilds the same
            // PendingIntent to cancel it.
            final PendingIntent pi = PendingIntent.getBroadcast(context, remindItem.toLocalRemindID(), intent, 0);

            AlarmManager am;
            am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            am.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pi);
        }

        return true;
    }

    /**
     * Rebuilds the PendingIntent with the same target and request code that
     * localNotificationCreate used, so AlarmManager.cancel drops the matching alarm; nothing
     * happens if none was set.
     */
    private boolean localNotificationRemove(RemindItem remindItem) {
        String text = String.format(Locale.TAIWAN
                , "提醒您今日(%d/%d)預約掛號的資訊為%s%s醫生，就診號為%d"
                , remindItem.getMonth()
                , remindItem.getDay()
                , remindItem.getDeptName()
                , remindItem.getDocName()
                , remindItem.getRegisterNo()
        );

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(CommandPool.remindNotificationString, text);

        final PendingIntent pi = PendingIntent.getBroadcast(context, remindItem.toLocalRemindID(), intent, 0);

        // 取消提醒
        AlarmManager am;
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);

        return true;
    }

    public String getPushID() {
        return pushID;
    }

    public void setPushID(String pushID) {
        this.pushID = pushID;
    }

    public ArrayList<RemindItem> getAllremind() {
        // Returns the live list, so changes by the caller alter what remindListWriter saves next.
        return allremind;
    }

    public void setAllremind(ArrayList<RemindItem> allremind) {
        this.allremind = allremind;
    }

    public HashMap<String, String> getAllRemindMap() {
        // Clearing first means items removed from allremind do not linger as keys.
        allRemindMap.clear();

        for (RemindItem remindItem: allremind) {
            allRemindMap.put(remindItem.toCheckString(), "");
        }

        return allRemindMap;
    }

    public void setAllRemindMap(HashMap<String, String> allRemindMap) {
        this.allRemindMap = allRemindMap;
    }

    /**
     * Adds only items whose toCheckString is not yet stored; because the map is rebuilt for each
     * input item, duplicates within the same input are added only once.
     */
    public void addRemindData(final ArrayList<RemindItem> remindItemInputArrayList) {
        for (RemindItem remindItem: remindItemInputArrayList) {
            if (getAllRemindMap().get(remindItem.toCheckString()) == null) {
                // 如果沒找到該remindItem則新增
                // 判斷 remindItem 的 remindNo
                int registerNo = remindItem.getRegisterNo();

                // The remind number is five less than the visit number but at least 1: visit 12
                // gives 7, and visits 1 through 5 give 1.
                if (registerNo < 6)
                    remindItem.setRemindNo(1);
                else
                    remindItem.setRemindNo(registerNo-5);

                remindListAdd(remindItem);
            }
        }
    }

    public void nslog(String msg) {
    }
}
