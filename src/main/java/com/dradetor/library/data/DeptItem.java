/*
 * Department record built either from one server JSON object plus a group ID, or from four plain
 * strings.
 */
package com.dradetor.library.data;

import org.json.JSONException;
import org.json.JSONObject;

public class DeptItem {

	private String deptGroupID ;
	private String deptGroupName ;
	private String deptID ;
	private String deptName ;
	
	
	/**
	 * deptGroupID is set first, so it always survives. If any of the three keys is missing,
	 * getString throws, the catch logs the error, and that field and any later ones stay null.
	 */
	public DeptItem(String deptGroupID, JSONObject jsonObject){
		try {
			this.deptGroupID = deptGroupID ;
			deptGroupName = jsonObject.getString("SEC_SUNAME") ;
			deptID = jsonObject.getString("SEC_SECTNO") ;
			deptName = jsonObject.getString("SEC_SENAME") ;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    public DeptItem(String deptGroupID, String deptGroupName, String deptID, String deptName) {
        this.deptGroupID = deptGroupID;
        this.deptGroupName = deptGroupName;
        this.deptID = deptID;
        this.deptName = deptName;
    }

    public String getDeptGroupID() {
		return deptGroupID;
	}
	
	public String getDeptGroupName() {
		return deptGroupName;
	}
	
	public String getDeptID(){
		return deptID ;
	}

	public String getDeptName() {
		return deptName;
	}
}
