/*
 * Saves three settings as one gzipped JSON string under a single key in a private
 * SharedPreferences file. load reads that string, unzips it, and overwrites only the settings it
 * finds; any setting not stored keeps its default. save writes all three back. Both methods return
 * this, so calls can chain, as in new AppPreferenceItem().load().getSelectZone().
 */
package com.dradetor.library.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.ZipUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferenceItem {
    private final String PreferencesFileName = "FMPreference";
    private final String PreferencesKey = "AppPreference";
    /**
     * The default of -1 stays in place until a stored value replaces it.
     */
    private int selectZone = -1;
    /**
     * Boxed type, so a setter can store null; unboxing that null in a caller would throw
     * NullPointerException.
     */
    private Boolean askPhonePermission = false;
    private Boolean showPrivacy = true;

    public AppPreferenceItem load() {
        SharedPreferences sharedPreferences =
                ApplicationShare.getAppContext().getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE);
        String gzipPreference =
                sharedPreferences.getString(PreferencesKey, "");

        // When the key is missing, getString returns the empty default, so nothing is unzipped and
        // all defaults stay.
        if(!TextUtils.isEmpty(gzipPreference)) {
            gzipPreference = ZipUtils.gunzip(gzipPreference);

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(gzipPreference);
                // isNull is true both for a missing key and for a JSON null, so either one leaves
                // the current value alone.
                if(!jsonObject.isNull("selectZone"))
                    selectZone = jsonObject.getInt("selectZone");
                if(!jsonObject.isNull("askPhonePermission"))
                    askPhonePermission = jsonObject.getBoolean("askPhonePermission");
                if(!jsonObject.isNull("showPrivacy"))
                    showPrivacy = jsonObject.getBoolean("showPrivacy");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    public AppPreferenceItem save() {
        SharedPreferences sharedPreferences = ApplicationShare.getAppContext()
                .getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("selectZone", selectZone);
            // If the boxed value is null, org.json's put removes the key, so a later load keeps
            // this field's default.
            jsonObject.put("askPhonePermission", askPhonePermission);
            jsonObject.put("showPrivacy", showPrivacy);
            String gzipPreference = ZipUtils.gzip(jsonObject.toString());
            // apply updates the in-memory copy and returns at once; the write to disk happens in
            // the background.
            sharedPreferences.edit()
                    .putString(PreferencesKey, gzipPreference)
                    .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public int getSelectZone() {
        return selectZone;
    }

    public void setSelectZone(int selectZone) {
        this.selectZone = selectZone;
    }

    public Boolean getAskPhonePermission() {
        return askPhonePermission;
    }

    public void setAskPhonePermission(Boolean askPhonePermission) {
        this.askPhonePermission = askPhonePermission;
    }

    public Boolean getShowPrivacy() {
        return showPrivacy;
    }

    public void setShowPrivacy(Boolean showPrivacy) {
        this.showPrivacy = showPrivacy;
    }
}
