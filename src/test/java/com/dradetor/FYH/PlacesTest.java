/*
 * Tests of the place screens: the floor map list, the traffic map, the bus images and the fan
 * page. The floor tests expand and collapse buildings, check bundled images, and check that a map
 * missing from the app is downloaded into the files directory only when the network works. The
 * other tests wait for images fetched in the background and check that back walks the WebView's
 * history before leaving. floorImage, saved and pressBack are shared helpers.
 */
package com.dradetor.FYH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetor.FYH.Function.AppHospMapInfoList;
import com.dradetor.FYH.Function.Bus;
import com.dradetor.FYH.Function.FansClub;
import com.dradetor.FYH.Function.Map;
import com.dradetor.library.network.NetworkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hospitalserver.HospitalServer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest extends UserSteps {

    /** The map image of the floor row that shows the name. */
    private static ImageView floorImage(Activity activity, String floor) {
        // Only rows currently laid out are searched; building rows, which lack titleString, are
        // skipped, and null comes back when the floor is not on screen.
        ViewGroup list = activity.findViewById(R.id.base);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.titleString);
            if (title != null && title.getText().toString().equals(floor)) return row.findViewById(R.id.mapInfoPicIV);
        }
        return null;
    }

    private static File saved(String name) {
        // Downloaded floor maps are kept under the "doctor" folder of the app's files directory.
        return new File(share().getFilesDir(), "doctor/" + name);
    }

    private static void pressBack(Activity activity) {
        // onKeyDown is called directly, so only the activity's own key handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aFloorShowsItsBundledMap() {
        MainMenu mainMenu = startApp();
        tap(mainMenu, "1008");
        AppHospMapInfoList floors = next(mainMenu, AppHospMapInfoList.class);
        String shown = screenText(floors);
        // Buildings start collapsed, so a floor's name is not shown until its building is tapped.
        assertTrue(shown, shown.contains("醫療大樓\n") && shown.contains("婦幼大樓\n") && !shown.contains("1F 門診大廳"));

        tapText(floors, "醫療大樓");
        tapText(floors, "1F 門診大廳");
        // A bundled map shows at once, without the loading cover.
        assertFalse(coverShows());
        assertNotNull(floorImage(floors, "1F 門診大廳").getDrawable());
        // A floor not tapped keeps its image hidden.
        assertEquals(View.GONE, floorImage(floors, "2F 內科門診").getVisibility());

        // Closed again: its floors take no height and the next building stays on screen.
        tapText(floors, "醫療大樓");
        ViewGroup list = floors.findViewById(R.id.base);
        View second = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Floor rows of the closed building take no height.
            if (row.findViewById(R.id.titleString) != null) assertEquals(0, row.getHeight());
            if (allText(row).equals("婦幼大樓\n")) second = row;
        }
        // The second building's row must end within the list's height.
        assertTrue(second != null && second.getBottom() <= list.getHeight());
    }

    @Test
    public void aFloorMapThatIsNotBundledIsDownloadedAndShown() {
        MainMenu mainMenu = startApp();
        tap(mainMenu, "1008");
        AppHospMapInfoList floors = next(mainMenu, AppHospMapInfoList.class);
        tapText(floors, "婦幼大樓");
        assertFalse(saved("floor_b2.jpg").exists());
        // With the network down the cover still goes and no file is kept.
        System.setProperty(NetworkHelper.ServerProperty, "http://127.0.0.1:1");
        try {
            tapText(floors, "2F 小兒科門診");
            // The cover is awaited because the fetch fails in the background.
            waitUntil(() -> !coverShows());
        } finally {
            HospitalServer.start();
        }
        // A failed download leaves no file behind.
        assertFalse(saved("floor_b2.jpg").exists());
        // closed again, it is fetched once more (a new cover went up; it may already be down again)
        int covers = ShadowDialog.getShownDialogs().size();
        tapText(floors, "2F 小兒科門診");
        assertTrue(ShadowDialog.getShownDialogs().get(covers) instanceof ProgressDialog);
        waitUntil(() -> !coverShows());
        // A successful download keeps a non-empty file.
        assertTrue(saved("floor_b2.jpg").length() > 0);
        tapText(floors, "2F 小兒科門診");
        // After one more tap the floor's image has a drawable.
        assertNotNull(floorImage(floors, "2F 小兒科門診").getDrawable());
    }

    @Test
    public void theTrafficMapShowsTheHospitalAndTheImageTabs() {
        MainMenu mainMenu = startApp();
        tap(mainMenu, "1009");
        Map map = next(mainMenu, Map.class);
        // The screen shows the hospital's name, address and coordinates, and the camera at the
        // same coordinates with zoom 17.
        assertTrue(screenText(map), screenText(map).contains("公立示範醫療中心\n000示範市示範區示範路1號\n(24.242597, 120.725355)\ncamera (24.242597, 120.725355) zoom 17"));

        RecyclerView images = map.findViewById(R.id.base);
        // Tabs "2" and "3" each show two items; the second item's image loads in the background.
        for (String tab : new String[]{"2", "3"}) {
            tap(map, tab);
            assertEquals(2, images.getChildCount());
            waitUntil(() -> ((ImageView) images.getChildAt(1).findViewById(R.id.trafficInfoIV)).getDrawable() != null);
        }
    }

    @Test
    public void theBusButtonListsTheBusImagesAndFetchesTheMissingOne() {
        MainMenu mainMenu = startApp();
        tap(mainMenu, "1014");
        ListView list = next(mainMenu, Bus.class).findViewById(R.id.base);
        // Two bus images are listed; one has to be downloaded.
        assertEquals(2, list.getCount());
        // the row drawn before its image was fetched shows it once the download ends
        waitUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.imageMemo)).getDrawable() != null
                && ((ImageView) list.getChildAt(1).findViewById(R.id.imageMemo)).getDrawable() != null);
    }

    @Test
    public void theFanPageLoadsAndBackWalksItsHistoryThenLeaves() {
        MainMenu mainMenu = startApp();
        tap(mainMenu, "1010");
        FansClub fans = next(mainMenu, FansClub.class);
        WebView webView = fans.findViewById(R.id.webView);
        // The fan page's address is loaded on open.
        assertEquals("https://www.facebook.com/ExampleHospitalPage", shadowOf(webView).getLastLoadedUrl());

        // the page was shown and a post on it opened
        shadowOf(webView).pushEntryToHistory("https://www.facebook.com/ExampleHospitalPage");
        // Two history entries let the WebView go back once.
        shadowOf(webView).pushEntryToHistory("https://www.facebook.com/ExampleHospitalPage/posts");
        pressBack(fans);
        // The first back press goes back in the WebView, and the activity stays open.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(fans.isFinishing());
        pressBack(fans);
        // With no history left, the second back press finishes the activity.
        assertTrue(fans.isFinishing());
    }
}
