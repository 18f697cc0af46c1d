/*
 * Groups visit days under one section number and name; each ScheduleVisit in the visit array holds
 * the slots of one date. The array stays null until setVisit is called.
 */
package com.dradetor.library.data;

public class ScheduleList {
    private String SCD_SECTNO;
    private String SCD_SENAME;
    private ScheduleVisit[] visit;

    public String getSCD_SECTNO() {
        return SCD_SECTNO;
    }

    public void setSCD_SECTNO(String SCD_SECTNO) {
        this.SCD_SECTNO = SCD_SECTNO;
    }

    public String getSCD_SENAME() {
        return SCD_SENAME;
    }

    public void setSCD_SENAME(String SCD_SENAME) {
        this.SCD_SENAME = SCD_SENAME;
    }

    public ScheduleVisit[] getVisit() {
        return visit;
    }

    public void setVisit(ScheduleVisit[] visit) {
        this.visit = visit;
    }
}
