/*
 * Covers the clinic timetable and booking with an ID number and birthday, using the BookingSteps
 * helpers to open timetables and clinic forms and to fill in patients. The tests read shifts,
 * rooms and the status words after doctors' names across all date buttons. They also cover the
 * rule that only open clinics can be booked, a booking's visit number and reminder, the form's ID
 * checks, a refused duplicate booking, and picking a saved user behind the password. Expected
 * visit numbers and reminders are cross-checked against the bookings, reminders and tokens that
 * the local server recorded.
 */
package com.dradetor.FYH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dradetor.FYH.Booking.OnLineBookingSetupDataInput;
import com.dradetor.FYH.TimeTable.OnLineClinicHourList;
import com.dradetor.library.data.ScheduleItem;
import com.dradetor.library.data.UserItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The clinic timetable and booking a known patient. */
@RunWith(RobolectricTestRunner.class)
public class TimetableBookingTest extends BookingSteps {

    /** Every date of the timetable page tapped in turn: the clinic rows that each shows. */
    private static String allDates(OnLineClinicHourList hours) {
        ListView list = hours.findViewById(R.id.base);
        StringBuilder sb = new StringBuilder();
        // The loop stops at the first Integer tag 1000 + date that is missing, so it covers
        // however many date buttons the page has.
        for (int date = 0; hours.getWindow().getDecorView().findViewWithTag(1000 + date) != null; date++) {
            tap(hours, 1000 + date);
            sb.append(allText(list));
        }
        return sb.toString();
    }

    @Test
    public void timetableShowsTheDepartmentsDatesShiftsAndDoctors() {
        MainMenu mainMenu = startApp();
        OnLineClinicHourList hours = openTimetable(mainMenu, "內科部", "心臟內科");
        // The one-time booking notice is answered here; the second timetable below checks that it
        // does not show again.
        answerBookingMessage();

        // 心臟內科 has clinics on every weekday: the first date button is the next one.
        LocalDate first = LocalDate.now();
        while (first.getDayOfWeek().getValue() > 5) first = first.plusDays(1);
        // Weekends are skipped: a Saturday moves two days ahead to Monday. ISO weekday 1 to 5 then
        // indexes the weekday character.
        String weekday = "星期" + "一二三四五".charAt(first.getDayOfWeek().getValue() - 1);
        // Month, day and weekday are separate text views, which is why allText joins them with
        // newlines.
        assertTrue(screenText(hours).contains(first.getMonthValue() + "月\n" + first.getDayOfMonth() + "日\n" + weekday));
        String clinics = allDates(hours);
        assertTrue(clinics.contains("上午\n第101診\n王大明"));
        assertTrue(clinics.contains("晚上\n第101診\n王大明"));
        // A doctor's status word is appended to the name, and a substitute appears as "(代:...)"
        // after the listed doctor.
        assertTrue(clinics.contains("下午\n第102診\n李美華(停診)"));
        assertTrue(clinics.contains("門診時間如有異動，以當日公告為準。"));

        // The booking message shows once; a department without clinics says so.
        OnLineClinicHourList chest = openTimetable(mainMenu, "內科部", "胸腔內科");
        assertTrue(allDates(chest).contains("陳志強(代:王大明)"));
        assertFalse(dialogShows(BOOKING_MESSAGE));
        ListView list = mainMenu.findViewById(R.id.subFunctionBaseTimeTable);
        tapRow(list, "社區醫學部");
        tapRow(list, "復健科");
        // Tapping a group and then a department in the main menu's timetable list, for a
        // department with no clinics, shows a dialog instead of a page.
        waitForDialog("目前沒有該科別的門診資訊");
    }

    @Test
    public void eachStatusGivesItsWordAndOnlyOpenClinicsCanBeBooked() {
        MainMenu mainMenu = startApp();
        OnLineClinicHourList surgery = openTimetable(mainMenu, "外科部", "一般外科");
        answerBookingMessage();
        assertTrue(allDates(surgery).contains("晚上\n第201診\n張建國(停掛)"));
        OnLineClinicHourList bones = openTimetable(mainMenu, "外科部", "骨科");
        assertTrue(allDates(bones).contains("黃雅琪(約滿)"));

        // A full clinic's row opens nothing.
        ListView list = bones.findViewById(R.id.base);
        // The loop steps through date buttons until the full clinic's row appears; it has no
        // bound, so it depends on the allDates check above having found that row.
        for (int date = 0; row(list, "黃雅琪(約滿)") == null; date++) tap(bones, 1000 + date);
        row(list, "黃雅琪(約滿)").performClick();
        // startedPage returns null when only permission requests or nothing was started.
        assertNull(startedPage(bones));
    }

    @Test
    public void knownPatientBooksAClinicAndIsRemindedFiveNumbersBefore() {
        MainMenu mainMenu = startApp();
        OnLineClinicHourList hours = openTimetable(mainMenu, "內科部", "心臟內科");
        answerBookingMessage();
        OnLineBookingSetupDataInput form = openClinic(hours, "王大明", 0);
        ScheduleItem clinic = clinicOf(form);
        long taken = server.getBookings().stream().filter(b -> b.get("REG_VISITDT").equals(clinic.getSCD_VISITDT())
                && b.get("REG_SHIFTNO").equals(clinic.getSCD_SHIFTNO()) && b.get("REG_ROOMNO").equals(clinic.getSCD_ROOMNO())).count();
        // Bookings the server already holds for the same date, shift and room push the number up:
        // with none taken, visitNo is 7 + 0 + 1 = 8.
        int visitNo = (int) (7 + taken + 1);

        enterPatient(form, "a123456789", 1996, 3, 12);
        assertTrue(screenText(form).contains("A123456789\n"));
        assertTrue(screenText(form).contains("民國85年3月12日"));
        tap(form, "1011");
        waitForDialog("本次預約已經完成，您的看診號為" + visitNo + "號。");

        // The reminder: a local alarm, and remind_add with the remind number five before.
        AlarmManager alarms = (AlarmManager) form.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The remind number is five below the visit number, for example 8 gives 3.
        assertEquals(visitNo - 5, share().remindHelper.getAllremind().get(0).getRemindNo());
        // The reminder key is the visit date followed by the shift number minus one, so shift "2"
        // gives the suffix "1".
        String key = clinic.getSCD_VISITDT() + (Integer.parseInt(clinic.getSCD_SHIFTNO()) - 1);
        // The reminder and the token registration reach the server from background threads, so
        // both are waited for.
        waitUntil(() -> server.getReminders().stream().anyMatch(r -> r.get("key").equals(key) && r.get("room").equals("第101診")
                && r.get("visitNo").equals(String.valueOf(visitNo)) && r.get("remindNo").equals(String.valueOf(visitNo - 5))));
        // The notice registration carries the patient.
        waitUntil(() -> server.getTokens().values().stream().anyMatch(users -> users.contains("A123456789")));

        // The negative button closes the booking result, which then offers to save the patient as
        // a user.
        press(DialogInterface.BUTTON_NEGATIVE);
        waitForDialog("是否要將個人資料新增到使用者列表?");
        pressOk();
        assertTrue(form.isFinishing());
        UserItem saved = share().setupItem.getUserItems().get(0);
        assertEquals("A123456789", saved.getIdNumber());
        assertEquals("0850312", saved.getBirthday());

        // Next time the saved user is offered and fills the form.
        returnTo(hours, form);
        // With one user saved, opening a clinic first asks whether to book as the default user.
        OnLineBookingSetupDataInput again = openClinic(hours, "王大明", 1);
        waitForDialog("請問是否以預設使用者身份掛號?");
        pressOk();
        assertTrue(screenText(again).contains("A123456789\n"));
        assertTrue(screenText(again).contains("民國85年3月12日"));
    }

    @Test
    public void theFormChecksTheIdDigitsAndNamesTheFirstMissingField() {
        MainMenu mainMenu = startApp();
        OnLineClinicHourList hours = openTimetable(mainMenu, "內科部", "心臟內科");
        answerBookingMessage();
        OnLineBookingSetupDataInput form = openClinic(hours, "王大明", 0);
        View idTv = form.findViewById(R.id.idTv);

        tap(form, "1011");
        // An empty form gives the validation error dialog, naming the ID first.
        waitForDialog("驗證錯誤");
        assertTrue(dialogShows("請輸入身分證字號"));
        pressOk();

        tap(form, "1001");
        type("A123456788");
        waitForDialog("輸入的身分證字號格式不正確");
        pressOk();
        // A rejected ID leaves the ID field empty.
        assertEquals("", allText(idTv).trim());

        // Resident certificates: the new form (A8...) and the old one (two letters).
        tap(form, "1001");
        // Both resident certificate forms pass the ID check; with a valid ID the next missing
        // field is the birthday.
        type("A800000014");
        assertEquals("A800000014", allText(idTv).trim());
        tap(form, "1011");
        waitForDialog("請選擇生日");
        pressOk();
        tap(form, "1001");
        type("AC00000012");
        assertEquals("AC00000012", allText(idTv).trim());
    }

    @Test
    public void aSecondBookingOfTheSameClinicIsRefusedWithItsReason() {
        MainMenu mainMenu = startApp();
        OnLineClinicHourList hours = openTimetable(mainMenu, "內科部", "心臟內科");
        answerBookingMessage();
        // The same patient books the same clinic twice. The first pass declines both follow-up
        // prompts if it succeeded, and the second must be refused without adding a reminder.
        for (int i = 0; i < 2; i++) {
            OnLineBookingSetupDataInput form = openClinic(hours, "王大明", 0);
            enterPatient(form, "F124680248", 1971, 11, 5);
            tap(form, "1011");
            waitForDialog("掛號回覆");
            if (i == 1) {
                int reminders = share().remindHelper.getAllremind().size();
                assertTrue(dialogShows("您已預約此門診，請勿重複掛號"));
                press(DialogInterface.BUTTON_NEUTRAL);
                assertTrue(form.isFinishing());
                assertEquals(reminders, share().remindHelper.getAllremind().size());
            } else if (dialogShows("本次預約已經完成")) {
                press(DialogInterface.BUTTON_NEGATIVE);
                waitForDialog("是否要將個人資料新增到使用者列表?");
                press(DialogInterface.BUTTON_NEGATIVE);
            }
            returnTo(hours, form);
        }
    }

    @Test
    public void savedUsersAreOfferedBehindThePasswordAndPickedFromAList() {
        UserItem first = new UserItem();
        first.setIdNumber("A123456789");
        first.setBirthday("0850312");
        first.setBirthdayCH("民國85年3月12日");
        UserItem second = new UserItem();
        second.setIdNumber("B220135795");
        second.setBirthday("0720825");
        second.setBirthdayCH("民國72年8月25日");
        MainMenu mainMenu = startApp();
        share().setupItem.getUserItems().add(first);
        share().setupItem.getUserItems().add(second);
        // The password is set in memory only; the lowercase "ab12" typed below is accepted against
        // "AB12".
        share().setupItem.setUserPwd("AB12");

        OnLineClinicHourList hours = openTimetable(mainMenu, "內科部", "心臟內科");
        answerBookingMessage();
        OnLineBookingSetupDataInput form = openClinic(hours, "王大明", 0);
        waitForDialog("請問是否以預設使用者身份掛號?");
        pressOk();
        waitForDialog("請輸入預設密碼");
        type("ab12");
        // Each saved user is listed with a masked ID and a birthday whose month is masked.
        waitForDialog("B22xxx5795 72/xx/25");
        // Position 1 is the second saved user, whose ID and birthday then fill the form.
        pickItem(1);
        assertTrue(screenText(form).contains("B220135795\n"));
        assertTrue(screenText(form).contains("民國72年8月25日"));
    }
}
