/*
 * Parses one server JSON response into typed fields. The common keys isValid, desc and result are
 * read first. The action string then picks extra parsing: patient and appointment data for
 * appointment_getlist, a schedule map for appointment_getschedule, or the whole response as a
 * patient for checkPTInfo. Any other action gets only the common fields. A JSONException is
 * logged, and any field not reached stays null.
 */
package com.dradetor.library.data;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FHCReturnDataItem {
    private String isValid ;
    private String desc ;
    private String appointment_no ;
    private JSONArray result ;
    private HashMap<String,ScheduleList> bookingListMap ; //key = SCD_SECTNO
    private PatQueryItem patQueryItem ;
    private RegQueryItem[] regQueryItems ;

    public FHCReturnDataItem(String jsonString, String action){
        try {
            JSONObject jsonObject = new JSONObject(jsonString) ;

            if( !jsonObject.isNull("isValid") ){
                // get(...).toString() turns a number or boolean into its text, e.g. true becomes
                // "true".
                this.isValid = jsonObject.get("isValid").toString();
            }

            if( !jsonObject.isNull("desc") )
                this.desc = jsonObject.get("desc").toString() ;

            if( !jsonObject.isNull("result") )
                this.result = (JSONArray)jsonObject.get("result") ;

            if( action.equals("appointment_getlist")){
                // For a nested object, getString returns its JSON text, and Gson then parses that
                // text into the typed class.
                String patientJson = jsonObject.getString("patient") ;
                Gson gson = new Gson() ;
                this.patQueryItem = gson.fromJson(patientJson , PatQueryItem.class) ;
                String regInfoJson = jsonObject.getString("appointment") ;
                this.regQueryItems = gson.fromJson(regInfoJson , RegQueryItem[].class);
            }else if( action.equals("appointment_getschedule")){
                // A missing "books" key throws JSONException here, so bookingListMap stays null.
                String schedules = jsonObject.getString("books") ;
                Gson gson = new Gson() ;
                ScheduleList[] scheduleLists = gson.fromJson(schedules , ScheduleList[].class) ;
                this.bookingListMap = new HashMap<String , ScheduleList>() ;
                for(ScheduleList scheduleList : scheduleLists)
                    bookingListMap.put(scheduleList.getSCD_SECTNO() , scheduleList) ;
                Log.d("abc" , "123") ;
            }else if(action.equals("checkPTInfo")){
                Gson gson = new Gson();
                // Parses the top-level response itself, so PatQueryItem's fields match keys at the
                // outer level; Gson skips keys that have no matching field.
                this.patQueryItem = gson.fromJson(jsonString , PatQueryItem.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getIsValid() {
        return isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The constructor never sets this; only setAppointment_no assigns it.
     */
    public String getAppointment_no() {
        return appointment_no;
    }

    public void setAppointment_no(String appointment_no) {
        this.appointment_no = appointment_no;
    }

    public JSONArray getResult() {
        return result;
    }

    public void setResult(JSONArray result) {
        this.result = result;
    }

    public HashMap<String, ScheduleList> getBookingListMap() {
        return bookingListMap;
    }

    public void setBookingListMap(HashMap<String, ScheduleList> bookingListMap) {
        this.bookingListMap = bookingListMap;
    }

    public PatQueryItem getPatQueryItem() {
        return patQueryItem;
    }

    public RegQueryItem[] getRegQueryItems() {
        return regQueryItems;
    }
}
