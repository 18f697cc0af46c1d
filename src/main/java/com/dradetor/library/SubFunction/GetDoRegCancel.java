/*
 * Cancels an existing appointment by posting a gzip-compressed JSON request of type
 * appointment_cancelIt on a worker thread. The registration is identified by the patient's id and
 * birthdate plus the visit date and record number taken from a queried registration. cancel starts
 * a Cancel task. Its doInBackground posts the request, decodes the last reply line and maps the
 * returned cancellation code to a success flag and message, which onPostExecute passes to the
 * callback on the main thread.
 */
package com.dradetor.library.SubFunction;

import android.os.AsyncTask;

import com.dradetor.library.common.ZipUtils;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.PatientItem;
import com.dradetor.library.data.RegQueryItem;
import com.dradetor.library.network.NetworkHelper;
import com.dradetor.library.network.TaskParams;

import java.util.Date;

import org.json.JSONObject;

public class GetDoRegCancel {
    public interface Callback {
        void getDoRegCancelDidFinish(boolean isSuccess, String msg);
    }
    public static void cancel(PatientItem patientItem, RegQueryItem regQueryItem, Callback callback) {
        Cancel cancel = new Cancel(patientItem, regQueryItem, callback);
        // Uses the shared thread pool, so a cancellation does not wait behind other AsyncTasks
        // queued on the serial executor.
        cancel.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private static class Cancel extends AsyncTask<Void, Void, Void> {
        private boolean isSuccessful = false;
        private String msg = "";
        private final PatientItem patientItem;
        private final RegQueryItem regQueryItem;
        /**
         * Server cancellation code: positive means cancelled and zero means the outcome is
         * unknown. For a negative code the server's reason is kept as the message.
         */
        private int REG_CANCODE;
        private final Callback callback;
        public Cancel(PatientItem patientItem, RegQueryItem regQueryItem, Callback callback) {
            this.patientItem = patientItem;
            this.regQueryItem = regQueryItem;
            this.callback = callback;
        }
        @Override
        protected Void doInBackground(Void... lvoid) {
            String hospitalURL = "http://203.0.113.1:8080/SISDBHServer/";
            TaskParams tp = new TaskParams();
            tp.setUrlString(hospitalURL);
            tp.setTag(101);
            try {
                JSONObject jobj = new JSONObject();
                Date now = new Date();
                // Whole seconds since the epoch, obtained by integer division of the millisecond
                // clock.
                long key = now.getTime()/1000;
                jobj.put("type", "appointment_cancelIt");
                jobj.put("key", key);
                JSONObject jobjData2 = new JSONObject();
                jobjData2.put("userid", patientItem.getIdNumber());
                jobjData2.put("birthdate", patientItem.getBirthday());
                jobjData2.put("REG_VISITDT", regQueryItem.getREG_VISITDT());
                jobjData2.put("REG_RECNO", regQueryItem.getREG_RECNO());
                jobj.put("data", jobjData2);
                String authKey = CommandPool.FHCId;
                String postString = NetworkHelper.postFHC(hospitalURL, authKey, ZipUtils.gzip(jobj.toString()));
                // The compressed JSON is the last element after splitting. Trailing empty strings
                // are dropped, so a final newline does not produce an empty last element.
                String[] arrResult = postString.split("\n");
                // 回應的最後一行是壓縮後的 JSON
                int jsonIndex = arrResult.length - 1;
                String resultJson = ZipUtils.gunzip(arrResult[jsonIndex]);
                JSONObject jsonObj = new JSONObject(resultJson);
                if (jsonObj.getInt("code") == 0) {
                    JSONObject jobjData = jsonObj.getJSONObject("data");
                    REG_CANCODE = jobjData.getInt("REG_CANCODE");
                    msg = jobjData.getString("REG_CANREASON");
                    // Success is set first and withdrawn below for codes of zero or less, so only
                    // a positive REG_CANCODE reports success.
                    isSuccessful = true;
                    if (REG_CANCODE > 0) msg = "本次預約已經取消。";
                    else if (REG_CANCODE == 0) {
                        isSuccessful = false;
                        msg = "目前發生網路問題，無法確定是否已經完成取消掛號，請使用\"查詢掛號\"功能檢查是否已經完成 Code=0。";
                    }
                    else if (REG_CANCODE < 0) {
                        isSuccessful = false;
                    }
                }
                else {
                    isSuccessful = false;
                    // A non-zero top-level code means the server rejected the request, so the user
                    // is told to retry rather than to check the registration.
                    msg = "取消掛號時發生錯誤，可能是網路問題，請稍後再試。";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // isSuccessful is still false at this point, because the only place that sets it
                // true comes after every call that can throw.
                msg = "目前發生網路問題，無法確定是否已經完成取消掛號，請使用\"查詢掛號\"功能檢查是否已經完成。";
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Delivered on the main thread. Only the flag and message are passed, not the
            // cancellation code.
            if (callback != null) callback.getDoRegCancelDidFinish(isSuccessful, msg);
        }
    }
}
