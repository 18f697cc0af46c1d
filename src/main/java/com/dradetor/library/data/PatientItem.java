/*
 * Carries the identity and contact details of the patient a request is made for, as plain getters
 * and setters. An item starts either empty or from a UserItem. Built from a UserItem, it takes
 * only the ID number and the two birthday forms; name, gender, telephone and mobile stay null
 * until they are set.
 */
package com.dradetor.library.data;

/**
 * The patient a booking or query is made for. birthday is the ROC date yyyMMdd sent to the
 * server, birthdayCH the same date as shown.
 */
public class PatientItem {
    private String idNumber;
    private String birthday;
    private String birthdayCH;
    private String name;
    private String gender;
    private String telephone;
    private String mobile;

    /**
     * Every field starts null; the callers fill them in through the setters.
     */
    public PatientItem() {
        //NO MEMBER
    }

    /**
     * The strings are copied by reference from the UserItem, so later changes to this item do not
     * change the user.
     */
    public PatientItem(UserItem userItem) {
        idNumber = userItem.getIdNumber();
        birthday = userItem.getBirthday();
        birthdayCH = userItem.getBirthdayCH();
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthdayCH() {
        return birthdayCH;
    }

    public void setBirthdayCH(String birthdayCH) {
        this.birthdayCH = birthdayCH;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
