/*
 * Books a slot the same way as the regular booking, but sends type appointment_add_temp. The
 * request also carries the patient's personal details: name, sex, birthdate, home and mobile
 * phone. booking starts a Booking task on the shared thread pool. doInBackground builds and gzips
 * the request, posts it, decodes the last reply line, and derives a success flag and message from
 * the returned visit number. onPostExecute then passes the flag, message, visit number and the
 * original schedule item to the callback on the main thread.
 */
package com.dradetor.library.SubFunction;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dradetor.library.common.ZipUtils;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.PatientItem;
import com.dradetor.library.data.ScheduleItem;
import com.dradetor.library.network.NetworkHelper;
import com.dradetor.library.network.TaskParams;

import java.util.Date;

import org.json.JSONObject;

public class GetDoRegFirst {
    public interface Callback {
        /**
         * The schedule item is echoed back unchanged, so a caller running several bookings can
         * tell which slot each result belongs to.
         */
        void getDoRegFirstDidFinish(boolean isSuccess, String msg, int REG_VISITNO, ScheduleItem scheduleItem);
    }
    public static void booking(PatientItem patientItem, ScheduleItem scheduleItem, Callback callback) {
        Booking task = new Booking(patientItem, scheduleItem, callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private static class Booking extends AsyncTask<Void, Void, Void> {
        private boolean isSuccessful = false;
        private String msg = "";
        private final PatientItem patientItem;
        private final ScheduleItem scheduleItem;
        /**
         * Remains 0 when the reply is never parsed that far, which the callback receives as the
         * visit number on failure.
         */
        private int REG_VISITNO;
        private final Callback callback;
        private Booking(PatientItem patientItem, ScheduleItem scheduleItem, Callback callback) {
            this.patientItem = patientItem;
            this.scheduleItem = scheduleItem;
            this.callback = callback;
        }
        @Override
        protected Void doInBackground(Void... lvoid) {
            String hospitalURL = "http://203.0.113.1:8080/SISDBHServer/";
            TaskParams tp = new TaskParams();
            tp.setUrlString(hospitalURL);
            tp.setTag(101);
            try {
                JSONObject jobjAdd = new JSONObject();
                Date now = new Date();
                // Key in whole seconds: a clock of 1700000000999 ms yields 1700000000.
                long key = now.getTime() / 1000;
                jobjAdd.put("type", "appointment_add_temp");
                jobjAdd.put("key", key);
                JSONObject jobjData2 = new JSONObject();
                jobjData2.put("userid", patientItem.getIdNumber());
                jobjData2.put("birthdate", patientItem.getBirthday());
                jobjData2.put("REG_VISITDT", scheduleItem.getSCD_VISITDT());
                jobjData2.put("REG_SHIFTNO", scheduleItem.getSCD_SHIFTNO());
                jobjData2.put("REG_ROOMNO", scheduleItem.getSCD_ROOMNO());
                jobjData2.put("REG_SECTNO", scheduleItem.getSCD_SECTNO());
                jobjData2.put("REG_DOCCD", scheduleItem.getSCD_EMPNO());
                jobjData2.put("REG_KNDKIND", scheduleItem.getSCD_KNDKIND());
                // The TPT_ fields add the patient's own details to the slot fields. The birthday
                // goes out twice, once as birthdate and once as TPT_BIRTHDATE.
                jobjData2.put("TPT_NAME", patientItem.getName());
                jobjData2.put("TPT_SEX", patientItem.getGender());
                jobjData2.put("TPT_BIRTHDATE", patientItem.getBirthday());
                jobjData2.put("TPT_HOMETELNO", patientItem.getTelephone());
                jobjData2.put("TPT_MOBILETELNO", patientItem.getMobile());
                jobjAdd.put("data", jobjData2);
                String authKey = CommandPool.FHCId;
                String postString = NetworkHelper.postFHC(hospitalURL, authKey, ZipUtils.gzip(jobjAdd.toString()));
                // Only the final line of the reply is decoded. Earlier lines are ignored, and
                // split drops trailing empty strings, so a closing newline is harmless.
                String[] arrResult = postString.split("\n");
                // 回應的最後一行是壓縮後的 JSON
                int jsonIndex = arrResult.length - 1;
                String resultJson = ZipUtils.gunzip(arrResult[jsonIndex]);
                JSONObject jsonObj = new JSONObject(resultJson);
                if (jsonObj.getInt("code") == 0) {
                    JSONObject jobjData = jsonObj.getJSONObject("data");
                    REG_VISITNO = jobjData.getInt("REG_VISITNO");
                    msg = jobjData.getString("REG_RESPONSE");
                    // Only a positive number counts as a booking. Zero gets a fixed "unknown
                    // outcome" message. A negative number keeps whatever REG_RESPONSE text the
                    // server sent.
                    if (REG_VISITNO > 0)
                        msg = String.format("本次預約已經完成，%s。", msg);
                    else if (REG_VISITNO == 0)
                        msg = "目前發生網路問題，無法確定是否已經掛號完成，請使用\"查詢掛號\"功能檢查是否已經完成 Code=0。";
                    // A negative number with empty server text gets a message that embeds the
                    // code, e.g. -2 produces a message ending in Code=-2.
                    if (TextUtils.isEmpty(msg) && REG_VISITNO < 0)
                        msg = String.format("目前發生網路問題，無法確定是否已經掛號完成，請使用\"查詢掛號\"功能檢查是否已經完成 Code=%d。", REG_VISITNO);
                    // Derived only from the visit number, so non-empty server text with a number
                    // of zero or less still reports failure.
                    isSuccessful = REG_VISITNO > 0;
                }
                else {
                    isSuccessful = false;
                    msg = "目前發生網路問題，無法確定是否已經掛號完成，請稍後再試";
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                // The failure message points the user to the registration query, since the request
                // may have reached the server before the error.
                msg = "目前發生網路問題，無法確定是否已經掛號完成，請使用\"查詢掛號\"功能檢查是否已經完成。";
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Called on the main thread once doInBackground returns. Nothing is reported if the
            // callback is null.
            if (callback != null) callback.getDoRegFirstDidFinish(isSuccessful, msg, REG_VISITNO, scheduleItem);
        }
    }
}
