/*
 * Downloads outpatient progress records, keeps only those for the current shift in Taipei time,
 * and indexes them by branch ID. setContext must be called before startToGetData, since it sets
 * both the context and the callback, and the context must implement Callback. After a successful
 * fetch, getDivSystemInfoItems combines the records with a supplied list of department groups to
 * build a grouped department menu, carrying each group's expanded state over from the previous
 * call. Fetches run one at a time on AsyncTask's serial executor and report back on the UI thread.
 */
package com.dradetor.library.SubFunction;

import android.content.Context;
import android.os.AsyncTask;

import com.dradetor.library.data.DeptItem;
import com.dradetor.library.data.DivListInfoItem;
import com.dradetor.library.data.DivSystemInfoItem;
import com.dradetor.library.data.OPDProgressItem;
import com.dradetor.library.network.NetworkHelper;
import com.dradetor.library.network.TaskParams;
import com.dradetor.library.network.TaskReturn;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

import org.json.JSONArray;

/**
 * 取得 opd progress data
 */

public class GetOPDProgress {
    // dept data
    public static String myDept="我的科別";
    public  static  String allDept="所有科別";
    /**
     * Tags used as group IDs for the two fixed menu entries; allDeptTag is also the key under
     * which the full filtered list is stored.
     */
    public  static  String  myDeptTag="fmMyDept";
    public  static String allDeptTag="fmAllDept";
    private Context context;

    private Callback callback;
    private ArrayList<OPDProgressItem> opdProgressItemList;
    /**
     * Branch ID mapped to its records for the current shift, plus one allDeptTag entry holding
     * every filtered record.
     */
    private HashMap<String, ArrayList<OPDProgressItem>> opdProgressItemListByDeptNo;

    /**
     * The menu returned last time, kept so the next call can restore which groups were expanded.
     */
    private ArrayList<DivSystemInfoItem> lastDivSystemInfoItems=new ArrayList<>();
    /**
     * Stays true once any fetch has succeeded, even if later fetches fail.
     */
    private boolean  isGetInternetData=false;
    public void startToGetData(Context context){
        this.context=context;
        GetData getData=new GetData();
        getData.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }
    // getters setters... list
    public Context getContext() {
        return context;
    }
    public void setContext(Context context) {
        this.context = context;
        // The cast throws ClassCastException when the context does not implement Callback.
        this.callback=(Callback)context;
    }
    public ArrayList<OPDProgressItem> getOpdProgressItemList() {
        return opdProgressItemList;
    }
    public boolean isGetInternetData() {
        return isGetInternetData;
    }
    /**
     * Needs a successful fetch first, because it iterates opdProgressItemList.
     */
    public ArrayList<DivSystemInfoItem> getDivSystemInfoItems(ArrayList<DivSystemInfoItem> divSystemInfoItemsP) {
        HashMap<String,DivSystemInfoItem> divMap=new HashMap<>();
        // Maps each division name to the group that lists it; a name listed in several groups ends
        // up mapped to the last one.
        for(DivSystemInfoItem divSystemInfoItem:divSystemInfoItemsP)
            for(DivListInfoItem divListInfoItem:divSystemInfoItem.getDivListInfoItems())
                divMap.put(divListInfoItem.getDivName(),divSystemInfoItem);
        HashMap<String,OPDProgressItem> opdProgressMap=new HashMap<>();
        for(OPDProgressItem opdProgressItem:this.opdProgressItemList)
            opdProgressMap.put(opdProgressItem.getCbranch_ID(),opdProgressItem);
        HashMap<String,ArrayList<DeptItem>> deptMap=new HashMap<>();

        for(String s:new TreeSet<String>(opdProgressMap.keySet())){
            OPDProgressItem opdProgressItem=opdProgressMap.get(s);
            // The branch ID is looked up among division-name keys, so a branch is placed only when
            // its ID equals a division name in the input; other branches are left out of the
            // grouped entries.
            DivSystemInfoItem divSystemInfoItem=divMap.get(opdProgressItem.getCbranch_ID());
            if (divSystemInfoItem==null)
                continue;
            String key=divSystemInfoItem.getDivSystem();
            ArrayList<DeptItem> tempDeptItems=deptMap.get(key);
            if(tempDeptItems==null)
                tempDeptItems=new ArrayList<>();
            tempDeptItems.add(new DeptItem(divSystemInfoItem.getDivSystem(),
                    divSystemInfoItem.getDivSystemName(), opdProgressItem.getCbranch_ID(), opdProgressItem.getbName()));
            deptMap.put(key,tempDeptItems);
        }
        ArrayList<DivSystemInfoItem> tempDivSystemInfoItems=new ArrayList<>();
        // The two fixed entries always lead the list, ahead of any group.
        DivSystemInfoItem myDept=new DivSystemInfoItem();
        myDept.setDivSystem(myDeptTag);
        myDept.setDivSystemName(GetOPDProgress.myDept);
        tempDivSystemInfoItems.add(myDept);
        DivSystemInfoItem allDept=new DivSystemInfoItem();
        allDept.setDivSystem(GetOPDProgress.allDeptTag);
        allDept.setDivSystemName(GetOPDProgress.allDept);
        tempDivSystemInfoItems.add(allDept);
        // Groups follow in string order of their IDs. The first DeptItem supplies the group's ID
        // and name, which every item in the list shares because the list was keyed by that ID.
        for(String string:new TreeSet<String>(deptMap.keySet())){
            List<DeptItem> tempDeptItems=deptMap.get(string);
            DeptItem header=tempDeptItems.get(0);
            DivSystemInfoItem tempDivSystemInfoItem=new DivSystemInfoItem();
            tempDivSystemInfoItem.setDivSystem(header.getDeptGroupID());
            tempDivSystemInfoItem.setDivSystemName(header.getDeptGroupName());
            // sort
            Collections.sort(tempDeptItems, new Comparator<DeptItem>() {
                @Override
                public int compare(DeptItem o1, DeptItem o2) {
                // Departments within a group are ordered by ID, ignoring case.
                return o1.getDeptID().compareToIgnoreCase(o2.getDeptID());
                }
            });
            ArrayList<DivListInfoItem> divListInfoItems=new ArrayList<>();
            for(DeptItem deptItem:tempDeptItems){
                DivListInfoItem divListInfoItem=new DivListInfoItem();
                divListInfoItem.setDivNo(deptItem.getDeptID());
                divListInfoItem.setDivName(deptItem.getDeptName());
                divListInfoItems.add(divListInfoItem);
            }
            tempDivSystemInfoItem.setDivListInfoItems(divListInfoItems);
            tempDivSystemInfoItems.add(tempDivSystemInfoItem);
        }
        // set expand
        for(DivSystemInfoItem oldItem:lastDivSystemInfoItems) {
            for (DivSystemInfoItem tempDivSystemInfoItem : tempDivSystemInfoItems){
                if(oldItem.getDivSystem().equals(tempDivSystemInfoItem.getDivSystem()))
                    if(oldItem.getExpand())
                        tempDivSystemInfoItem.setExpand(true);
            }
        }
        this.lastDivSystemInfoItems=tempDivSystemInfoItems;
        return tempDivSystemInfoItems;
    }
    public HashMap<String, ArrayList<OPDProgressItem>> getOpdProgressItemListByDeptNo() {
        return opdProgressItemListByDeptNo;
    }
    /**
     * Returns a shift index from the Taipei clock read as HHMM: 06:00 up to 14:00 gives 0, 14:00
     * up to 18:30 gives 1, and all other times, including before 06:00, give 2. At 09:30, nowMM is
     * 930, tempHour becomes 1, and the result is 0.
     */
    public static int getNowHour(){
        Calendar nowCalendar=new GregorianCalendar(TimeZone.getTimeZone("Asia/Taipei"));
        int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int threshold1 = 1400;
        int threshold2 = 1830;
        int nowMM=nowHour*100+nowCalendar.get(Calendar.MINUTE);
        int tempHour=3;

        if(nowMM>=600&&nowMM<threshold1){
            tempHour=1;
        }
        if(nowMM>=threshold1&&nowMM<threshold2){
            tempHour=2;
        }

        return tempHour-1;
    }
    // get internet datas
    private class GetData extends AsyncTask<Void,Void,Void>{
        private boolean  isSuccessful=false;
        @Override
        protected Void doInBackground(Void... voids) {
            TaskParams taskParams=new TaskParams();
            taskParams.setUrlString("http://203.0.113.10:8080/FYHelper/showOPD");
            taskParams.setTag(101);

            try{
                TaskReturn taskReturn=NetworkHelper.get(taskParams);
                // response code 200
                if(taskReturn.getResponseCode()== HttpURLConnection.HTTP_OK){

                    // The shift is read once per fetch, so every record is compared against the
                    // same value.
                    int nowHour=getNowHour();
                    JSONArray jsonArray=new JSONArray(taskReturn.getResponseMessage());
                    ArrayList<OPDProgressItem>  tempOPDProgressItems=new ArrayList<>();
                    for(int j=0;j<jsonArray.length();j++){
                        OPDProgressItem opdProgressItem=new OPDProgressItem(jsonArray.getJSONObject(j));
                        // Records for other shifts are dropped before indexing.
                        if(opdProgressItem.getShiftno()==nowHour)
                            tempOPDProgressItems.add(opdProgressItem);

                    }
                    HashMap<String,ArrayList<OPDProgressItem>> data=new HashMap<>();
                    for(OPDProgressItem opdProgressItem:tempOPDProgressItems){
                        String key=opdProgressItem.getCbranch_ID();
                        ArrayList<OPDProgressItem> temp=data.get(key);
                        if(temp==null)
                            temp=new ArrayList<>();
                        temp.add(opdProgressItem);
                        data.put(key,temp);
                    }
                    // Added after per-branch grouping, under a key that is not a branch ID.
                    data.put(allDeptTag,tempOPDProgressItems);
                    // Fields are replaced only after the whole response parses; on failure the
                    // previous data stays.
                    opdProgressItemListByDeptNo=data;
                    opdProgressItemList=tempOPDProgressItems;
                    isGetInternetData=true;
                    isSuccessful=true;

                }
            }catch (Exception ex){
                // Exceptions are only logged; isSuccessful stays false, so the callback receives
                // false.
                nslog(ex.getLocalizedMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(callback!=null)
                callback.getOPDProgressDidFinish(isSuccessful);
        }

        @Override
        public void onPreExecute() {

        }
    }
    public void nslog(String log){
        if(log!=null){
            android.util.Log.d(this.getClass().getSimpleName(),log);
        }
    }
    // define  callback  interface
    public  interface Callback{
        void getOPDProgressDidFinish(boolean isSuccess);
    }
}
