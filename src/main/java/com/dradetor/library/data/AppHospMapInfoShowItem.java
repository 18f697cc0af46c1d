/*
 * Row model for a two-level list. type holds one of the two constants below. A building row
 * carries a name and its own child rows of this same class. A floor row carries a FloorItem. The
 * showFloor and expand flags are plain state that callers set and read.
 */
package com.dradetor.library.data;

import java.util.ArrayList;

public class AppHospMapInfoShowItem {
    /**
     * Only these two values are defined for type; nothing here stops other ints from being stored.
     */
    public static final int AppHospMapInfoShowItemTypeBuild = 0 ;
    public static final int AppHospMapInfoShowItemTypeFloor = 1 ;
    private int type ;
    private String buildName ;
    /**
     * Nested rows of this same class; stays null until setBuildSubShowItems is called.
     */
    private ArrayList<AppHospMapInfoShowItem> buildSubShowItems ;
    private FloorItem appHospMapInfoItem ;
    private boolean showFloor ;
    /**
     * Defaults to false, so a new row starts collapsed until a caller sets it.
     */
    private boolean expand ;

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public ArrayList<AppHospMapInfoShowItem> getBuildSubShowItems() {
        return buildSubShowItems;
    }

    public void setBuildSubShowItems(ArrayList<AppHospMapInfoShowItem> buildSubShowItems) {
        this.buildSubShowItems = buildSubShowItems;
    }

    public boolean isShowFloor() {
        return showFloor;
    }

    public void setShowFloor(boolean showFloor) {
        this.showFloor = showFloor;
    }

    public FloorItem getAppHospMapInfoItem() {
        return appHospMapInfoItem;
    }

    public void setAppHospMapInfoItem(FloorItem appHospMapInfoItem) {
        this.appHospMapInfoItem = appHospMapInfoItem;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
