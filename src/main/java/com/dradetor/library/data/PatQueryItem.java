/*
 * Patient record filled by Gson in FHCReturnDataItem. Gson matches JSON keys to these field names;
 * there are no setters, and type stays 0 unless the JSON has a type key.
 */
package com.dradetor.library.data;

public class PatQueryItem {

    private int type ;
    private String PAT_PATID ;
    private String PAT_PATNAME ;
    private String PAT_BIRTHDATE ;
    private String PAT_IDNO ;
    private String PAT_SEX ;

    public int getType() {
        return type;
    }

    public String getPAT_PATID() {
        return PAT_PATID;
    }

    public String getPAT_PATNAME() {
        return PAT_PATNAME;
    }

    public String getPAT_BIRTHDATE() {
        return PAT_BIRTHDATE;
    }

    public String getPAT_IDNO() {
        return PAT_IDNO;
    }

    public String getPAT_SEX() {
        return PAT_SEX;
    }

}
