/*
 * Tests of the clinic progress screen, Register, reached from MainMenu by department or through
 * the saved "my departments" entry. roomsNow reproduces the screen's own filter over the test
 * server's progress rooms: the department, and the room's shift name located in
 * CommandPool.timeList matched against GetOPDProgress.getNowHour(). The tests compare the rows
 * shown with that list, advance the main looper clock to trigger the per-minute refresh, and edit
 * the server's rooms to see them vanish. Each change to the rooms is reverted in a finally block,
 * and saveDepartment writes departments into the shared setup as the settings screen would.
 */
package com.dradetor.FYH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.FYH.Register.Register;
import com.dradetor.library.SubFunction.GetOPDProgress;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.DivListInfoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClinicProgressTest extends UserSteps {

    /** The server's rooms of a department in the shift that is on now, as GetOPDProgress reckons it. */
    private static List<Map<String, String>> roomsNow(String dept) {
        // A null department keeps the rooms of every department in the current shift.
        List<Map<String, String>> rooms = new ArrayList<>();
        for (Map<String, String> room : server.getProgressRooms()) {
            // indexOf turns the shift name into its position in timeList, or -1 if the name is not
            // in that list.
            int shift = Arrays.asList(CommandPool.timeList).indexOf(room.get("SHI_EASYNAME"));
            if ((dept == null || room.get("SEC_SENAME").equals(dept)) && shift == GetOPDProgress.getNowHour()) rooms.add(room);
        }
        return rooms;
    }

    /**
     * Reads the number shown beside a room; only rows currently laid out are searched, and null is
     * returned when the room is not among them.
     */
    private static String number(Register register, String roomName) {
        ListView list = register.findViewById(R.id.base);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.roomName)).getText().toString().equals(roomName)) {
                return ((TextView) list.getChildAt(i).findViewById(R.id.registerNo)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void aDepartmentShowsItsRoomsNowAndTheirNewNumbersEachMinute() {
        MainMenu mainMenu = startApp();
        tap(mainMenu, "1001");
        // The department list also offers the "my departments" entry named by
        // GetOPDProgress.myDept.
        assertTrue(screenText(mainMenu).contains(GetOPDProgress.myDept));
        tapText(mainMenu, "內科部");
        tapText(mainMenu, "心臟內科");
        Register register = next(mainMenu, Register.class);

        List<Map<String, String>> rooms = roomsNow("心臟內科");
        String shown = screenText(register);
        for (Map<String, String> room : rooms) {
            // The doctor's title comes from the shared memo list's team map keyed by doctor name;
            // a doctor missing from that map would make get() return null here.
            String title = share().getMemoList.getTeamItemByDoctorName().get(room.get("EMP_EMPNAME")).getTitle();
            // Each room row reads room, title, shift, department and doctor, in that order.
            assertTrue(shown, shown.contains(room.get("ROM_RONAME") + "\n" + title + "\n" + room.get("SHI_EASYNAME") + "\n心臟內科\n" + room.get("EMP_EMPNAME") + "\n"));
        }
        // The list holds one row more than the rooms on now.
        assertEquals(rooms.size() + 1, ((ListView) register.findViewById(R.id.base)).getCount());
        assertTrue(shown, shown.contains(share().getMemoList.getMemoItem().getRegisterOn()));

        // rooms.get(0) needs at least one cardiology room in the current shift on the server.
        String room = rooms.get(0).get("ROM_RONAME");
        int before = Integer.parseInt(number(register, room));
        // idleFor moves the main looper clock past a minute, so the screen's timed refresh runs
        // and fetches the new numbers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitUntil(() -> Integer.parseInt(number(register, room)) > before);

        // the department's rooms close: the next minute shows none of them
        List<Map<String, String>> others = server.getProgressRooms();
        // Only this department's rooms are removed from the list, so the refresh still returns
        // rooms of others.
        others.removeIf(open -> open.get("SEC_SENAME").equals("心臟內科"));
        server.setProgressRooms(others);
        // The finally block runs whether the wait passes or fails.
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            // A count of one means only the extra row remains and no room of the department is
            // shown.
            waitUntil(() -> ((ListView) register.findViewById(R.id.base)).getCount() == 1);
        } finally {
            server.setProgressRooms(null);
        }

        register.findViewById(R.id.ret).performClick();
        // The return button sets result code 1001 before the screen closes.
        assertEquals(1001, shadowOf(register).getResultCode());
        returnTo(mainMenu, register);
        // After the return the shared progress helper's context is MainMenu again.
        assertSame(mainMenu, share().getOPDProgress.getContext());
    }

    @Test
    public void onlyTheRoomsOfTheShiftOnNowAreShownAndFewRoomsOpenAtOnce() {
        // One room per shift name, each with the shift name inside the room name, so a room on
        // screen tells which shift it belongs to.
        List<Map<String, String>> rooms = new ArrayList<>();
        for (String shift : CommandPool.timeList) {
            rooms.add(Map.of("SEC_SENAME", "骨科", "ROM_RONAME", "第2" + shift + "診", "CLC_MAXIMUM", "3", "EMP_EMPNAME", "黃雅琪", "SHI_EASYNAME", shift));
        }
        server.setProgressRooms(rooms);
        try {
            MainMenu mainMenu = startApp();
            tap(mainMenu, "1001");
            String shown = screenText(next(mainMenu, Register.class));
            String now = CommandPool.timeList[GetOPDProgress.getNowHour()];
            for (String shift : CommandPool.timeList) {
                // Comparing the two booleans checks both ways: the current shift's room is shown
                // and every other shift's room is not.
                assertEquals(shown, shift.equals(now), shown.contains("第2" + shift + "診"));
            }
        } finally {
            server.setProgressRooms(null);
        }
    }

    @Test
    public void myDepartmentsShowTheirRoomsElseAllRoomsWithANotice() {
        MainMenu mainMenu = startApp();
        tap(mainMenu, "1001");
        // With a department that has no rooms now, the screen falls back to all rooms and shows a
        // toast.
        saveDepartment("復健科");
        tapText(mainMenu, GetOPDProgress.myDept);
        Register register = next(mainMenu, Register.class);
        // roomsNow(null) gives every department's rooms in the current shift, plus the extra row.
        assertEquals(roomsNow(null).size() + 1, ((ListView) register.findViewById(R.id.base)).getCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("目前沒有您所設定的科別"));
        register.findViewById(R.id.ret).performClick();
        returnTo(mainMenu, register);

        // The toasts are reset so the count checked later covers only the second visit.
        ShadowToast.reset();
        saveDepartment("心臟內科");
        saveDepartment("小兒科");
        // Rehabilitation is still saved; the expected count holds only the two added departments'
        // rooms, so it adds none.
        tapText(mainMenu, GetOPDProgress.myDept);
        register = next(mainMenu, Register.class);
        List<Map<String, String>> mine = roomsNow("心臟內科");
        mine.addAll(roomsNow("小兒科"));
        String shown = screenText(register);
        for (Map<String, String> room : mine) assertTrue(shown, shown.contains(room.get("EMP_EMPNAME")));
        assertEquals(mine.size() + 1, ((ListView) register.findViewById(R.id.base)).getCount());
        // No toast this time, since the saved departments have rooms now.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Saves a department as Setup does. */
    private static void saveDepartment(String name) {
        // Every department item whose name matches is changed in place and added to the saved
        // setup list, with hospital ID "0".
        for (DivListInfoItem dept : share().getDept.getDivListInfoItems()) {
            if (dept.getDivName().equals(name)) {
                dept.setHospitalID("0");
                share().setupItem.getDeptItems().add(dept);
            }
        }
    }
}
