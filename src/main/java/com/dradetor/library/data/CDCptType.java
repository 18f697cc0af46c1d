/*
 * Holds an ID and a name; the name getter returns both, e.g. ID "A1" and name "X" give "A1 X".
 */
package com.dradetor.library.data;

public class CDCptType {
    private String cdcPtID;
    private String cdcPtName;

    public String getCdcPtID() {
        return cdcPtID;
    }

    public void setCdcPtID(String cdcPtID) {
        this.cdcPtID = cdcPtID;
    }

    public String getCdcPtName() {
        // If either field is null, the text "null" appears in its place.
        return cdcPtID+" "+cdcPtName;
    }

    public void setCdcPtName(String cdcPtName) {
        this.cdcPtName = cdcPtName;
    }
}
