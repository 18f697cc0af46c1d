/*
 * Builds a reminder record from either a schedule slot or a registration query, and converts it to
 * and from several string forms: a '#'-separated text that parseRemindString reads back, a numeric
 * local ID, a date-and-shift key, a comma text carrying the token, and a zero-padded check string.
 * Both constructors take year, month and day from the source's display time item and store the
 * shift number minus one as time. Only the registration constructor sets registerNo. remindNo and
 * tokenString come only from setters or parsing, so they must be set before toRemoteString, which
 * dereferences the token.
 */
package com.dradetor.library.data;

import com.dradetor.library.SubFunction.CommonList;

import java.util.Locale;

public class RemindItem {
    private int unit;
    private int year;
    private int month;
    private int day;
    private int time;
    private String roomID;
    private String roomName;
    private String docID;
    private String docName;
    private String deptName;
    private int registerNo;
    private int remindNo;
    private String tokenString;

    public RemindItem() {
        //NO MEMBER
    }

    public RemindItem(int inUnit, ScheduleItem inScheduleItem, String inDeptName) {
        unit = inUnit;
        year = inScheduleItem.getDisplayTimeItem().getYear();
        month = inScheduleItem.getDisplayTimeItem().getMonth();
        day = inScheduleItem.getDisplayTimeItem().getDay();
        // Shift number "1" becomes time 0; a non-numeric shift number makes Integer.valueOf throw
        // NumberFormatException. registerNo stays 0 in this constructor.
        time = Integer.valueOf(inScheduleItem.getSCD_SHIFTNO()) - 1;
        roomID = inScheduleItem.getSCD_ROOMNO();
        roomName = inScheduleItem.getSCD_RONAME();
        docID = inScheduleItem.getSCD_EMPNO();
        docName = inScheduleItem.getSCD_EMPNAME();
        deptName = inDeptName;
    }

    public RemindItem(int inUnit, RegQueryItem inRegQueryItem, String inDeptName) {
        unit = inUnit;
        year = inRegQueryItem.getDisplayTimeItem().getYear();
        month = inRegQueryItem.getDisplayTimeItem().getMonth();
        day = inRegQueryItem.getDisplayTimeItem().getDay();
        time = Integer.valueOf(inRegQueryItem.getREG_SHIFTNO()) - 1;
        roomID = inRegQueryItem.getREG_ROOMNO();
        roomName = inRegQueryItem.getSCD_RONAME();
        docID = inRegQueryItem.getREG_DOCCD();
        docName = inRegQueryItem.getSCD_EMPNAME();
        deptName = inDeptName;
        // REG_VISITNO must hold a decimal number or construction throws NumberFormatException.
        registerNo = Integer.valueOf(inRegQueryItem.getREG_VISITNO());
    }

    public void parseRemindString(String inString) {
        // Expects the thirteen fields in the order toRemindString writes them, and no field may
        // contain '#'. Because String.split drops trailing empty strings, an empty final token
        // leaves values[12] missing and the read throws.
        String[] values = inString.split("#");
        unit = Integer.valueOf(values[0]);
        year = Integer.valueOf(values[1]);
        month = Integer.valueOf(values[2]);
        day = Integer.valueOf(values[3]);
        time = Integer.valueOf(values[4]);
        roomID = values[5];
        roomName = values[6];
        docID = values[7];
        docName = values[8];
        deptName = values[9];
        registerNo = Integer.valueOf(values[10]);
        remindNo = Integer.valueOf(values[11]);
        tokenString = values[12];
    }

    public String toRemindString() {
        StringBuilder sb = new StringBuilder();
        sb.append(unit);
        sb.append("#");
        // Years under 1000 are raised by 1911 before writing, so parsing the result back yields
        // the raised year, not the stored one.
        if (year < 1000) {
            sb.append(year + 1911);
            sb.append("#");
        } else {
            sb.append(year);
            sb.append("#");
        }
        sb.append(month);
        sb.append("#");
        sb.append(day);
        sb.append("#");
        sb.append(time);
        sb.append("#");
        sb.append(roomID);
        sb.append("#");
        sb.append(roomName);
        sb.append("#");
        sb.append(docID);
        sb.append("#");
        sb.append(docName);
        sb.append("#");
        sb.append(deptName);
        sb.append("#");
        sb.append(registerNo);
        sb.append("#");
        sb.append(remindNo);
        sb.append("#");
        sb.append(tokenString);
        return sb.toString();
    }

    /**
     * Packs month, day, time and room into one int. Month 3, day 14, time 2, room "105" gives 314,
     * then 31402, then 314020000 plus 105, which is 314020105. The year is not part of the ID.
     */
    public int toLocalRemindID() {
        int result = month;
        result *= 100;
        result += day;
        result *= 100;
        result += time;
        result *= 10000;
        // A room ID that isn't numeric fills the low four digits with 9999, so all such rooms on
        // the same month, day and time share one ID.
        if (CommonList.isNumeric(roomID)) {
            result += Integer.parseInt(roomID);
        } else {
            result += 9999;
        }
        return result;
    }

    /**
     * Applies the same 1911 rule as toRemindString, then pads the year to four digits and month
     * and day to two. Time is appended unpadded, so month 3, day 5, time 2 ends in "03052".
     */
    public String toKey() {
        int tYear = getYear();
        if (tYear < 1000) {
            tYear += 1911;
        }
        return String.format(Locale.TAIWAN, "%04d%02d%02d%d", tYear, getMonth(), getDay(), getTime());
    }

    /**
     * Format: 3,token (':' replaced by '#'),deptName,roomID,docName,registerNo,remindNo
     */
    public String toRemoteString() {
        // Throws NullPointerException if tokenString was never set; null department, room or
        // doctor names appear as the text "null".
        return "3," + tokenString.replaceAll(":", "#") + "," + deptName + "," + roomID + "," + docName + "," + registerNo + "," + remindNo;
    }

    /**
     * Omits the year and writes roomID and docID back to back with no separator. Unit 1, month 3,
     * day 7, time 0, room "12" and doctor "A5" give "0103070012A5".
     */
    public String toCheckString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(Locale.getDefault(), "%02d", unit));
        sb.append(String.format(Locale.getDefault(), "%02d", month));
        sb.append(String.format(Locale.getDefault(), "%02d", day));
        sb.append(String.format(Locale.getDefault(), "%02d", time));
        sb.append(roomID);
        sb.append(docID);
        return sb.toString();
    }

    public int getUnit() {
        return unit;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getTime() {
        return time;
    }

    public String getRoomID() {
        return roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getDocID() {
        return docID;
    }

    public String getDocName() {
        return docName;
    }

    public String getDeptName() {
        return deptName;
    }

    public int getRegisterNo() {
        return registerNo;
    }

    public int getRemindNo() {
        return remindNo;
    }

    public String getTokenString() {
        return tokenString;
    }

    public void setUnit(int inUnit) {
        unit = inUnit;
    }

    public void setTokenString(String inToken) {
        tokenString = inToken;
    }

    public void setRegisterNo(int inRegisterNo) {
        registerNo = inRegisterNo;
    }

    public void setRemindNo(int inRemindNo) {
        remindNo = inRemindNo;
    }
}
