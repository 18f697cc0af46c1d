/*
 * Shows a fixed web page in a WebView inside this activity, with a loading cover that stays until
 * each page finishes. JavaScript, wide viewport, overview mode and pinch zoom without on-screen
 * controls are enabled. Back steps through the WebView history before leaving for the menu.
 */
package com.dradetor.FYH.Function;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradetor.FYH.R;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunctionCallBackActivity;

public class FansClub  extends CommonFunctionCallBackActivity {
private WebView webBase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        ApplicationShare.getCommonList().setupTheme(this);
        showCover("", "載入中...");
        webBase = (WebView) findViewById(R.id.webView);
        webBase.setVisibility(View.VISIBLE);
        WebSettings webSettings = webBase.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webBase.setWebViewClient(new MyWebViewClient());
        webBase.loadUrl("https://www.facebook.com/ExampleHospitalPage");
    }

    @Override
    protected void backToMenu(){
        // The cover goes up again because onPageFinished for the previous page will hide it.
        if(webBase.canGoBack() ) {
            showCover("", "載入中...");
            webBase.goBack();
        }else {
            super.backToMenu();
        }
    }


    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false keeps every link loading inside this WebView.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            super.onPageStarted(view, url, favicon );
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the cover shown in onCreate or backToMenu.
            hideCover();
        }
    }
}
