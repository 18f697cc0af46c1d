/*
 * Registration record with getters only. There is no constructor and no setter, so every field is
 * null unless something writes the fields directly, such as a JSON mapper that fills fields by
 * name.
 */
package com.dradetor.library.data;

public class DoRegItem {

	private String deptID ;
	private String deptName ;
	private String doctorID ;
	private String doctorName ;
	private String memo ;
	private String opdDate;
	private String opdTimeID ;
	private String regNumber ;
	private String roomID ;
	private String roomLocation ;
	private String roomName ;
	private String subDoctorID ;
	private String subDoctorName ;

	/**
	 * Each getter returns its raw field unchanged; none of them formats or checks the value.
	 */
	public String getDeptID() {
		return deptID;
	}

	public String getDeptName() {
		return deptName;
	}
	
	public String getDoctorID() {
		return doctorID;
	}
	
	public String getDoctorName() {
		return doctorName;
	}

	public String getMemo() {
		return memo;
	}
	
	public String getOpdDate() {
		return opdDate;
	}
	
	public String getOpdTimeID() {
		return opdTimeID;
	}

	public String getRegNumber() {
		return regNumber;
	}
	
	public String getRoomID() {
		return roomID;
	}
	
	public String getRoomLocation() {
		return roomLocation;
	}
	
	public String getRoomName() {
		return roomName;
	}
	
	public String getSubDoctorID() {
		return subDoctorID;
	}
	
	public String getSubDoctorName() {
		return subDoctorName;
	}
}
