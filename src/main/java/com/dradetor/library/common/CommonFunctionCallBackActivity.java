package com.dradetor.library.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dradetor.library.data.CommandPool;

/**
 * Base of the app's pages. It keeps the shared state running while the user moves between pages
 * and closes it when the user leaves the app: a page opened or left inside the app sets
 * gotoNextPage first, any other pause closes the share, and leaving by Home returns 1002 so the
 * pages below unwind too.
 */
public class CommonFunctionCallBackActivity extends Activity {
    protected ApplicationShare share;
    protected Context context = this;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        share = (ApplicationShare) getApplication();
    }

    @Override
    protected void onStart() {
        super.onStart();
        share.setGotoNextPage(false);
        share.changeParent(getClass().getSimpleName(), this);
        share.cf.startLog("YOUR_LOG_APP_KEY");
    }

    @Override
    protected void onResume() {
        super.onResume();
        share.cf.nslog("onResume");
        if (!share.isContinue()) {
            share.restart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        share.cf.nslog("onPause");
        if (!share.isGotoNextPage()) {
            share.cf.stopLog();
            share.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            backToMenu();
            // passed on as another key so the default back handling does not close the page again
            keyCode = KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!share.isGotoNextPage()) {
            share.setContinue(false);
            share.removeHandle();
            setResult(CommandPool.closeAndReset);
            finish();
        }
    }

    /**
     * The return button of the title bar.
     */
    public void returnToMenu(View view) {
        backToMenu();
    }

    protected void backToMenu() {
        share.setGotoNextPage(true);
        finish();
    }

    protected void showCover(final String title, final String message) {
        progressDialog = ProgressDialog.show(context, title, message, true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        coverCancel();
                    }
                });
        progressDialog.setCanceledOnTouchOutside(false);
    }

    protected void coverCancel() {
        hideCover();
    }

    protected void hideCover() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
