/*
 * Requests the outpatient schedule from a server and serves it by department or by doctor name.
 * startToGetData launches a background task that posts a compressed request, decompresses the last
 * line of the reply and keeps its booking map. On the UI thread the task stores that map, or an
 * empty map on failure, and then tells the callback which department was asked for. Lookups need a
 * finished fetch, because scheduleData stays null until the first callback.
 */
package com.dradetor.library.SubFunction;

import android.content.Context;
import android.os.AsyncTask;

import com.dradetor.library.common.ZipUtils;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.FHCReturnItem;
import com.dradetor.library.data.ScheduleItem;
import com.dradetor.library.data.ScheduleList;
import com.dradetor.library.data.ScheduleVisit;
import com.dradetor.library.network.NetworkHelper;
import com.dradetor.library.network.TaskParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得門診表
 */
public class GetOPDSchedule {
    private HashMap<String, ScheduleList> scheduleData;
    private boolean isSuccessful=false;

    public void startToGetData(Context context,String deptID){
        // An empty doctor ID is passed on.
        startToGetData(context,"",deptID);
    }
    public void startToGetData(Context context,  String doctorID, String deptID){
        GetData getData=new GetData(context,doctorID,deptID);
        getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetData extends AsyncTask<Void,Void,Void>{
        private  FHCReturnItem result;
        private boolean isSuccessful=false;
        private final  String doctorID;
        private final  String deptID;
        private final Callback callback;

        public GetData(Context context,String doctorID,String deptID) {
            // The context must implement Callback, or this cast throws.
            this.callback=(Callback)context;
            this.doctorID = doctorID;
            this.deptID = deptID;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            TaskParams taskParams=new TaskParams();
            taskParams.setUrlString("http://203.0.113.10:8080/SISDBHServer/");
            taskParams.setTag(101);
            try{
                String urlString="http://203.0.113.10:8080/SISDBHServer/";
                String temp=NetworkHelper.postFHC(urlString,CommandPool.FHCId,prepareDataBall());
                // Only the last line of the response is used; earlier lines are ignored.
                String[] s=temp.split("\n");
                result=new FHCReturnItem(ZipUtils.gunzip(s[s.length-1]));
                // Success means the reply parsed and carried a booking map; any exception leaves
                // it false.
                isSuccessful=result.getData().getBookingListMap()!=null;


            }catch (Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Each fetch hands its own result on here, on the UI thread, so fetches at once never
            // change the data another callback reads. A failure leaves an empty map.
            GetOPDSchedule.this.isSuccessful=isSuccessful;
            scheduleData=isSuccessful?result.getData().getBookingListMap():new HashMap<String, ScheduleList>();
            if(callback!=null)
                callback.getOPDScheduleDidFinish(isSuccessful,deptID);
        }
    }
    // getters setters
    public HashMap<String, ScheduleList> getScheduleData() {
        return scheduleData;
    }

    /**
     * Returns null when the department has no entry.
     */
    public ScheduleList getScheduleData(String deptNo){
        return scheduleData.get(deptNo);
    }
    /**
     * Gathers every item whose employee name equals the given name across all departments, groups
     * them by visit date, and returns null when nothing matches. Section number and name come from
     * the first match, even if matches span several departments. For example, three matches, two
     * on one date and one on another, give two visits, one of them holding two items.
     */
    public ScheduleList getScheduleDataByName(String name){
        // 取得 schedule list

        ArrayList<ScheduleItem>  scheduleItems=new ArrayList<>();
        for(String key:scheduleData.keySet()){
            ScheduleList scheduleList=scheduleData.get(key);
            for (ScheduleVisit scheduleVisit:scheduleList.getVisit()){
                for(ScheduleItem scheduleItem:scheduleVisit.getItems()) {
                    if (scheduleItem.getSCD_EMPNAME().equals(name))
                        scheduleItems.add(scheduleItem);
                }
            }
        }
        HashMap<String,ArrayList<ScheduleItem>> dataTemp=new HashMap<>();
        for(ScheduleItem scheduleItem:scheduleItems){
            ArrayList<ScheduleItem> temp=dataTemp.get(scheduleItem.getSCD_VISITDT());
            if(temp==null)
                temp=new ArrayList<>();
            temp.add(scheduleItem);
            dataTemp.put(scheduleItem.getSCD_VISITDT(),temp);
        }
        // TreeMap orders visit dates as strings, and the visits are built in that order.
        Map<String,ArrayList<ScheduleItem>> sortedMap=new TreeMap<>(dataTemp);
        ScheduleList scheduleList=null;
        if(scheduleItems.size()>0) {
            scheduleList = new ScheduleList();
            ScheduleItem scheduleItem = scheduleItems.get(0);
            scheduleList.setSCD_SECTNO(scheduleItem.getSCD_SECTNO());
            scheduleList.setSCD_SENAME(scheduleItem.getSCD_SENAME());
            ArrayList<ScheduleVisit> tempScheduleVisits = new ArrayList<>();
            for (String string : sortedMap.keySet()) {
                ScheduleVisit scheduleVisit = new ScheduleVisit();
                scheduleVisit.setSCD_VISITDT(string);
                ScheduleItem[] items = new ScheduleItem[sortedMap.get(string).size()];
                scheduleVisit.setItems(sortedMap.get(string).toArray(items));
                tempScheduleVisits.add(scheduleVisit);
            }
            ScheduleVisit[] allScheduleVisits = new ScheduleVisit[tempScheduleVisits.size()];
            scheduleList.setVisit(tempScheduleVisits.toArray(allScheduleVisits));
        }

        return scheduleList;
    }

    // getters setters..
    public boolean isSuccessful() {
        return isSuccessful;
    }
    // push data ball
    private static String prepareDataBall() throws JSONException{
        JSONObject jsonObject=new JSONObject();
        long now=new Date().getTime();
        long dateTime=now/1000;
        jsonObject.put("type","appointment_getschedule");
        jsonObject.put("key",dateTime);
        return ZipUtils.gzip(jsonObject.toString());
    }
    // define  callback  interface
    public  interface Callback{
        /**
         * deptNo is the deptID given to startToGetData, so the receiver can tell which request
         * finished.
         */
        void getOPDScheduleDidFinish(boolean isSuccess,String deptNo);
    }
}
