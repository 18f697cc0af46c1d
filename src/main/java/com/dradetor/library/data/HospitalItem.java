/*
 * Read-only record of an address, an ID and a name; no method assigns the fields, so they stay
 * null unless set from outside.
 */
package com.dradetor.library.data;

public class HospitalItem {
	
	private String address ;
	private String hospitalID ;
	private String hospitalName ;


	public String getAddress() {
		return address;
	}
	
	public String getHospitalID() {
		return hospitalID;
	}
	
	public String getHospitalName() {
		return hospitalName;
	}
}
