/*
 * Holds one team member's profile as text fields with getters only, except groupName and the three
 * flags p1, p2 and p3, which also have setters. The flags start false. canBooking returns true for
 * every item, whatever its fields hold.
 */
package com.dradetor.library.data;

public class TeamItem {
    private String deptID;
    private String deptName;
    private String educational;
    private String experience;
    private String fullTitle;
    /**
     * groupID is an int while the other IDs are strings, and it has no setter.
     */
    private int groupID;
    private String groupName;
    private String id;
    private String name;
    private String pictureID;
    private String speciality;
    private String title;

    private boolean p1 = false;
    private boolean p2 = false;
    private boolean p3 = false;

    public String getDeptName() {
        return deptName;
    }

    public String getSpeciality() {
        return speciality;
    }

    public String getFullTitle() {
        return fullTitle;
    }

    public String getEducational() {
        return educational;
    }

    public String getPictureID() {
        return pictureID;
    }

    public int getGroupID() {
        return groupID;
    }

    public String getName() {
        return name;
    }

    public String getDeptID() {
        return deptID;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getExperience() {
        return experience;
    }

    public boolean isP1() {
        return p1;
    }

    public boolean isP2() {
        return p2;
    }

    public boolean isP3() {
        return p3;
    }

    public void setP1(boolean p1) {
        this.p1 = p1;
    }

    public void setP2(boolean p2) {
        this.p2 = p2;
    }

    public void setP3(boolean p3) {
        this.p3 = p3;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * groupName is the only text field that can be changed after creation.
     */
    public void setGroupName(String inGroupName) {
        groupName = inGroupName;
    }

    public boolean canBooking() {
        return true;
    }

}
