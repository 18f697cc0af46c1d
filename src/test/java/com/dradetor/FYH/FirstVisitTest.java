/*
 * Tests of first-visit booking: a booking for an ID the server does not know asks whether it is a
 * first visit and opens OnLineBookingFirstClinic. openFirstVisit walks there from MainMenu and
 * keeps the timetable and booking form in fields, so a test can read the booked clinic through
 * clinicOf(form) and hand the form its result with returnTo. The tests fill the page's name,
 * phones and gender, then check the server booking, the local reminder, the validation dialogs and
 * the reset button.
 */
package com.dradetor.FYH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.dradetor.FYH.Booking.OnLineBookingFirstClinic;
import com.dradetor.FYH.Booking.OnLineBookingSetupDataInput;
import com.dradetor.FYH.TimeTable.OnLineClinicHourList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** First-visit booking. */
@RunWith(RobolectricTestRunner.class)
public class FirstVisitTest extends BookingSteps {
    /**
     * Set by openFirstVisit; JUnit makes a new instance for each test, so these are not shared
     * between tests.
     */
    private OnLineClinicHourList hours;
    private OnLineBookingSetupDataInput form;

    /** From MainMenu to the first-visit page of 王大明's first open clinic, for an unknown ID. */
    private OnLineBookingFirstClinic openFirstVisit(String id) {
        MainMenu mainMenu = startApp();
        hours = openTimetable(mainMenu, "內科部", "心臟內科");
        answerBookingMessage();
        form = openClinic(hours, "王大明", 0);
        enterPatient(form, id, 1990, 1, 15);
        tap(form, "1011");
        // The prompt quotes the typed ID.
        waitForDialog("您輸入的身份證字號(" + id + ")在本院查無資料，請問是否為初診掛號？");
        pressOk();
        return next(form, OnLineBookingFirstClinic.class);
    }

    private static String shown(OnLineBookingFirstClinic page, int id) {
        // trim() drops the line breaks that allText adds, so an empty field compares equal to "".
        return allText(page.findViewById(id)).trim();
    }

    @Test
    public void unknownPatientBooksAFirstVisitAndIsSavedAsAUser() {
        OnLineBookingFirstClinic page = openFirstVisit("E122334457");
        assertTrue(screenText(page).contains("E122334457"));
        // The birthday entered as 1990 is shown in 民國 years: 1990 minus 1911 gives 79.
        assertTrue(screenText(page).contains("民國79年1月15日"));

        tap(page, "1001");
        type("張小華");
        tap(page, "1003");
        type("0912345678");
        // Control 2002 selects the other gender; the reset test shows it as the girl button.
        tap(page, "2002");
        tap(page, "1011");
        waitForDialog("本次預約已經完成");
        Map<String, String> booking = server.getBookings().stream().filter(b -> b.get("userid").equals("E122334457")).findFirst().get();
        assertEquals(clinicOf(form).getSCD_VISITDT(), booking.get("REG_VISITDT"));
        assertTrue(dialogShows("您的看診號為" + booking.get("REG_VISITNO") + "號"));
        // The reminder number is the visit number minus 5, e.g. visit 20 gives reminder 15.
        assertEquals(Integer.parseInt(booking.get("REG_VISITNO")) - 5, share().remindHelper.getAllremind().get(0).getRemindNo());
        // Waits until some token on the server lists this ID among its users.
        waitUntil(() -> server.getTokens().values().stream().anyMatch(users -> users.contains("E122334457")));

        press(DialogInterface.BUTTON_NEGATIVE);
        waitForDialog("是否要將個人資料新增到使用者列表?");
        // Accepting the second dialog saves the patient as the first user.
        pressOk();
        assertEquals("E122334457", share().setupItem.getUserItems().get(0).getIdNumber());
        // The first-visit page and the booking form both return to the timetable.
        assertTrue(page.isFinishing());
        returnTo(form, page);
        assertTrue(form.isFinishing());
    }

    @Test
    public void bookingAsksForTheNameFirstThenAPhone() {
        OnLineBookingFirstClinic page = openFirstVisit("H223456788");
        tap(page, "1011");
        waitForDialog("驗證錯誤");
        assertTrue(dialogShows("請輸入姓名"));
        pressOk();

        tap(page, "1001");
        // Twenty-three characters are typed and the first twenty are kept.
        type("一二三四五六七八九十一二三四五六七八九十多出來");
        assertEquals("一二三四五六七八九十一二三四五六七八九十", shown(page, R.id.nameShowTV));
        // With the name given, the phone check comes next and fails, since no phone was entered.
        tap(page, "1011");
        waitForDialog("請輸入聯絡電話，行動、家用至少填入一項");
        pressOk();
        // A failed check sends nothing to the server.
        assertTrue(server.getBookings().stream().noneMatch(b -> b.get("userid").equals("H223456788")));
    }

    @Test
    public void resetClearsTheEntriesAndSetsGenderBackToMale() {
        OnLineBookingFirstClinic page = openFirstVisit("H223456788");
        tap(page, "1001");
        type("林小美");
        tap(page, "1002");
        type("031234567");
        tap(page, "1003");
        type("0922333444");
        tap(page, "2002");
        View boy = page.findViewById(R.id.boyIB);
        View girl = page.findViewById(R.id.girlIB);
        assertTrue(girl.isSelected());

        // Control 1012 clears the three text fields and selects the boy button again.
        tap(page, "1012");
        assertEquals("", shown(page, R.id.nameShowTV));
        assertEquals("", shown(page, R.id.tel1ShowTV));
        assertEquals("", shown(page, R.id.tel2ShowTV));
        assertTrue(boy.isSelected());
        assertFalse(girl.isSelected());
        tap(page, "1011");
        // After the reset the name check fails first again.
        waitForDialog("請輸入姓名");
    }
}
