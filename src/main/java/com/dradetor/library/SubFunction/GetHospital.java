/*
 * Fetches the list of hospitals over SOAP. The request body is filled from the
 * tcmg/GetHospital.xml template and posted with a certificate name as its auth key. On an HTTP OK,
 * the JSON text between the GetHospitalResult tags is parsed into a TcmgReturnItem. Its entries
 * are converted to HospitalItem objects and placed in fixed slots chosen by hospital name. Success
 * is reported only when every slot of the result-sized list is filled; otherwise the callback gets
 * false and a null list.
 */
package com.dradetor.library.SubFunction;

import android.os.AsyncTask;

import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.HospitalItem;
import com.dradetor.library.data.TcmgReturnItem;
import com.dradetor.library.network.NetworkHelper;
import com.dradetor.library.network.TaskParams;
import com.dradetor.library.network.TaskReturn;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GetHospital {
    public interface Callback {
        void getHospitalDidFinish(boolean isSuccess, List<HospitalItem> hospitalItemList);
    }
    /**
     * An instance method that keeps no state on the GetHospital object. All results live in the
     * GetData task.
     */
    public void startToGetData(Callback callback) {
        GetData task = new GetData(callback);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private static class GetData extends AsyncTask<Void, Void, Void> {
        private boolean isSuccessful = false;
        /**
         * Stays null on any failure, so the callback receives false together with a null list.
         */
        private List<HospitalItem> hospitalItemList;
        private final Callback callback;
        private GetData(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... p) {
            String hospitalURL = "http://203.0.113.1:8080/SISDBHServer/";
            TaskParams tp = new TaskParams();
            tp.setUrlString(hospitalURL);
            tp.setTag(101);
            try {
                HashMap<String, String> parameter = new HashMap<>();
                parameter.put("language", "zh-TW");
                parameter.put("authKey", "");
                String postString = CommonList.getXMLString("tcmg/GetHospital.xml", parameter);
                String authKey = CommandPool.SOAP_CER_FILE_NAME;
                TaskReturn ret = NetworkHelper.postSOAP(tp, postString, authKey);
                // Any status other than HTTP OK skips parsing and leaves the failure result
                // without an exception.
                if (ret.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    postString = ret.getResponseMessage();
                    String postResult = "GetHospitalResult";
                    // If the opening tag is missing, the split yields a single element, and
                    // indexing element 1 throws. That exception is caught below and reported as
                    // failure.
                    String[] resultString = postString.split("<" + postResult + ">");
                    String[] dataFinalResult = resultString[1].split("</" + postResult + ">");
                    String jsonResult = dataFinalResult[0];
                    Gson gson = new Gson();
                    TcmgReturnItem tcmgReturnItem = gson.fromJson(jsonResult, TcmgReturnItem.class);
                    // Only the exact string Y counts as success. Any other value leaves the result
                    // as failure.
                    if (tcmgReturnItem.getIsSuccess().equals("Y")) {
                        // 依醫院名稱固定排列順序
                        List<HospitalItem> hospitalList = Arrays.asList(new HospitalItem[tcmgReturnItem.getResultList().size()]);
                        for (HashMap<String, String> hashItem : tcmgReturnItem.getResultList()) {
                            String itemJson = gson.toJson(hashItem);
                            HospitalItem hospitalItem = gson.fromJson(itemJson, HospitalItem.class);
                            String hospitalName = hospitalItem.getHospitalName();
                            // A name containing the first marker goes to slot 0 and one containing
                            // the second goes to slot 1. Any other name is dropped, and a later
                            // match overwrites an earlier one in the same slot. With only one
                            // returned entry, writing slot 1 throws IndexOutOfBoundsException,
                            // which is caught below.
                            if (hospitalName.contains("天晟")) {
                                hospitalList.set(0, hospitalItem);
                            }
                            else if (hospitalName.contains("楊梅天成")) {
                                hospitalList.set(1, hospitalItem);
                            }
                        }
                        int numberOfHospital = 0;
                        for (HospitalItem hospitalItem : hospitalList) {
                            if (hospitalItem != null)
                                numberOfHospital++;
                        }
                        // Counts the filled slots. Two entries matching one marker each give 2 ≥ 2
                        // and succeed. Two entries that both match the first marker give 1 and
                        // fail. With more than two entries, slots beyond 1 stay null, so the call
                        // fails.
                        if (numberOfHospital >= hospitalList.size()) {
                            isSuccessful = true;
                            hospitalItemList = hospitalList;
                        }
                    }
                }
            }
            catch (Exception e) {
                // Any exception leaves isSuccessful false and hospitalItemList null for the
                // callback.
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if (callback != null) {
                // Runs on the main thread after doInBackground. Nothing is reported if the
                // callback is null.
                callback.getHospitalDidFinish(isSuccessful, hospitalItemList);
            }
        }
    }
}
