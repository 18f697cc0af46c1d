/*
 * Builds the form fields for a notification request: the given index and birthday, a fixed osType
 * of "1", and a token read from the app's remind preferences file. The token is read once, in the
 * constructor. If no token is stored, it is the string "null". toPostData builds a new four-entry
 * map on each call.
 */
package com.dradetor.library.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradetor.library.common.ApplicationShare;

import java.util.HashMap;

public class FMNotificationItem {

	private final String index , birthday , osType , token ;

	public FMNotificationItem(String index , String birthday){
		this.index = index ;
		this.birthday = birthday ;
		this.osType = "1" ;

		SharedPreferences preferences = ApplicationShare.getAppContext().getSharedPreferences(ApplicationShare.RemindFileName , Context.MODE_PRIVATE) ;
		this.token = preferences.getString("token" , "null") ;
	}

	public HashMap<String,String> toPostData(){
		HashMap<String , String> data = new HashMap<>() ;
		data.put("index" , index) ;
		data.put("birthday" , birthday) ;
		data.put("osType" , this.osType) ;
		data.put("token" , this.token) ;
		return data ;
	}

	public String getIndex() {
		return index;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getOsType() {
		return osType;
	}

	public String getToken() {
		return token;
	}

}
