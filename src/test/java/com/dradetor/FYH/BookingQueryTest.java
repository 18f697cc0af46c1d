/*
 * Robolectric tests that drive the app from MainMenu through booking and then check the booking
 * query, cancellation and personal record screens against the in-process test server and the app's
 * local reminders. Each test first books through the inherited BookingSteps helpers, then opens
 * the screen under test and compares what its list rows show with the server's booking and
 * reminder records. bookingOf and remindedOnServer read that server state; dateOf turns a clinic's
 * visit date into LocalDate parts for building the expected text.
 */
package com.dradetor.FYH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.dradetor.FYH.Booking.OnLineBookingList;
import com.dradetor.FYH.Booking.OnLineBookingReaderDataInput;
import com.dradetor.FYH.Function.PersonalRecord;
import com.dradetor.FYH.TimeTable.OnLineClinicHourList;
import com.dradetor.library.data.ScheduleItem;
import com.dradetor.library.data.UserItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/** Booking query and cancel, and the personal record. */
@RunWith(RobolectricTestRunner.class)
public class BookingQueryTest extends BookingSteps {

    /** The server's live booking of the patient at the clinic. */
    private static Map<String, String> bookingOf(String id, ScheduleItem clinic) {
        // Keeps the patient's bookings with cancelled "N" whose visit date and shift number equal
        // the clinic's; findFirst().get() throws NoSuchElementException when none is left, so it
        // must run after book() has returned.
        return server.getBookings().stream().filter(b -> b.get("userid").equals(id) && b.get("cancelled").equals("N")
                && b.get("REG_VISITDT").equals(clinic.getSCD_VISITDT()) && b.get("REG_SHIFTNO").equals(clinic.getSCD_SHIFTNO())).findFirst().get();
    }

    private static LocalDate dateOf(ScheduleItem clinic) {
        // BASIC_ISO_DATE reads the eight-digit year, month and day form that SCD_VISITDT holds;
        // the parts are then printed without zero padding in the expected row text.
        return LocalDate.parse(clinic.getSCD_VISITDT(), DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** 查詢掛號 from MainMenu with the patient typed in; the form, once 查詢 is tapped. */
    private static OnLineBookingReaderDataInput query(MainMenu mainMenu) {
        tap(mainMenu, "1003");
        OnLineBookingReaderDataInput reader = next(mainMenu, OnLineBookingReaderDataInput.class);
        // The query uses the same ID and birthday that the tests book with, so the list it opens
        // holds those bookings.
        enterPatient(reader, "B220135795", 1983, 8, 25);
        tap(reader, "1");
        return reader;
    }

    private static void tapCancel(ListView rows) {
        // row() returns the first row that shows the doctor's name, so repeated calls cancel
        // whichever matching booking the list shows first.
        row(rows, "王大明").findViewById(R.id.cancelBookingIB).performClick();
        waitForDialog("取消掛號確認");
        pressOk();
    }

    private static boolean remindedOnServer(ScheduleItem clinic) {
        // The reminder key is the visit date followed by the shift number minus one, so shift "1"
        // gives the date with "0" appended and shift "3" gives it with "2".
        String key = clinic.getSCD_VISITDT() + (Integer.parseInt(clinic.getSCD_SHIFTNO()) - 1);
        return server.getReminders().stream().anyMatch(r -> r.get("key").equals(key) && r.get("room").equals(clinic.getSCD_RONAME()));
    }

    @Test
    public void queryListsTheBookingsAndCancelsThemOneByOne() {
        MainMenu mainMenu = startApp();
        OnLineClinicHourList hours = openTimetable(mainMenu, "內科部", "心臟內科");
        answerBookingMessage();
        // Books two different open clinics of the same doctor for the same patient, giving the
        // query list two rows.
        ScheduleItem first = book(hours, "王大明", 0, "B220135795", 1983, 8, 25);
        ScheduleItem second = book(hours, "王大明", 1, "B220135795", 1983, 8, 25);
        // The visit number is taken before any cancel, because after cancelling bookingOf no
        // longer finds the booking.
        String visitNo = bookingOf("B220135795", first).get("REG_VISITNO");
        // Waits until the reminder has reached the server, so its later removal can be told apart
        // from it never arriving.
        waitUntil(() -> remindedOnServer(first));

        OnLineBookingReaderDataInput reader = query(mainMenu);
        OnLineBookingList list = next(reader, OnLineBookingList.class);
        ListView rows = list.findViewById(R.id.base);
        assertEquals(2, rows.getAdapter().getCount());
        LocalDate date = dateOf(first);
        String shift = first.getSCD_SHIFTNO().equals("1") ? "上午" : "晚上";
        // (?s) lets . cross line breaks, and matches() needs the whole row text to fit, so the
        // labels and values must come in exactly this order, each ending in a newline.
        assertTrue(allText(rows.getChildAt(0)).matches("(?s)看診號\n" + visitNo + "\n日期\n" + date.getYear() + "年" + date.getMonthValue() + "月"
                + date.getDayOfMonth() + "日\n時段\n" + shift + "\n科別\n心臟內科\n診間\n第101診\n醫師\n王大明\n"));

        // The first cancelled: the booking, its reminder and its alarm go, the list is reloaded.
        tapCancel(rows);
        waitForDialog("已經取消完成!!");
        // The list reloads while the done dialog is still up, so the row count is awaited before
        // the dialog is dismissed.
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        pressOk();
        // The cancelled booking stays on the server with cancelled set to "Y" rather than being
        // deleted.
        assertTrue(server.getBookings().stream().anyMatch(b -> b.get("userid").equals("B220135795")
                && b.get("REG_VISITNO").equals(visitNo) && b.get("REG_VISITDT").equals(first.getSCD_VISITDT()) && b.get("cancelled").equals("Y")));
        assertEquals(1, share().remindHelper.getAllremind().size());
        // %04d%02d%02d rebuilds the eight-digit visit date from the remaining reminder's parts,
        // e.g. year 7, month 3, day 9 give "00070309", so it can be compared with the second
        // clinic's date.
        assertEquals(second.getSCD_VISITDT(), String.format("%04d%02d%02d", share().remindHelper.getAllremind().get(0).getYear(),
                share().remindHelper.getAllremind().get(0).getMonth(), share().remindHelper.getAllremind().get(0).getDay()));
        AlarmManager alarms = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
        // Robolectric's shadow AlarmManager lists the alarms still scheduled; only the second
        // booking's alarm should remain.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        waitUntil(() -> !remindedOnServer(first));

        // The last cancelled: done, back to the menu.
        tapCancel(rows);
        waitForDialog("已經取消完成!!");
        // After the last cancel the neutral button closes the list; once control is back in the
        // reader it finishes too, leaving the menu.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(list.isFinishing());
        returnTo(reader, list);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void cancellingABookingThatIsGoneShowsTheRefusal() {
        MainMenu mainMenu = startApp();
        OnLineClinicHourList hours = openTimetable(mainMenu, "內科部", "心臟內科");
        answerBookingMessage();
        book(hours, "王大明", 2, "B220135795", 1983, 8, 25);
        OnLineBookingReaderDataInput reader = query(mainMenu);
        // This list is loaded now and kept while a second query cancels the same booking, so its
        // row goes stale.
        ListView stale = next(reader, OnLineBookingList.class).findViewById(R.id.base);

        // Cancelled meanwhile from a second query.
        OnLineBookingList other = next(query(mainMenu), OnLineBookingList.class);
        tapCancel(other.findViewById(R.id.base));
        waitForDialog("已經取消完成!!");
        press(DialogInterface.BUTTON_NEUTRAL);

        tapCancel(stale);
        // The stale row still offers cancel, and the server's refusal is shown in a dialog.
        waitForDialog("查無此掛號資料或已取消掛號");
    }

    @Test
    public void personalRecordListsDeletesAndSyncsTheReminders() {
        MainMenu mainMenu = startApp();
        OnLineClinicHourList hours = openTimetable(mainMenu, "內科部", "腸胃內科");
        answerBookingMessage();
        ScheduleItem clinic = book(hours, "林淑芬", 0, "A123456789", 1996, 3, 12);
        // Parsed as an int because the reminder number shown is derived from it.
        int visitNo = Integer.parseInt(bookingOf("A123456789", clinic).get("REG_VISITNO"));
        waitUntil(() -> remindedOnServer(clinic));

        tap(mainMenu, "1005");
        PersonalRecord record = next(mainMenu, PersonalRecord.class);
        ListView list = record.findViewById(R.id.base);
        LocalDate date = dateOf(clinic);
        // DayOfWeek.getValue() runs from 1 for Monday to 7 for Sunday, so subtracting one indexes
        // the seven characters; Sunday gives index 6, the last.
        String weekday = "星期" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1);
        // The shift number, 1 to 3, indexes the three shift labels, and the reminder number shown
        // is the visit number minus 5, e.g. visit 12 gives 7.
        String shown = date.getYear() + "年" + date.getMonthValue() + "月" + date.getDayOfMonth() + "日 " + weekday + "\n"
                + new String[]{"上午", "下午", "晚上"}[Integer.parseInt(clinic.getSCD_SHIFTNO()) - 1] + "\n腸胃內科(105診)\n林淑芬 醫師\n"
                + "看診號碼: " + visitNo + "\n提醒號: " + (visitNo - 5);
        View reminder = row(list, "林淑芬 醫師");
        assertTrue(allText(reminder).contains(shown));

        // Deleted: asked first, then gone from the list, the alarms and the server.
        reminder.findViewById(R.id.deleteIB).performClick();
        waitForDialog("取消看診提醒");
        pressOk();
        // The row goes only after the confirmation is accepted, and the list is empty because this
        // patient had one reminder.
        assertEquals(0, list.getAdapter().getCount());
        AlarmManager alarms = (AlarmManager) record.getSystemService(Context.ALARM_SERVICE);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        // The server-side reminder is removed as well, which happens asynchronously.
        waitUntil(() -> !remindedOnServer(clinic));

        // The sync turns the patient's bookings back into reminders.
        record.findViewById(R.id.syncBookingIB).performClick();
        OnLineBookingReaderDataInput reader = next(record, OnLineBookingReaderDataInput.class);
        enterPatient(reader, "A123456789", 1996, 3, 12);
        tap(reader, "1");
        // The reader closes by itself after the query, with no dialog to answer, since the patient
        // has a booking.
        waitUntil(reader::isFinishing);
        returnTo(record, reader);
        // The sync rebuilds a reminder with the same text as before the delete.
        assertTrue(allText(row(list, "林淑芬 醫師")).contains(shown));
        waitUntil(() -> remindedOnServer(clinic));
    }

    @Test
    public void aSyncWithNoBookingsSaysSoAndAddsNoReminder() {
        MainMenu mainMenu = startApp();
        UserItem saved = new UserItem();
        saved.setIdNumber("B220135795");
        // The saved user's birthday is stored both in this digit form and in the 民國 text form
        // below.
        saved.setBirthday("0720825");
        saved.setBirthdayCH("民國72年8月25日");
        share().setupItem.getUserItems().add(saved);
        share().setupItem.setUserPwd("1234");
        tap(mainMenu, "1005");
        PersonalRecord record = next(mainMenu, PersonalRecord.class);
        record.findViewById(R.id.syncBookingIB).performClick();
        OnLineBookingReaderDataInput reader = next(record, OnLineBookingReaderDataInput.class);
        // The saved user, behind the password.
        waitForDialog("請問是否以預設身份查詢掛號?");
        pressOk();
        waitForDialog("請輸入預設密碼");
        type("1234");
        // After the right password the form is filled with the saved user's ID.
        assertTrue(screenText(reader).contains("B220135795"));
        tap(reader, "1");
        // Nothing was booked in this test, so the query finds no bookings and says so.
        waitForDialog("沒有掛號資料");
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(reader.isFinishing());
        returnTo(record, reader);
        // Closing the reader adds no reminder, so the record's list stays empty.
        assertEquals(0, ((ListView) record.findViewById(R.id.base)).getAdapter().getCount());
    }
}
