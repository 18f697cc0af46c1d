/*
 * Holds one department's number and name together with the ID and name of the hospital it was
 * saved under, as plain getters and setters. It is Serializable, and all its fields are Strings,
 * so it can be passed as an Intent extra or written out whole.
 */
package com.dradetor.library.data;

import java.io.Serializable;

/**
 * One department: its number and name, and the hospital it was saved under in Setup.
 */
public class DivListInfoItem implements Serializable {
    private String divNo;
    private String divName;
    private String hospitalID;
    private String hospitalName;

    public String getDivNo() {
        return divNo;
    }

    public void setDivNo(String divNo) {
        this.divNo = divNo;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    public String getHospitalID() {
        return hospitalID;
    }

    public void setHospitalID(String hospitalID) {
        this.hospitalID = hospitalID;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
}
