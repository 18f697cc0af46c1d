/*
 * Tests the medical-team page, reached from main-menu button "1007" by tapping a department group
 * and then a department. The tests check the doctors listed under their titles, that tapping a
 * doctor's name opens that doctor's clinic timetable, and that the two info buttons share one text
 * panel. They also check how a doctor without clinics and an unreachable server are reported.
 * openTeam relies on tapText to find the group and department rows by their shown text.
 */
package com.dradetor.FYH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.FYH.Function.Team;
import com.dradetor.FYH.TimeTable.OnLineClinicHourList;
import com.dradetor.library.network.NetworkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import hospitalserver.HospitalServer;

@RunWith(RobolectricTestRunner.class)
public class TeamTest extends UserSteps {

    private static Team openTeam(MainMenu mainMenu, String group, String dept) {
        tap(mainMenu, "1007");
        tapText(mainMenu, group);
        tapText(mainMenu, dept);
        return next(mainMenu, Team.class);
    }

    @Test
    public void aDoctorsNameOpensTheDoctorsClinicsOnEveryDate() {
        MainMenu mainMenu = startApp();
        Team team = openTeam(mainMenu, "內科部", "心臟內科");
        String shown = screenText(team);
        assertTrue(shown, shown.contains("心臟內科\n") && shown.contains("主任\n王大明\n") && shown.contains("主治醫師\n李美華\n"));

        tapText(team, "王大明");
        // the schedule is fetched first (the start's permission request stays queued below)
        waitUntil(() -> shadowOf(team).peekNextStartedActivity().getComponent() != null);
        OnLineClinicHourList hours = next(team, OnLineClinicHourList.class);
        dismissAll();

        // 王大明: Monday and Wednesday mornings and Friday evenings on the server's 30 days
        int dates = 0;
        // Counts the dates in the next 30 days, starting today, whose ISO weekday is 1, 3 or 5
        // (Monday, Wednesday or Friday). Thirty days are four full weeks plus two days, so the
        // count is 12 to 14.
        for (int i = 0; i < 30; i++) {
            if (List.of(1, 3, 5).contains(LocalDate.now().plusDays(i).getDayOfWeek().getValue())) dates++;
        }
        LinearLayout dateButtons = hours.findViewById(R.id.functionLayout);
        // The date layout is expected to hold two children per date.
        assertEquals(dates * 2, dateButtons.getChildCount());
        for (int i = 0; i < dates; i++) {
            // Date buttons are tagged with the Integer 1000 + index, and each date must show only
            // this doctor.
            tap(hours, 1000 + i);
            String day = screenText(hours);
            assertTrue(day, day.contains("王大明") && !day.contains("李美華"));
        }
    }

    @Test
    public void theEducationAndSpecialityButtonsShowOneTextAtATime() {
        MainMenu mainMenu = startApp();
        Team team = openTeam(mainMenu, "內科部", "心臟內科");
        View row = ((ListView) team.findViewById(R.id.base)).getChildAt(0);
        TextView memo = row.findViewById(R.id.memo);
        assertEquals(View.GONE, memo.getVisibility());

        // Tag "331" fills the shared memo and marks its button selected. Tag "332" replaces the
        // text and unselects "331", and tapping "332" again hides the memo.
        tap(team, "331");
        assertEquals("示範大學醫學系\n示範大學臨床醫學研究所碩士", memo.getText().toString());
        assertTrue(row.findViewWithTag("331").isSelected());
        tap(team, "332");
        assertEquals("高血壓\n心律不整\n心臟超音波", memo.getText().toString());
        assertFalse(row.findViewWithTag("331").isSelected());
        tap(team, "332");
        assertEquals(View.GONE, memo.getVisibility());
    }

    @Test
    public void aDoctorWithoutClinicsIsToldSo() {
        MainMenu mainMenu = startApp();
        Team team = openTeam(mainMenu, "內科部", "腸胃內科");
        tapText(team, "鄭家豪");
        waitForDialog("沒有該醫師的門診資訊");

        // a later fetch that fails is told as such
        dismissAll();
        // Pointing the server property at port 1 on loopback makes the next fetch fail to connect;
        // the finally block calls HospitalServer.start() even if the wait times out.
        System.setProperty(NetworkHelper.ServerProperty, "http://127.0.0.1:1");
        try {
            tapText(team, "鄭家豪");
            waitForDialog("尚未取得門診表資訊");
        } finally {
            HospitalServer.start();
        }
    }
}
