/*
 * Holds one visit date with its schedule slots and a display time item that is built from
 * SCD_VISITDT with pattern "yyyyMMdd" on first read.
 */
package com.dradetor.library.data;

public class ScheduleVisit {
    private String SCD_VISITDT;
    private ScheduleItem[] items;
    private DisplayTimeItem displayTimeItem;

    public String getSCD_VISITDT() {
        return SCD_VISITDT;
    }

    public void setSCD_VISITDT(String SCD_VISITDT) {
        this.SCD_VISITDT = SCD_VISITDT;
    }

    public ScheduleItem[] getItems() {
        return items;
    }

    public void setItems(ScheduleItem[] items) {
        this.items = items;
    }

    public DisplayTimeItem getDisplayTimeItem() {
        if (displayTimeItem == null) {
            displayTimeItem = new DisplayTimeItem(SCD_VISITDT, "yyyyMMdd");
        }
        return displayTimeItem;
    }

    /**
     * Replaces the cached item; once it is non-null, the date string is no longer read.
     */
    public void setDisplayTimeItem(DisplayTimeItem displayTimeItem) {
        this.displayTimeItem = displayTimeItem;
    }
}
