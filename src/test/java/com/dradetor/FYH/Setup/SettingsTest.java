/*
 * Drives the settings page and two other main-menu functions under Robolectric, acting through
 * view tags and dialogs as a user would. The tests cover adding a department and a user, setting,
 * changing and resetting the password, clearing all settings, the warning on leaving with users
 * but no password, the system information page and the phone-call buttons. Each test starts the
 * app through the UserSteps helpers against the local hospital server. It then checks either the
 * rendered setup rows or what SetupItem.load() reads back from storage. tapRow and rows work on
 * the Setup page's adapter rather than on visible children.
 */
package com.dradetor.FYH.Setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dradetor.FYH.Function.Info;
import com.dradetor.FYH.MainMenu;
import com.dradetor.FYH.R;
import com.dradetor.FYH.UserSteps;
import com.dradetor.library.data.SetupItem;
import com.dradetor.library.data.SetupShowItem;
import com.dradetor.library.data.UserItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends UserSteps {

    /**
     * Main-menu tag "1011" starts the Setup page; next waits for the started intent and builds
     * that activity from it.
     */
    private static Setup openSetup() {
        MainMenu mainMenu = startApp();
        tap(mainMenu, "1011");
        return next(mainMenu, Setup.class);
    }

    /**
     * Taps the button of the Setup row: a title (add department, add user, password, clear) or
     * the delete button of the n-th detail row.
     */
    private static void tapRow(Setup setup, int titleType) {
        ListView list = setup.findViewById(R.id.base);
        // Each row is built fresh with getView and a null convertView, so a matching row is found
        // even if it is scrolled off screen; the first title row with the given title type wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SetupShowItem item = (SetupShowItem) list.getAdapter().getItem(i);
            if (item.getType() == SetupShowItem.SetupShowItemTypeTitle && item.getTitleType() == titleType) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.titleIB).performClick();
                return;
            }
        }
        // A missing row fails the test here instead of silently tapping nothing.
        throw new AssertionError("no row " + titleType);
    }

    /**
     * Every adapter row is inflated and its text collected, so the contains checks also see rows
     * that are not on screen.
     */
    private static String rows(Setup setup) {
        ListView list = setup.findViewById(R.id.base);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(allText(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    private static void changePassword(String newPwd, String confirmPwd) {
        // Works on the latest dialog, so it must be called while the new-password dialog is in
        // front, that is, after the old password was accepted.
        View view = dialog().getWindow().getDecorView();
        ((EditText) view.findViewById(R.id.pwdET)).setText(newPwd);
        ((EditText) view.findViewById(R.id.confirmPwdET)).setText(confirmPwd);
        pressOk();
    }

    @Test
    public void addDepartmentAndUserSetPasswordAndClearAll() {
        Setup setup = openSetup();

        tapRow(setup, SetupShowItem.SetupShowItemTitleTypeCreateDept);
        // The first entry of the department list dialog is picked, and its name is read back from
        // the fetched list rather than written into the test.
        pickItem(0);
        String deptName = share().getDept.getDivListInfoItems().get(0).getDivName();
        assertTrue(rows(setup).contains(deptName));

        tapRow(setup, SetupShowItem.SetupShowItemTitleTypeCreateUser);
        SetupAddNewDataInput addUser = next(setup, SetupAddNewDataInput.class);
        // Tag "1001" opens the ID input, "1002" opens the birthday picker and "1" confirms; the ID
        // is typed in lowercase on purpose.
        tap(addUser, "1001");
        type("a123456789");
        tap(addUser, "1002");
        pickDate(1996, 3, 12);
        tap(addUser, "1");
        assertTrue(addUser.isFinishing());
        returnTo(setup, addUser);
        // The row shows the ID uppercased with its middle three digits masked: "a123456789"
        // becomes "A12xxx6789".
        assertTrue(rows(setup).contains("A12xxx6789"));

        tapRow(setup, SetupShowItem.SetupShowItemTitleTypeSetPwd);
        // With no password set yet, only the new one is asked for; "abc" is stored uppercased as
        // "ABC".
        type("abc");
        SetupItem saved = new SetupItem().load();
        assertEquals("ABC", saved.getUserPwd());
        // The birthday is stored as a Republic of China year plus month and day: 1996 - 1911 = 85,
        // so 1996-03-12 becomes "0850312".
        assertEquals("0850312", saved.getUserItems().get(0).getBirthday());
        assertEquals(deptName, saved.getDeptItems().get(0).getDivName());

        tapRow(setup, SetupShowItem.SetupShowItemTitleTypeReset);
        // The reset asks for confirmation first; after OK the stored lists are empty and the
        // password is null.
        pressOk();
        saved = new SetupItem().load();
        assertEquals(0, saved.getUserItems().size());
        assertEquals(0, saved.getDeptItems().size());
        assertNull(saved.getUserPwd());
    }

    @Test
    public void addingAUserChecksTheIdAndAsksForMissingFields() {
        Setup setup = openSetup();
        tapRow(setup, SetupShowItem.SetupShowItemTitleTypeCreateUser);
        SetupAddNewDataInput addUser = next(setup, SetupAddNewDataInput.class);

        // Confirming an empty form names the ID as the first missing field.
        tap(addUser, "1");
        assertTrue(dialogShows("請輸入身分證字號"));
        tap(addUser, "1001");
        // This ID differs from the accepted "A123456789" only in its last digit, so it is the
        // check digit that rejects it.
        type("A123456788");
        assertTrue(dialogShows("輸入的身分證字號格式不正確"));
        tap(addUser, "1001");
        type("A123456789");
        tap(addUser, "1");
        assertTrue(dialogShows("請選擇生日"));

        // 清除 empties both entries and leaves the buttons' words.
        tap(addUser, "1002");
        pickDate(1996, 3, 12);
        tap(addUser, "2");
        // Tag "2" clears both shown values, while the two buttons keep their prompt words.
        assertEquals("", text(addUser, R.id.idTv) + text(addUser, R.id.birthDateTv));
        assertEquals("輸入身分證字號選擇生日", ((Button) viewWithTag(addUser, "1001")).getText() + "" + ((Button) viewWithTag(addUser, "1002")).getText());
        tap(addUser, "1");
        assertTrue(dialogShows("驗證錯誤") && dialogShows("請輸入身分證字號"));
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndTwoSameNewOnes() {
        Setup setup = openSetup();
        tapRow(setup, SetupShowItem.SetupShowItemTitleTypeSetPwd);
        type("abc");

        // With a password set, the same row first asks for the old password behind an OK prompt; a
        // wrong one is refused.
        tapRow(setup, SetupShowItem.SetupShowItemTitleTypeSetPwd);
        pressOk();
        type("xyz");
        assertTrue(dialogShows("輸入的密碼不正確"));

        tapRow(setup, SetupShowItem.SetupShowItemTitleTypeSetPwd);
        pressOk();
        type("ABC");
        changePassword("new1", "new2");
        assertTrue(dialogShows("兩次輸入的新密碼不同"));
        // A mismatched new pair leaves the in-memory password unchanged.
        assertEquals("ABC", share().setupItem.getUserPwd());

        tapRow(setup, SetupShowItem.SetupShowItemTitleTypeSetPwd);
        pressOk();
        type("abc");
        changePassword("new1", "new1");
        // The old password matches regardless of case ("abc" against the stored "ABC"), and the
        // new one is stored uppercased.
        assertEquals("NEW1", new SetupItem().load().getUserPwd());
    }

    @Test
    public void leavingWithUsersAndNoPasswordWarnsFirst() {
        Setup setup = openSetup();
        UserItem user = new UserItem();
        user.setIdNumber("A123456789");
        // A user is added straight to the in-memory settings with no password set, which is the
        // case that triggers the warning.
        share().setupItem.getUserItems().add(user);

        setup.findViewById(R.id.ret).performClick();
        assertTrue(dialogShows("設定密碼將減少被盜用掛號資訊的可能"));
        assertFalse(setup.isFinishing());
        // The neutral button leaves the page despite the warning.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(setup.isFinishing());
    }

    @Test
    public void systemInformationShowsTheAppAndTheHospital() {
        MainMenu mainMenu = startApp();
        // Tag "1012" opens the system information page.
        tap(mainMenu, "1012");
        Info info = next(mainMenu, Info.class);

        String screen = screenText(info);
        assertTrue(screen.contains("系統資訊"));
        assertTrue(screen.contains(info.getString(R.string.app_name)));
        assertTrue(screen.contains("1.0"));
    }

    @Test
    public void callsAskThenDialTheMemosNumbersAndThePermissionIsAskedOnce() {
        MainMenu mainMenu = startApp();
        // MainMenu requests CALL_PHONE on its first start.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(mainMenu).getLastRequestedPermission().requestedPermissions[0]);

        tap(mainMenu, "1004");
        // The number is shown for confirmation first; only OK starts an ACTION_CALL intent with a
        // tel: URI.
        assertTrue(dialogShows("03-0000001"));
        pressOk();
        Intent call = shadowOf(mainMenu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:03-0000001", call.getDataString());

        tap(mainMenu, "2003");
        pressOk();
        // Tag "2003" is on the menu's second page and dials a different number the same way.
        assertEquals("tel:03-0000000", shadowOf(mainMenu).getNextStartedActivity().getDataString());

        MainMenu again = Robolectric.buildActivity(MainMenu.class).setup().get();
        // A second MainMenu built in the same test records no permission request, so the request
        // is made only once.
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}
