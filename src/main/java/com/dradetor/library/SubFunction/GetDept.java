/*
 * Fetches department data from the server on a background thread, groups departments under
 * three-digit indexes, and exposes the result as group lists, a flat list and ID/name lookup maps.
 * startToGetData stores the context, which must implement Callback, then runs GetData; its
 * onPostExecute reports success to that callback on the main thread. The list getters return null
 * before the first successful run.
 */
package com.dradetor.library.SubFunction;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dradetor.library.common.ZipUtils;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.DeptItem;
import com.dradetor.library.data.DivListInfoItem;
import com.dradetor.library.data.DivSystemInfoItem;
import com.dradetor.library.data.FHCReturnItem;
import com.dradetor.library.network.NetworkHelper;
import com.dradetor.library.network.TaskParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDept {

    private Context context;

    private boolean isGetInternetData = false; //判斷是否從網路拿到科別資訊
    private ArrayList<DivSystemInfoItem> divSystemInfoItems;
    private ArrayList<DivListInfoItem> divListInfoItems;
    private HashMap<String, String> deptDict;
    private HashMap<String, String> deptNameDict;
    /**
     * Parsed server reply from the latest run that got past decompression.
     */
    private FHCReturnItem result;

    private Callback callback;

    public interface Callback {
        void getDeptDidFinish(boolean isSuccessful);
    }

    public void startToGetData(Context context) {
        setContext(context);

        new GetData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class GetData extends AsyncTask<Void,Void,Void> {

        /**
         * Per-run flag set in doInBackground and read in onPostExecute, which runs after it.
         */
        boolean isSuccessful = false;

        public void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            isGetInternetData = false;

            TaskParams paramsObject = new TaskParams();
            paramsObject.setUrlString("http://203.0.113.21:8080/SISDBHServer/");
            paramsObject.setTag(101);

            try {
                String responseText = NetworkHelper.postFHC("http://203.0.113.21:8080/SISDBHServer/", CommandPool.FHCId, prepareDataBall());
                // 回應的最後一行為壓縮後的資料
                String[] temp = responseText.split("\n");
                // For a three-line reply only the third line is decompressed; the earlier lines
                // are dropped.
                String result = temp[temp.length -1];
                result = ZipUtils.gunzip(result);

                GetDept.this.result = new FHCReturnItem(result);

                HashMap<String, List<DeptItem>> deptDetailDict = new HashMap<>();
                for (int i = 0; i <GetDept.this.result.getData().getResult().length(); ++i) {
                    JSONObject object = (JSONObject)GetDept.this.result.getData().getResult().get(i);
                    // Indexes are zero-padded to three digits, e.g. 7 gives "007" and 12 gives
                    // "012", so the string order of the TreeSet below matches numeric order for
                    // indexes up to 999.
                    String index = String.format("%03d",object.getInt("index"));
                    List<DeptItem> deptItems = new ArrayList<DeptItem>();
                    for (int j = 0; j <object.getJSONArray("depts").length(); ++j) {
                        DeptItem deptItem = new DeptItem(index,(JSONObject) object.getJSONArray("depts").get(j));
                        deptItems.add(deptItem);
                    }
                    // A repeated index replaces the earlier department list.
                    deptDetailDict.put(index,deptItems);
                }




                // 科別: 種類
                deptDict = new HashMap<>();
                // These maps are assigned immediately, so a failure later in the loop leaves them
                // partly filled, unlike the two lists assigned at the end.
                deptNameDict = new HashMap<>();

                final ArrayList<DivSystemInfoItem> divSystemInfoItems = new ArrayList<>();
                final ArrayList<DivListInfoItem> divListInfoItems = new ArrayList<>();
                Set s = new TreeSet(deptDetailDict.keySet());
                for(Object key : s) {
                    List<DeptItem> deptItems = deptDetailDict.get(key);

                    // The group ID and name come from the first department of each index. An index
                    // with an empty depts array makes get(0) throw, ending the run as
                    // unsuccessful.
                    DeptItem justForDivSystemInfoItem = deptItems.get(0);
                    DivSystemInfoItem divSystemInfoItem = new DivSystemInfoItem();
                    divSystemInfoItem.setDivSystem(justForDivSystemInfoItem.getDeptGroupID());
                    divSystemInfoItem.setDivSystemName(justForDivSystemInfoItem.getDeptGroupName());

                    //依科號排序
                    Collections.sort(deptItems, new Comparator<DeptItem>() {
                        public int compare(
                                DeptItem deptItem1, DeptItem deptItem2)
                        {
                            // Sorts by department ID as text, ignoring case, so "10" comes before
                            // "9".
                            return deptItem1.getDeptID().compareToIgnoreCase(deptItem2.getDeptID());
                        }
                    });

                    ArrayList<DivListInfoItem> divListInfoItems4DivSystem = new ArrayList<>();
                    for (DeptItem deptItem: deptItems) {
                        DivListInfoItem divListInfoItem = new DivListInfoItem();
                        divListInfoItem.setDivNo(deptItem.getDeptID());
                        divListInfoItem.setDivName(deptItem.getDeptName());
                        divListInfoItems4DivSystem.add(divListInfoItem);
                        // Duplicate IDs or names across groups overwrite earlier map entries, so
                        // lookups return the last one seen.
                        deptDict.put(deptItem.getDeptID(),deptItem.getDeptName());
                        deptNameDict.put(deptItem.getDeptName(),deptItem.getDeptID());
                    }

                    divSystemInfoItem.setDivListInfoItems(divListInfoItems4DivSystem);
                    divSystemInfoItems.add(divSystemInfoItem);
                    divListInfoItems.addAll(divListInfoItems4DivSystem);
                }

                // The lists are published only after the whole reply was processed, so a failed
                // run keeps the previous lists.
                GetDept.this.divSystemInfoItems = divSystemInfoItems;
                GetDept.this.divListInfoItems = divListInfoItems;


                // Both flags become true only when every step above completed.
                isGetInternetData = true;
                isSuccessful = true;
            } catch (Exception e) {
                // Network, decompression, JSON and indexing errors all land here; nslog drops a
                // null message.
                nslog(e.getLocalizedMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (callback != null) {
                callback.getDeptDidFinish(isSuccessful);
            }
        }

    }


    /**
     * The request body is {type: getDeptInfo, key: epoch seconds}, gzipped to a string.
     */
    private static String prepareDataBall() throws JSONException {

        JSONObject json = new JSONObject();
        Long date = new Date().getTime() / 1000;
        json.put("type","getDeptInfo");
        json.put("key", date);

        return ZipUtils.gzip(json.toString());

    }

    // Public
    public boolean isGetInternetData() {
        return isGetInternetData;
    }

    public ArrayList<DivSystemInfoItem> getDivSystemInfoItems() {
        return divSystemInfoItems;
    }

    public ArrayList<DivListInfoItem> getDivListInfoItems() {
        return divListInfoItems;
    }

    // System
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless the context implements Callback.
        this.callback = (Callback) context;
    }

    public void nslog(final String string) {
        if (string != null) {
            Log.d(this.getClass().getSimpleName(),string);
        }
    }

    /**
     * Returns null for an unknown ID. Before any run reaches the map assignment the map itself is
     * null, and the call throws NullPointerException.
     */
    public String getDeptNameByID(final String ID) {
        return deptDict.get(ID);
    }

    public String getDeptIDByName(final String Name) {
        return deptNameDict.get(Name);
    }
}
