/*
 * Tests of the news list and its item page, both filled from the test server. The first test
 * checks the feed's titles, the row count and that a title opens NewsContent with the item's page
 * in a WebView; the second points NetworkHelper at a closed port and expects an error dialog with
 * the loading cover gone.
 */
package com.dradetor.FYH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.dradetor.FYH.Function.News;
import com.dradetor.FYH.Function.NewsContent;
import com.dradetor.library.network.NetworkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hospitalserver.HospitalServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends UserSteps {

    @Test
    public void aNewsTitleOpensItsPage() {
        MainMenu mainMenu = startApp();
        tap(mainMenu, "1006");
        News news = next(mainMenu, News.class);
        waitUntil(() -> ((ListView) news.findViewById(R.id.base)).getChildCount() > 0);
        String shown = screenText(news);
        assertTrue(shown, shown.contains("冬季心血管保健講座 歡迎民眾報名參加\n2026-12-14\n") && shown.contains("新春期間門診時間異動公告\n2026-11-16\n"));
        // The feed gives four items.
        assertEquals(4, ((ListView) news.findViewById(R.id.base)).getCount());

        tapText(news, "流感疫苗開打 請民眾把握接種時間");
        NewsContent content = next(news, NewsContent.class);
        assertEquals("主旨 : 流感疫苗開打 請民眾把握接種時間", text(content, R.id.titleTV));
        WebView webView = content.findViewById(R.id.webView);
        // The page address carries the item's numbers as query parameters.
        assertEquals("https://news.example/news.php?aid=301&id=14", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aFailedFeedIsReportedAndTheCoverGoes() {
        MainMenu mainMenu = startApp();
        // Port 1 on loopback refuses the connection, so the fetch fails.
        System.setProperty(NetworkHelper.ServerProperty, "http://127.0.0.1:1");
        try {
            tap(mainMenu, "1006");
            next(mainMenu, News.class);
            waitForDialog("新聞中心");
            assertFalse(coverShows());
        } finally {
            // HospitalServer.start() runs in the finally block even when an assertion fails.
            HospitalServer.start();
        }
    }
}
