/*
 * Shows the app's name, its installed version and the name held by the shared common list on one
 * page with no title bar and the shared theme applied; all the text is set once in onCreate.
 */
package com.dradetor.FYH.Function;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dradetor.FYH.R;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunctionCallBackActivity;

/**
 * System information: the app's name and version and the hospital it serves.
 */
public class Info extends CommonFunctionCallBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws when
        // the feature is added after the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.info);
        ApplicationShare.getCommonList().setupTheme(this);

        ((TextView) findViewById(R.id.appName)).setText(getString(R.string.app_name));
        String version;
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the label falls back to "版本 " with nothing after it,
            // and the page still opens.
            version = "";
        }
        ((TextView) findViewById(R.id.version)).setText("版本 " + version);
        ((TextView) findViewById(R.id.hospitalName)).setText(ApplicationShare.getCommonList().getName());
    }
}
