/*
 * Fetches a patient's appointment list from the server in the background and delivers it, with a
 * status message, to a Callback on the main thread. The request has the same shape as the patient
 * lookup but uses type appointment_getlist. doInBackground fills isSuccessful, msg and
 * regQueryItemList, and onPostExecute passes them on.
 */
package com.dradetor.library.SubFunction;

import android.os.AsyncTask;

import com.dradetor.library.common.ZipUtils;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.FHCReturnItem;
import com.dradetor.library.data.PatientItem;
import com.dradetor.library.data.RegQueryItem;
import com.dradetor.library.network.NetworkHelper;
import com.dradetor.library.network.TaskParams;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class GetRegQuery {

    /**
     * Starts the task on AsyncTask's thread pool and returns immediately; a null callback is
     * skipped.
     */
    public static void bookingReader(final PatientItem patientItem, Callback callback) {
        BookingReader bookingReader = new BookingReader(patientItem, callback);
        bookingReader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface Callback {
        void getRegQueryDidFinish(boolean isSuccessful, String msg, ArrayList<RegQueryItem> regQueryItemList);
    }

    private static class BookingReader extends AsyncTask<Void, Void, Void> {
        private final PatientItem patientItem;
        private final Callback callback;

        private boolean isSuccessful = false;
        /**
         * Stays empty only when the server returns code 0 with at least one item; otherwise it
         * holds the no-data text, the failure text or the network error message.
         */
        private String msg = "";
        /**
         * Null unless the server answers with code 0, so callers must handle null on failure and
         * an empty list when there are no appointments.
         */
        private ArrayList<RegQueryItem> regQueryItemList;
        private FHCReturnItem result;

        private BookingReader(final PatientItem patientItem, Callback callback) {
            this.patientItem = patientItem;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String response;

            TaskParams taskParams = new TaskParams();
            taskParams.setUrlString("http://203.0.113.10:8080/SISDBHServer/");
            taskParams.setTag(101);

            try {
                JSONObject jsonObjectSend = new JSONObject();
                Date d = new Date();
                long epoch = d.getTime() / 1000;

                jsonObjectSend.put("type", "appointment_getlist");
                jsonObjectSend.put("key", epoch);

                JSONObject paraObject = new JSONObject();
                paraObject.put("userid", patientItem.getIdNumber());
                paraObject.put("birthdate", patientItem.getBirthday());
                jsonObjectSend.put("data", paraObject);

                response = NetworkHelper.postFHC("http://203.0.113.10:8080/SISDBHServer/", CommandPool.FHCId, ZipUtils.gzip(jsonObjectSend.toString()));
                String[] responses = response.split("\n");

                // The reply's final line is the gzipped payload; earlier lines are dropped.
                result = new FHCReturnItem(ZipUtils.gunzip(responses[responses.length-1]));

                if (result.getCode() == 0) {
                    regQueryItemList = new ArrayList<>();

                    // A code-0 reply with zero items still counts as success, but with an
                    // explanatory msg and an empty list.
                    if (result.getData().getRegQueryItems().length == 0) {
                        msg = "沒有掛號資料";
                    } else {
                        // 將 RegQueryItem 加到 regQueryItemList 裡
                        for (RegQueryItem regQueryItem : result.getData().getRegQueryItems()) {
                            regQueryItemList.add(regQueryItem);
                        }
                    }

                    isSuccessful = true;
                } else {
                    msg = "查詢掛號失敗，沒有查詢到掛號資料";
                    isSuccessful = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in building, sending or parsing the request ends here, with
                // isSuccessful still false and the network error text as msg.
                msg = CommandPool.NETWORK_ERR_MSG;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (callback != null) callback.getRegQueryDidFinish(isSuccessful, msg, regQueryItemList);
        }
    }
}
