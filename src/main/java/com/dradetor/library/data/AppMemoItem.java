/*
 * Holds the configuration strings and lists for the app, exposed through getters. Only four fields
 * have setters: startupMessage, bookingMessage, timetable_cdc and cdcroom. No method in the class
 * writes the others, so they stay null unless something assigns the fields directly. Getters
 * return the stored list objects themselves, so callers that change them change this object's
 * state.
 */
package com.dradetor.library.data;

import java.util.ArrayList;
import java.util.List;

public class AppMemoItem {
    /**
     * Each of these nine strings has a getter, but only startupMessage, bookingMessage and
     * timetable_cdc can be set through a method.
     */
    private String startupMessage, bookingmemo , registerOn , registerOff , bookingMessage , timetable, timetable_cdc ,phone , bookingphone ;
    private List<TeamItem> teamlist ;
    private ArrayList<FloorBuilding> floor;
    /**
     * A list of string lists; the inner lists may differ in length, and nothing here checks their
     * shape.
     */
    private ArrayList<ArrayList<String> > map ;
    private ArrayList<String> groupname ;
    private ArrayList<String> cdcroom ;

    public String getBookingmemo() {
        return bookingmemo;
    }

    public String getRegisterOn() {
        return registerOn;
    }

    public String getRegisterOff() {
        return registerOff;
    }

    public String getTimetable() {
        return timetable;
    }

    public List<TeamItem> getTeamlist() {
        return teamlist;
    }

    public String getBookingphone() {
        return bookingphone;
    }

    public String getPhone() {
        return phone;
    }

    public ArrayList<FloorBuilding> getFloor() {
        return floor;
    }

    /**
     * Returns the live outer list, not a copy, so edits by the caller show up in later calls.
     */
    public ArrayList<ArrayList<String>> getMap() {
        return map;
    }

    public String getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(String startupMessage) {
        this.startupMessage = startupMessage;
    }
    public String getBookingMessage() {
        return bookingMessage;
    }

    public void setBookingMessage(String bookingMessage) {
        this.bookingMessage = bookingMessage;
    }

    public ArrayList<String> getGroupname() {
        return groupname;
    }

    public ArrayList<String> getCdcroom() {
        return cdcroom;
    }

    public void setCdcroom(ArrayList<String> cdcroom) {
        this.cdcroom = cdcroom;
    }

    public String getTimetable_cdc() {
        return timetable_cdc;
    }

    public void setTimetable_cdc(String timetable_cdc) {
        this.timetable_cdc = timetable_cdc;
    }
}
