package com.dradetor.FYH;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dradetor.FYH.Booking.OnLineBookingSetupDataInput;
import com.dradetor.FYH.TimeTable.OnLineClinicHourList;
import com.dradetor.library.data.ScheduleItem;
import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The steps of the timetable and the booking forms: the department lists, the clinic rows and
 * the patient's ID and birthday.
 */
public abstract class BookingSteps extends UserSteps {
    static final String BOOKING_MESSAGE = "網路掛號完成後，請於看診當日攜帶健保卡至櫃檯報到。";

    /** The row of the list that shows the text, scrolled to; null if the list has none. */
    static View row(ListView list, String text) {
        waitUntil(() -> list.getChildCount() > 0);
        for (int position = 0; position < list.getCount(); position++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (allText(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    /** Taps a row of a department list (its button) or any other list row. */
    static void tapRow(ListView list, String text) {
        View row = row(list, text);
        assertNotNull("no row " + text, row);
        View button = row.findViewById(R.id.btm);
        (button != null ? button : row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 線上掛號, the group expanded, the department tapped: its timetable, once fetched. */
    static OnLineClinicHourList openTimetable(MainMenu mainMenu, String group, String dept) {
        ListView list = mainMenu.findViewById(R.id.subFunctionBaseTimeTable);
        if (list.getVisibility() != View.VISIBLE) tap(mainMenu, "1002");
        if (row(list, dept) == null) tapRow(list, group);
        tapRow(list, dept);
        return next(mainMenu, OnLineClinicHourList.class);
    }

    /** Answers the booking message that the first timetable shows. */
    static void answerBookingMessage() {
        waitForDialog(BOOKING_MESSAGE);
        press(DialogInterface.BUTTON_NEUTRAL);
    }

    /**
     * Taps the doctor's n-th bookable clinic (status 0 or 1) after today, date by date: the
     * booking form opens.
     */
    static OnLineBookingSetupDataInput openClinic(OnLineClinicHourList hours, String doctor, int n) {
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        ListView list = hours.findViewById(R.id.base);
        for (int date = 0; ; date++) {
            tap(hours, 1000 + date);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (row.getTag() instanceof ScheduleItem) {
                    ScheduleItem item = (ScheduleItem) row.getTag();
                    if (item.getStatus() < 2 && item.getSCD_EMPNAME().equals(doctor)
                            && item.getSCD_VISITDT().compareTo(today) > 0 && n-- == 0) {
                        row.performClick();
                        return next(hours, OnLineBookingSetupDataInput.class);
                    }
                }
            }
        }
    }

    /** The clinic that the booking form books. */
    static ScheduleItem clinicOf(OnLineBookingSetupDataInput form) {
        return new Gson().fromJson(form.getIntent().getStringExtra("Booking Data"), ScheduleItem.class);
    }

    /** Types the ID and picks the birthday (Gregorian) on a booking or query form. */
    static void enterPatient(Activity form, String id, int year, int month, int day) {
        tap(form, "1001");
        type(id);
        tap(form, "1002");
        pickDate(year, month, day);
    }

    /** Books the doctor's n-th open clinic for a known patient, declining to save the user. */
    static ScheduleItem book(OnLineClinicHourList hours, String doctor, int n, String id, int year, int month, int day) {
        OnLineBookingSetupDataInput form = openClinic(hours, doctor, n);
        enterPatient(form, id, year, month, day);
        tap(form, "1011");
        waitForDialog("本次預約已經完成");
        press(DialogInterface.BUTTON_NEGATIVE);
        waitForDialog("是否要將個人資料新增到使用者列表?");
        press(DialogInterface.BUTTON_NEGATIVE);
        returnTo(hours, form);
        return clinicOf(form);
    }
}
