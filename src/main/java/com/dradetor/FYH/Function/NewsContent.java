/*
 * Shows one news item, its title in a TextView and its URL in a WebView. The item arrives as a
 * JSON string under the NewsContentData extra, written by News with Gson and read back here into a
 * NewsItem. A loading cover stays up until the WebView client reports the page finished, and a
 * certificate error stops the load and explains the reason in a dialog.
 */
package com.dradetor.FYH.Function;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dradetor.FYH.R;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.data.NewsItem;
import com.google.gson.Gson;

import java.util.Locale;

public class NewsContent extends CommonFunctionCallBackActivity{
    /**
     * Intent extra key under which News stores the JSON of the chosen NewsItem.
     */
    public final static String NewsContentData="News Content Data";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隱藏標題欄(需要在setContentView之前）
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newscontent);
        ApplicationShare.getCommonList().setupTheme(this);

        showCover("","載入中...");

        Intent intent = getIntent();
        Gson gson=new Gson();

        // Gson returns null for a missing extra, so this screen must be started with the extra set
        // before item can be read.
        NewsItem item=gson.fromJson(intent.getStringExtra (NewsContentData),NewsItem.class);

        TextView titleTV=findViewById(R.id.titleTV);
        titleTV.setText(String.format(Locale.TAIWAN,"主旨 : %s",item.getTitle()));

        WebView mWebView=findViewById(R.id.webView);

        mWebView.setVisibility(View.VISIBLE);

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setSupportZoom(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden by the next line.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        //Android SDK預設不使用自適應螢幕的方式顯示，開啟WebSettings.setUseWideViewPort()
        //讓WebView支援類似Viewport的HTML標籤，讓網頁可以適應螢幕大小。

        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.loadUrl(item.getUrl());
    }

    private class MyWebViewClient extends WebViewClient {
        // 開始
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // 結束
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Removes the cover shown in onCreate once the page has loaded.
            hideCover();
        }

        // 得到SSL的錯誤，停止載入並通知使用者
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // Cancelling first stops the load right away; the dialog that follows only tells the
            // user why.
            handler.cancel();
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String message = "";
            // Every case breaks, so the default placed before SSL_UNTRUSTED still catches only
            // other error codes; SSL_EXPIRED, for example, gives the expired text followed by the
            // stopped-loading suffix.
            switch (error.getPrimaryError()) {
                case SslError.SSL_EXPIRED:
                    message += "取得的網頁憑證已經失效(SSL_EXPIRED)";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message += "取得的網頁憑證與主機名稱不符(SSL_IDMISMATCH).";
                    break;
                default:
                    message += "取得的網頁憑證發生問題";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message += "取得的網頁憑證是不被信任(SSL_UNTRUSTED)";
                    break;
            }
            message += " 已停止載入。";

            builder.setTitle("SSL憑證問題");
            builder.setMessage(message);
            builder.setPositiveButton("確定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Only closes the dialog; the page stays unloaded.
                            dialog.dismiss();
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

        // 讓WebView自己來處理網頁，不開窗
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
