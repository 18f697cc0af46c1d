package com.dradetor.library.data;

/**
 * One row of the clinic hour list: type 0 is a shift heading, type 1 a clinic.
 */
public class OnLineClinicHourListShowItem {
    private int type;
    private ScheduleItem item;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ScheduleItem getItem() {
        return item;
    }

    public void setItem(ScheduleItem item) {
        this.item = item;
    }
}
