/*
 * Looks up one patient's record on the server off the main thread and hands the outcome to a
 * Callback supplied by the caller. query builds a Query task and runs it on AsyncTask's shared
 * thread pool. doInBackground posts the request and stores the parsed result in fields, and
 * onPostExecute, which AsyncTask runs on the main thread, reads those fields to call back.
 */
package com.dradetor.library.SubFunction;

import android.os.AsyncTask;

import com.dradetor.library.common.ZipUtils;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.FHCReturnItem;
import com.dradetor.library.data.PatQueryItem;
import com.dradetor.library.data.PatientItem;
import com.dradetor.library.network.NetworkHelper;
import com.dradetor.library.network.TaskParams;

import java.util.Date;

import org.json.JSONObject;

public class GetPatQuery {

    /**
     * Returns at once and the callback fires later; a null callback is allowed and is simply
     * skipped.
     */
    public static void query(final PatientItem patientItem, Callback callback) {
        Query query = new Query(patientItem, callback);
        query.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface Callback {
        void getPatQueryDidFinish(boolean isSuccessful, PatQueryItem patQueryItem);
    }

    private static class Query extends AsyncTask<Void, Void, Void> {
        private final PatientItem patientItem;
        private final Callback callback;

        private PatQueryItem patQueryItem;
        private FHCReturnItem result;
        /**
         * Stays false unless the server answers with code 0, so any exception in doInBackground
         * reports failure with a null patQueryItem.
         */
        private boolean isSuccessful = false;

        private Query(final PatientItem patientItem, Callback callback) {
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

                jsonObjectSend.put("type", "checkPTInfo");
                // The key is the current time in whole seconds, e.g. 1,500,000 ms becomes 1500.
                jsonObjectSend.put("key", epoch);

                JSONObject paraObject = new JSONObject();
                paraObject.put("userid", patientItem.getIdNumber());
                paraObject.put("birthdate", patientItem.getBirthday());
                jsonObjectSend.put("data", paraObject);

                response = NetworkHelper.postFHC("http://203.0.113.10:8080/SISDBHServer/", CommandPool.FHCId, ZipUtils.gzip(jsonObjectSend.toString()));
                // Only the last line of the response is unzipped and parsed, so any preceding
                // lines are ignored.
                String[] responses = response.split("\n");

                result = new FHCReturnItem(ZipUtils.gunzip(responses[responses.length-1]));

                if (result.getCode() == 0) {
                    patQueryItem = result.getData().getPatQueryItem();
                    isSuccessful = true;
                } else {
                    isSuccessful = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (callback != null) callback.getPatQueryDidFinish(isSuccessful, patQueryItem);
        }
    }
}
