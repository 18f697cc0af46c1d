/*
 * Keeps the saved user list, department list and password as one gzipped JSON string in private
 * shared preferences. load reads that string, decompresses it, parses it with Gson into a
 * temporary SetupItem and copies its three fields into this object. save writes this object back
 * the same way using apply(), so the write finishes asynchronously. Both methods return this for
 * chaining. The list getters create empty lists on demand, and the department getter sorts in
 * place, so the grouping and lookup methods see departments ordered by hospital ID, then division
 * number.
 */
package com.dradetor.library.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.ZipUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SetupItem {
    /**
     * Marking these transient keeps them out of Gson's JSON, so save stores only the user list,
     * department list and password.
     */
    public static final transient int PasswordMaxLength = 12;
    private final transient String PreferencesFileName = "FMSetup";
    private final transient String PreferencesKey = "Setup";

    private ArrayList<UserItem> userItems;
    private ArrayList<DivListInfoItem> deptItems;
    private String userPwd;

    public SetupItem() {
        //NO MEMBER
    }

    public SetupItem load() {
        Context context = ApplicationShare.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE);
        String value = preferences.getString(PreferencesKey, "");
        // An empty stored value leaves the current fields untouched, so a fresh object keeps nulls
        // until a getter creates empty lists.
        if (!TextUtils.isEmpty(value)) {
            String jsonString = ZipUtils.gunzip(value);
            Gson gson = new Gson();
            SetupItem setupItem = gson.fromJson(jsonString, SetupItem.class);
            userItems = setupItem.getUserItems();
            deptItems = setupItem.getDeptItems();
            userPwd = setupItem.getUserPwd();
        }
        return this;
    }

    public SetupItem save() {
        Context context = ApplicationShare.getAppContext();
        SharedPreferences preferences = context.getSharedPreferences(PreferencesFileName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String jsonString = gson.toJson(this);
        String zipJsonString = ZipUtils.gzip(jsonString);
        preferences.edit().putString(PreferencesKey, zipJsonString).apply();
        return this;
    }

    public ArrayList<UserItem> getUserItems() {
        if (userItems == null) {
            userItems = new ArrayList<>();
        }
        return userItems;
    }

    public ArrayList<DivListInfoItem> getDeptItems() {
        if (deptItems == null) {
            deptItems = new ArrayList<>();
        }
        // Sorting runs on every call and reorders the stored list itself, so indexes taken before
        // departments are added may point elsewhere afterwards. Both hospital IDs and division
        // numbers must be non-null.
        Collections.sort(deptItems, new Comparator<DivListInfoItem>() {
            @Override
            public int compare(DivListInfoItem lhs, DivListInfoItem rhs) {
                int result = lhs.getHospitalID().compareTo(rhs.getHospitalID());
                if (result == 0) {
                    result = lhs.getDivNo().compareTo(rhs.getDivNo());
                }
                return result;
            }
        });
        return deptItems;
    }

    /**
     * Builds a new map on each call; because it walks the sorted list, each hospital's list keeps
     * division-number order.
     */
    public HashMap<String, ArrayList<DivListInfoItem>> getDeptItemsByHospitalID() {
        HashMap<String, ArrayList<DivListInfoItem>> result = new HashMap<>();
        ArrayList<DivListInfoItem> deptArrayList;
        for (DivListInfoItem divListInfoItem : getDeptItems()) {
            String hospitalID = divListInfoItem.getHospitalID();
            deptArrayList = result.get(hospitalID);
            if (deptArrayList == null) {
                deptArrayList = new ArrayList<>();
            }
            deptArrayList.add(divListInfoItem);
            result.put(hospitalID, deptArrayList);
        }
        return result;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserItems(ArrayList<UserItem> userItems) {
        this.userItems = userItems;
    }

    public void setDeptItems(ArrayList<DivListInfoItem> deptItems) {
        this.deptItems = deptItems;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    /**
     * Matches on ID number alone with equals; a stored user with a null ID throws
     * NullPointerException.
     */
    public boolean isUserExist(UserItem userItem) {
        boolean result = false;
        for (UserItem item : getUserItems()) {
            if (item.getIdNumber().equals(userItem.getIdNumber())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Looks only among departments of the given hospitalID, ignoring the hospital stored in
     * divListInfoItem, and matches on division number. An unknown hospital returns false.
     */
    public boolean isDeptExist(DivListInfoItem divListInfoItem, String hospitalID) {
        ArrayList<DivListInfoItem> divItems = getDeptItemsByHospitalID().get(hospitalID);
        if (divItems != null) {
            for (DivListInfoItem item : divItems) {
                if (item.getDivNo().equals(divListInfoItem.getDivNo())) {
                    return true;
                }
            }
        }
        return false;
    }
}
