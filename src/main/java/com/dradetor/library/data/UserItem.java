/*
 * Holds a user's ID number and two birthday strings, copied from a PatientItem or set one by one,
 * and builds masked forms of them for display.
 */
package com.dradetor.library.data;

public class UserItem {
    private String idNumber;
    private String birthday;
    private String birthdayCH;

    public UserItem() {
        //NO MEMBER
    }

    public UserItem(PatientItem patientItem) {
        idNumber = patientItem.getIdNumber();
        birthday = patientItem.getBirthday();
        birthdayCH = patientItem.getBirthdayCH();
    }

    /**
     * A 10-character ID keeps its first three and last four characters, so "ABCDEFGHIJ" becomes
     * "ABCxxxGHIJ". A 6 to 9 character ID keeps its first two characters and everything from index
     * 5, so "ABCDEFG" becomes "ABxxxFG". Shorter IDs are shown whole, and a null ID throws.
     */
    public String toHideUserIDString() {
        StringBuilder sb = new StringBuilder();
        if (idNumber.length() == 10) {
            sb.append(idNumber.substring(0, 3));
            sb.append("xxx");
            sb.append(idNumber.substring(6));
        } else if (idNumber.length() > 5) {
            sb.append(idNumber.substring(0, 2));
            sb.append("xxx");
            sb.append(idNumber.substring(5));
        } else {
            sb.append(idNumber);
        }
        return sb.toString();
    }

    /**
     * Needs at least seven digit characters. The first three and characters 5 to 6 are parsed as
     * numbers, which drops leading zeros, and characters 3 to 4 are hidden, so "0120304" gives
     * "12/xx/4".
     */
    public String toHideBirthdayString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Integer.parseInt(birthday.substring(0, 3)));
        sb.append("/xx/");
        sb.append(Integer.parseInt(birthday.substring(5, 7)));
        return sb.toString();
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBirthdayCH() {
        return birthdayCH;
    }

    public void setIdNumber(String inIdNumber) {
        idNumber = inIdNumber;
    }

    public void setBirthday(String inBirthday) {
        birthday = inBirthday;
    }

    public void setBirthdayCH(String inBirthdayCH) {
        birthdayCH = inBirthdayCH;
    }

}
