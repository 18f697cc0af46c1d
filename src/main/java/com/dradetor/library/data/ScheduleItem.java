/*
 * Holds one scheduled slot as text fields, plus status and count, which no code here fills.
 * getDisplayTimeItem builds a DisplayTimeItem from SCD_VISITDT with the pattern "yyyyMMdd" on
 * first call and caches it. RemindItem reads year, month and day from that item, along with the
 * shift number, room and doctor fields.
 */
package com.dradetor.library.data;

public class ScheduleItem {
    private String SCD_HOSPAREA;
    private String SCD_VISITDT;
    private String SCD_SHIFTNO;
    private String REG_SHNAME;
    private String SCD_EMPNO;
    private String SCD_EMPNAME;
    private String SCD_SECTNO;
    private String SCD_SENAME;
    private String SCD_ROOMNO;
    private String SCD_RONAME;
    private String SCD_CANCEL;
    private String SCD_KNDKIND;
    private String SCD_RESVNORM;
    private String SCD_REPLACE;
    private String SCD_REPLACENO;
    private String SCD_REPLACENM;

    /**
     * status and count default to 0 and change only through their setters; they are independent of
     * the text fields.
     */
    private int status;
    private int count;
    private DisplayTimeItem displayTimeItem;

    /**
     * The cached item isn't rebuilt when setSCD_VISITDT is called later, so the visit date must be
     * set before the first call.
     */
    public DisplayTimeItem getDisplayTimeItem() {
        if (displayTimeItem == null) {
            displayTimeItem = new DisplayTimeItem(SCD_VISITDT, "yyyyMMdd");
        }
        return displayTimeItem;
    }

    public String getSCD_HOSPAREA() {
        return SCD_HOSPAREA;
    }

    public void setSCD_HOSPAREA(String SCD_HOSPAREA) {
        this.SCD_HOSPAREA = SCD_HOSPAREA;
    }

    public String getSCD_VISITDT() {
        return SCD_VISITDT;
    }

    public void setSCD_VISITDT(String SCD_VISITDT) {
        this.SCD_VISITDT = SCD_VISITDT;
    }

    /**
     * RemindItem parses this with Integer.valueOf and subtracts one, so it must hold a decimal
     * number.
     */
    public String getSCD_SHIFTNO() {
        return SCD_SHIFTNO;
    }

    public void setSCD_SHIFTNO(String SCD_SHIFTNO) {
        this.SCD_SHIFTNO = SCD_SHIFTNO;
    }

    public String getREG_SHNAME() {
        return REG_SHNAME;
    }

    public void setREG_SHNAME(String REG_SHNAME) {
        this.REG_SHNAME = REG_SHNAME;
    }

    public String getSCD_EMPNO() {
        return SCD_EMPNO;
    }

    public void setSCD_EMPNO(String SCD_EMPNO) {
        this.SCD_EMPNO = SCD_EMPNO;
    }

    /**
     * Trims surrounding whitespace on each read while the stored value keeps it; a null name
     * throws NullPointerException here.
     */
    public String getSCD_EMPNAME() {
        return SCD_EMPNAME.trim();
    }

    public void setSCD_EMPNAME(String SCD_EMPNAME) {
        this.SCD_EMPNAME = SCD_EMPNAME;
    }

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

    /**
     * RemindItem.toLocalRemindID adds this value to its ID only when it is numeric, and uses 9999
     * otherwise.
     */
    public String getSCD_ROOMNO() {
        return SCD_ROOMNO;
    }

    public void setSCD_ROOMNO(String SCD_ROOMNO) {
        this.SCD_ROOMNO = SCD_ROOMNO;
    }

    public String getSCD_RONAME() {
        return SCD_RONAME;
    }

    public void setSCD_RONAME(String SCD_RONAME) {
        this.SCD_RONAME = SCD_RONAME;
    }

    public String getSCD_CANCEL() {
        return SCD_CANCEL;
    }

    public void setSCD_CANCEL(String SCD_CANCEL) {
        this.SCD_CANCEL = SCD_CANCEL;
    }

    public String getSCD_KNDKIND() {
        return SCD_KNDKIND;
    }

    public void setSCD_KNDKIND(String SCD_KNDKIND) {
        this.SCD_KNDKIND = SCD_KNDKIND;
    }

    public String getSCD_RESVNORM() {
        return SCD_RESVNORM;
    }

    public void setSCD_RESVNORM(String SCD_RESVNORM) {
        this.SCD_RESVNORM = SCD_RESVNORM;
    }

    public String getSCD_REPLACE() {
        return SCD_REPLACE;
    }

    public void setSCD_REPLACE(String SCD_REPLACE) {
        this.SCD_REPLACE = SCD_REPLACE;
    }

    public String getSCD_REPLACENO() {
        return SCD_REPLACENO;
    }

    public void setSCD_REPLACENO(String SCD_REPLACENO) {
        this.SCD_REPLACENO = SCD_REPLACENO;
    }

    public String getSCD_REPLACENM() {
        return SCD_REPLACENM;
    }

    public void setSCD_REPLACENM(String SCD_REPLACENM) {
        this.SCD_REPLACENM = SCD_REPLACENM;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
