/*
 * Checks the main menu right after start: the paging ScrollLayout holds two pages, the first page
 * shows all nine buttons tagged "1001" to "1009", and both the department and clinic-progress
 * lists were filled from the server.
 */
package com.dradetor.FYH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.dradetor.library.common.ScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends UserSteps {

    @Test
    public void mainMenuOpensWithNineButtonsAndTheServersData() {
        MainMenu mainMenu = startApp();

        ScrollLayout pager = mainMenu.findViewById(R.id.mainScrollLayout);
        assertEquals(2, pager.getChildCount());
        ViewGroup firstPage = (ViewGroup) pager.getChildAt(0);
        int shown = 0;
        // Only visible buttons count, so a missing or hidden button brings the total below nine.
        for (int i = 1001; i <= 1009; i++) {
            View button = firstPage.findViewWithTag(String.valueOf(i));
            if (button != null && button.getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(9, shown);
        assertTrue(share().getDept.getDivListInfoItems().size() > 0);
        assertTrue(share().getOPDProgress.getOpdProgressItemList().size() > 0);
    }
}
