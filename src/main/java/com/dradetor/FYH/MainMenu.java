/*
 * Runs the app's home screen: a paged grid of icon buttons whose string tags drive one click
 * handler. Depending on the tag, that handler opens another activity, dials a number, or swaps the
 * grid for one of three expandable department lists. prepareSubMenu flattens department groups
 * into DivItem rows, which the inner adapter draws and wires to a listener chosen by the last
 * pressed function. The department, progress and schedule loaders call back into the matching
 * *DidFinish methods to finish a request that had to wait for data. The shared application object
 * holds those loaders and two flags, "go to next page" and "continue", that onStart, onPause,
 * onResume and the quit dialog read and set.
 */
package com.dradetor.FYH;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.FYH.Booking.OnLineBookingReaderDataInput;
import com.dradetor.FYH.Function.AppHospMapInfoList;
import com.dradetor.FYH.Function.Bus;
import com.dradetor.FYH.Function.FansClub;
import com.dradetor.FYH.Function.Info;
import com.dradetor.FYH.Function.Map;
import com.dradetor.FYH.Function.News;
import com.dradetor.FYH.Function.PersonalRecord;
import com.dradetor.FYH.Function.Team;
import com.dradetor.FYH.Register.Register;
import com.dradetor.FYH.Setup.Setup;
import com.dradetor.FYH.TimeTable.OnLineClinicHourList;
import com.dradetor.library.SubFunction.GetDept;
import com.dradetor.library.SubFunction.GetOPDProgress;
import com.dradetor.library.SubFunction.GetOPDSchedule;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunction;
import com.dradetor.library.common.ScrollLayout;
import com.dradetor.library.common.SharedPerferenceHelper;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.DivItem;
import com.dradetor.library.data.DivListInfoItem;
import com.dradetor.library.data.DivSystemInfoItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the callback for the department, progress and schedule loaders, and for the
 * EasyPermissions request made in checkPermissions.
 */
public class MainMenu extends Activity implements GetDept.Callback, GetOPDProgress.Callback, GetOPDSchedule.Callback, EasyPermissions.PermissionCallbacks {

    // region初始化
    private Context baseActivity;
    /**
     * The application object, cast once in onCreate; it holds the data loaders, the memo list, the
     * logging helper and the navigation flags that the other methods read.
     */
    private ApplicationShare share;
    /**
     * The paged container that holds the button pages built by setupMenu; left and right buttons
     * move between its screens.
     */
    private ScrollLayout mainScroll;

    /**
     * Wraps the three sub-menu lists; a show method makes it visible and tag 2005 hides it again.
     */
    private LinearLayout subFunction;

    private ListView subFunctionBaseLive;
    private ListView subFunctionBaseTimeTable;
    private ListView subFunctionBaseTeam;
    /**
     * Each adapter is created on the first show of its list and kept afterwards, so later row
     * changes must go through clear and addAll on it.
     */
    private ShowSubTable listViewAdapterLive;
    private ShowSubTable listViewAdapterTimeTable;
    private ShowSubTable listViewAdapterTeam;

    /**
     * Filled only in getDeptDidFinish, as a fresh list built from the department loader's groups;
     * the timetable listener toggles expand flags on this list.
     */
    private ArrayList<DivSystemInfoItem> timeTableDivList;
    /**
     * Read once in onCreate from the memo list; the team listener rebuilds rows from it.
     */
    private ArrayList<DivSystemInfoItem> teamDivList;
    /**
     * Rows from the latest prepareSubMenu call; every show method and click listener reads this
     * one field, so it always reflects the list built last.
     */
    private ArrayList<DivItem> divItems;
    /**
     * Department number of the last clicked timetable row, handed to the schedule loader and then
     * passed back through its callback.
     */
    private String timeTableDivNo;

    // variable for func shared as this activity
    private final Context context = MainMenu.this;
    /**
     * Only the cover shown most recently is tracked here; it stays null until showCover runs.
     */
    private ProgressDialog progressDialog = null;
    // endregion

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainmenu);

        // GlobalVariable
        share = (ApplicationShare) getApplication();
        // Registers this activity with the application object under its simple class name; onStart
        // does this again so the registration is current after every return.
        share.changeParent(getClass().getSimpleName(), this);
        share.cf.startLog("YOUR_LOG_APP_KEY");

        baseActivity = this;
        // Zero matches no function tag, so the adapter attaches no listener until a button is
        // pressed.
        nowSelectFunction = 0;
        mainScroll = (ScrollLayout) findViewById(R.id.mainScrollLayout);

        //供Show Sub Base Use
        subFunctionBaseLive = (ListView) findViewById(R.id.subFunctionBaseLive);
        subFunctionBaseTimeTable = (ListView) findViewById(R.id.subFunctionBaseTimeTable);
        subFunctionBaseTeam = (ListView) findViewById(R.id.subFunctionBaseTeam);
        subFunction = (LinearLayout) findViewById(R.id.subFunction);

        // The permission check runs before system setup; see checkPermissions for why it asks only
        // once.
        checkPermissions();
        share.systemSetup(this);

        //取得醫療團隊的科別列表
        teamDivList = share.getMemoList.getTeamDivSystemInfoItems();

        //設定主選單
        setupMenu();

        share.getMemoList.showPopupMessage(this, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the flag on each start means the next onPause counts as leaving the app, unless
        // a page is opened first and sets the flag again.
        share.setGotoNextPage(false);
        share.changeParent(getClass().getSimpleName(), this);
        share.cf.startLog("YOUR_LOG_APP_KEY");

        // A pending notice is stored under "notification" in the "UserInfo.ini" helper.
        final SharedPerferenceHelper userList = new SharedPerferenceHelper(MainMenu.this, "UserInfo.ini");
        share.cf.nslog(userList.getData("notification"));
        final String content = userList.getData("notification");

        // After a notice is shown, the entry is overwritten with the text "null", so both a
        // missing value and that text mean nothing is pending.
        if(content != null && !content.equals("null")) {
            // The expected format is date#memo#title. For example, "a#b#c" splits into three parts
            // and is shown. "a#b#" yields only two parts, because split drops trailing empty
            // strings, so nothing is shown.
            final String[] data = content.split("#");
            if(data.length == 3){
                // Only the date part gets a label prefix; the memo and title are shown as stored.
                data[0] = "發佈日期:"+data[0];
                final Dialog dialog = new Dialog(MainMenu.this, android.R.style.Theme_Black_NoTitleBar);
                dialog.setContentView(R.layout.notification_view);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The view ids are listed in the same order as the split parts: date, memo, title.
                int[] ids = new int[]{R.id.date, R.id.memo, R.id.title};
                for (int i = 0; i < 3; i++) {
                    TextView txt = (TextView) dialog.findViewById(ids[i]);
                    txt.setText(data[i]);
                }
                Button exit = (Button) dialog.findViewById(R.id.dissmiss);
                exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing through this button also triggers the dismiss listener below,
                        // so the entry is written twice; either way the notice appears only once.
                        userList.saveItTo("notification", "null");
                        dialog.dismiss();
                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Covers dismissal by the back key or any other route besides the button,
                        // so a notice is never shown again after it closes.
                        userList.saveItTo("notification", "null");
                    }
                });

                dialog.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        share.cf.nslog("onResume");

        // The continue flag is cleared by close in onPause or by the quit dialog, so returning
        // afterwards rebuilds the shared state.
        if(!share.isContinue()){
            share.restart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        share.cf.nslog("onPause");
        // Only reached when the user leaves the app rather than opening a page of its own.
        // close clears the continue flag, so onResume restarts the shared state on return.
        if (!share.isGotoNextPage()) {
            share.cf.stopLog();
            share.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                // Both keys bring up the same confirm dialog; only its positive button ends the
                // activity.
                AlertDialog.Builder quitItem = new AlertDialog.Builder(MainMenu.this);
                quitItem.setTitle("離開？");
                quitItem.setMessage(String.format(Locale.TAIWAN, "請問是否離開%s?", getString(R.string.app_name)));
                quitItem.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        // cancel refresh view process dialog
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                        Intent data = new Intent();
                        // Marks the shared state as not continuing, so the next onResume in this
                        // app calls restart.
                        share.setContinue(false);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                quitItem.setNegativeButton("取消", null);
                quitItem.show();
                // passed on as another key so the default back handling does not close the page
                return super.onKeyDown(KeyEvent.KEYCODE_0, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Adds nothing beyond the framework call; onActivityResult invokes it when a child page
        // returns closeAndReset.
        super.onUserLeaveHint();
    }

    /**
     * Shows an indeterminate dialog that the back key can cancel, which routes to coverCancel;
     * touching outside it does not close it. Each call replaces the tracked dialog.
     */
    protected void showCover(final String title, final String message) {
        progressDialog = ProgressDialog.show(MainMenu.this, title, message, true, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        coverCancel();
                    }
                });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * The hook that runs when the user cancels the cover; it only hides the cover.
     */
    protected void coverCancel() {
        hideCover();
    }

    /**
     * Does nothing if no cover was ever shown or if it is already closed, so callbacks can call it
     * unconditionally.
     */
    protected void hideCover() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Builds two pages of nine slots, 18 in all, and fills the first twelve with images and tags.
     * Slot index is page*9+slot. For example, page 1, slot 2 gives index 11, image home1200 and
     * tag "1012"; page 1, slot 3 gives index 12, which is hidden. The tags produced here run from
     * "1001" to "1012".
     */
    private void setupMenu() {
        final int[] specfunviewid = new int[]{R.id.function1, R.id.function2, R.id.function3, R.id.function4, R.id.function5, R.id.function6, R.id.function7, R.id.function8, R.id.function9};
        final Integer[] specImageid = new Integer[]{R.drawable.home0100, R.drawable.home0200, R.drawable.home0300, R.drawable.home0400, R.drawable.home0500,
                R.drawable.home0600, R.drawable.home0700, R.drawable.home0800, R.drawable.home0900,
                R.drawable.home1000, R.drawable.home1100, R.drawable.home1200};
        //Add Page
        for (int i = 0; i < 2; i++) {
            // A fresh page is inflated on each pass, so the same nine button ids exist separately
            // inside each page.
            final View specfuncs = View.inflate(context, R.layout.mainmenu_page, null);
            for (int j = 0; j < 9; j++) {
                ImageButton temp = specfuncs.findViewById(specfunviewid[j]);
                if (i * 9 + j < 12) {
                    //1001,1002,1003....
                    temp.setBackgroundResource(specImageid[i * 9 + j]);
                    temp.setTag(String.valueOf(1001 + i * 9 + j));
                    temp.setVisibility(Button.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space, so the grid keeps
                    // its shape.
                    temp.setVisibility(Button.INVISIBLE);
                }
            }
            mainScroll.addView(specfuncs);
        }
    }

//region 選單TreeView
    /**
     * 只顯示指定的子選單列表，並隱藏主選單
     *
     * @param chk 要顯示的列表 view id
     */
    private void showSubFunctionBaseById(final int chk) {
        // Shows only the list whose id equals chk and sets the other two to GONE. An id that
        // matches none hides all three. The grid and arrows are hidden in both cases.
        final int[] viewId = new int[]{R.id.subFunctionBaseLive, R.id.subFunctionBaseTimeTable, R.id.subFunctionBaseTeam};
        for (int i = 0; i < 3; i++) {
            ListView v = findViewById(viewId[i]);
            if (viewId[i] == chk) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
        mainScrollAndFuncBtnVisibility(View.INVISIBLE);
    }

    /**
     * Applies one visibility to the page scroller and both arrow buttons together. It is INVISIBLE
     * when a list opens and VISIBLE when tag 2005 closes the list.
     */
    private void mainScrollAndFuncBtnVisibility(final int visibility) {
        mainScroll.setVisibility(visibility);
        final int[] functionBtns = new int[]{
                R.id.functionLeft, R.id.functionRight
        };
        for (int id : functionBtns) {
            ImageButton temp = findViewById(id);
            temp.setVisibility(visibility);
        }
    }

    /**
     * Returns a new list whose items come from DivSystemInfoItem.deepCopy, one per input item and
     * in the same order.
     */
    private ArrayList<DivSystemInfoItem> deepCopyDivList(final ArrayList<DivSystemInfoItem> oldDiv) {
        ArrayList<DivSystemInfoItem> newDivList = new ArrayList<>();
        for (DivSystemInfoItem i : oldDiv) {
            DivSystemInfoItem d = (DivSystemInfoItem) DivSystemInfoItem.deepCopy(i);
            newDivList.add(d);
        }
        return newDivList;
    }

    // the function button pressed last
    private int nowSelectFunction;

    /**
     * These values are the button tags parsed in the click handler and are also used as request
     * codes when a page is opened from it. The grid itself assigns only 1001 to 1012.
     */
    private static final int FuncTypeLive = 1001;
    private static final int FuncTypeTimeTable = 1002;
    private static final int FuncTypeBookingReader = 1003;
    private static final int FuncTypeBookingPhone = 1004;
    private static final int FuncTypePersonalRecord = 1005;
    private static final int FuncTypeNews = 1006;
    private static final int FuncTypeTeam = 1007;
    private static final int FuncTypeFloorGuide = 1008;
    private static final int FuncTypeMap = 1009;
    private static final int FuncTypeFansClub = 1010;
    private static final int FuncTypeSetup = 1011;
    private static final int FuncTypeInfo = 1012;
    private static final int FuncTypePhone = 1013;
    private static final int FuncTypeTraffic = 1014;

    // DivItem types: department group and single department
    private static final int ItemTypeParent = 1000;
    private static final int ItemTypeSub = 2000;

    /**
     * Every menu and arrow press lands here. The view's tag must be a decimal string, or parseInt
     * throws NumberFormatException. Branches either act at once or set gotoNext, and one
     * startActivityForResult at the end then opens the chosen page.
     */
    public void allFunctionkButtonlistener(View v) {
        // region 全部的按鈕曾級
        Log.d("sam", String.valueOf(v.getTag()));
        boolean gotoNext = false;
        Intent tableIt = new Intent();
        // Stored before dispatch because getDeptDidFinish and the adapter's getView branch on it
        // later to decide what a pending result or a row click does.
        nowSelectFunction = Integer.parseInt(String.valueOf(v.getTag()));
        // Clears the progress loader's context on every press; showRegisterDeptMenu and a register
        // result from a child page set it back to this activity.
        share.getOPDProgress.setContext(null);
        switch (nowSelectFunction) {
            case FuncTypeLive:
                // The live list needs both progress data and department data; if either is
                // missing, an alert is shown instead.
                if (share.getOPDProgress.isGetInternetData() && share.getDept.isGetInternetData())
                    showRegisterDeptMenu();
                else
                    CommonFunction.showAlertDialog(MainMenu.this, "看診進度", "尚未取得看診進度資料，可能是網路問題，請稍候再試。");
                break;
            case FuncTypeTimeTable:
                // The timetable list needs department data. Rows are built from timeTableDivList,
                // which getDeptDidFinish fills.
                if (share.getDept.isGetInternetData()) {
                    prepareSubMenu(timeTableDivList);
                    showDeptListByTimeTable();
                } else
                    CommonFunction.showAlertDialog(MainMenu.this, "線上掛號", "尚未取得科別，可能是網路問題，請稍候再試。");
                break;
            case FuncTypeBookingReader:
                gotoNext = true;
                tableIt.setClass(MainMenu.this, OnLineBookingReaderDataInput.class);
                break;
            case FuncTypeBookingPhone:
                share.cf.callThePhone(context, share.getMemoList.getMemoItem().getBookingphone(), "掛號專線");
                break;
            case FuncTypePersonalRecord:
                gotoNext = true;
                tableIt.setClass(MainMenu.this, PersonalRecord.class);
                break;
            case FuncTypeNews:
                gotoNext = true;
                tableIt.setClass(MainMenu.this, News.class);
                break;
            case FuncTypeTeam:
                // An empty team list means no team data was loaded, so an alert is shown instead
                // of an empty list.
                if (teamDivList.size() != 0) {
                    prepareSubMenu(teamDivList);
                    showDeptListByTeam();
                } else {
                    CommonFunction.showAlertDialog(MainMenu.this, "醫療團隊", "尚未取得科別資料，可能是網路問題，請稍候再試。");
                }
                break;
            case FuncTypeFloorGuide:
                gotoNext = true;
                tableIt.setClass(MainMenu.this, AppHospMapInfoList.class);
                break;
            case FuncTypeMap:
                gotoNext = true;
                tableIt.setClass(MainMenu.this, Map.class);
                break;
            case FuncTypeFansClub:
                gotoNext = true;
                tableIt.setClass(MainMenu.this, FansClub.class);
                break;
            case FuncTypeSetup:
                if (share.getDept.isGetInternetData()) {
                    gotoNext = true;
                    tableIt.setClass(MainMenu.this, Setup.class);
                } else {
                    CommonFunction.showAlertDialog(MainMenu.this, "系統設定", "尚未取得科別，可能是網路問題，請稍候再試。");
                }
                break;
            case FuncTypeInfo:
            // Case order does not matter in a switch, so default catches only tags listed nowhere.
            // For example, tag 2004 opens Info.
            default:
                gotoNext = true;
                tableIt.setClass(MainMenu.this, Info.class);
                break;
            case FuncTypePhone:
                share.cf.callThePhone(context, share.getMemoList.getMemoItem().getPhone(), "醫院代表號");
                break;
            //200x are page buttons, the switchboard call and closing the sub menu
            case 2001:
                //Left
                int which = mainScroll.getCurScreen();
                if (which > 0)
                    mainScroll.snapToScreen(which - 1);
                break;
            case 2002:
                //Right
                which = mainScroll.getCurScreen();
                if (which < 2)
                    mainScroll.snapToScreen(which + 1);
                break;
            case 2003:
                share.cf.callThePhone(context, share.getMemoList.getMemoItem().getPhone(), "總機");
                break;
            case 2005:
                //close the sub menu and show the main menu again
                subFunction.setVisibility(View.GONE);
                mainScrollAndFuncBtnVisibility(View.VISIBLE);
                break;
            case FuncTypeTraffic:
                gotoNext = true;
                tableIt.setClass(MainMenu.this, Bus.class);
                break;
        }
        // The flag has to be set before the new page starts, because this activity's onPause runs
        // next and would otherwise stop logging and close the shared state.
        if (gotoNext) {
            share.setGotoNextPage(true);
            share.cf.nslog("Goto next page");
            startActivityForResult(tableIt, nowSelectFunction);
        }

        // endregion
    }

    @Override
    public void getDeptDidFinish(final boolean success) {
        // region Get Department RegisterDeptMenu
        if (success) {
            timeTableDivList = deepCopyDivList(share.getDept.getDivSystemInfoItems());
            switch (nowSelectFunction) {
                case FuncTypeTimeTable:
                    prepareSubMenu(timeTableDivList);
                    showDeptListByTimeTable();
                    break;
                case FuncTypeTeam:
                    // The team branch uses teamDivList from the memo list, not the department
                    // result just received.
                    prepareSubMenu(teamDivList);
                    showDeptListByTeam();
                    break;
                case FuncTypeSetup:
                    share.cf.nslog("Goto next page");
                    Intent tableIt = new Intent();
                    tableIt.setClass(MainMenu.this, Setup.class);
                    share.setGotoNextPage(true);
                    startActivityForResult(tableIt, nowSelectFunction);
                    break;
                default:
                    break;
            }

        } else {
            CommonFunction.showAlertDialog(context, getString(R.string.app_name), "尚未取得科別資料，可能是網路問題，請稍候再試。");
        }
        hideCover();
        // endregion
    }

    /**
     * Flattens groups into rows, adding a group's children only when it is expanded. For example,
     * group A expanded with children a1 and a2, and group B collapsed, give rows [A, a1, a2, B].
     * It only replaces divItems; callers must push the rows into an adapter themselves.
     */
    private void prepareSubMenu(ArrayList<DivSystemInfoItem> divSystems) {
        ArrayList<DivItem> d = new ArrayList<>();
        for (DivSystemInfoItem divSystemInfoItem : divSystems) {
            DivItem divItem = new DivItem();
            divItem.setDivSystemInfoItem(divSystemInfoItem);
            // Row type tells getView which layout to use and tells the listeners whether to toggle
            // a group or open a department.
            divItem.setType(ItemTypeParent);
            d.add(divItem);

            if (divSystemInfoItem.getExpand()) {
                for (DivListInfoItem child : divSystemInfoItem.getDivListInfoItems()) {
                    DivItem sub = new DivItem();
                    sub.setDivListInfoItem(child);
                    sub.setType(ItemTypeSub);
                    d.add(sub);
                }
            }
        }
        divItems = d;
    }

    private void showDeptListByLive() {
        // runOnUiThread runs the block at once when already on the UI thread, and otherwise posts
        // it, so this method works from loader callbacks as well as clicks.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                subFunction.setVisibility(View.VISIBLE);
                // The first call builds the adapter over divItems; later calls refill the existing
                // adapter with the current rows.
                if (listViewAdapterLive == null) {
                    listViewAdapterLive = new ShowSubTable(baseActivity, R.layout.sub_menu_item, divItems);
                    subFunctionBaseLive.setAdapter(listViewAdapterLive);
                } else {
                    listViewAdapterLive.clear();
                    listViewAdapterLive.addAll(divItems);
                    listViewAdapterLive.notifyDataSetChanged();
                }
                showSubFunctionBaseById(R.id.subFunctionBaseLive);
            }
        });
    }

    private void showDeptListByTimeTable() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                subFunction.setVisibility(View.VISIBLE);
                // The adapter is built only once; later row changes for this list come from the
                // refill in showTimetableByDept.
                if (listViewAdapterTimeTable == null) {
                    listViewAdapterTimeTable = new ShowSubTable(baseActivity, R.layout.sub_menu_item, divItems);
                    subFunctionBaseTimeTable.setAdapter(listViewAdapterTimeTable);
                }
                showSubFunctionBaseById(R.id.subFunctionBaseTimeTable);
            }
        });
    }

    private void showDeptListByTeam() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                subFunction.setVisibility(View.VISIBLE);
                if (listViewAdapterTeam == null) {
                    listViewAdapterTeam = new ShowSubTable(baseActivity, R.layout.sub_menu_item, divItems);
                    subFunctionBaseTeam.setAdapter(listViewAdapterTeam);
                }
                showSubFunctionBaseById(R.id.subFunctionBaseTeam);
            }
        });
    }

    /**
     * An inner class, so it can read nowSelectFunction and the activity's listeners. It inflates a
     * new view for each row instead of reusing convertView, and picks the layout by row type.
     */
    public class ShowSubTable extends ArrayAdapter<DivItem> {
        public ShowSubTable(Context context, int resource, ArrayList<DivItem> divItems) {
            super(context, resource, divItems);
        }

        @Override
        public View getView(int position, final View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            final DivItem divItem = getItem(position);
            if (divItem.getType() == ItemTypeParent) {
                View custom = inflater.inflate(R.layout.sub_menu_item, parent, false);
                String text = divItem.getDivSystemInfoItem().getDivSystemName();
                TextView mBtmText = (TextView) custom.findViewById(R.id.btmText);
                // Long names get a smaller font. For example, a six-character name gets 16sp, and
                // a five-character name gets 18sp.
                if (text.length() > 5) {
                    mBtmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    mBtmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
                mBtmText.setTypeface(null, Typeface.BOLD);
                final SpannableString content = SpannableString.valueOf(text);
                content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), 0);
                mBtmText.setText(content);


                ImageButton button = (ImageButton) custom.findViewById(R.id.btm);
                // The two special entries, my departments and all departments, get their own icon,
                // and their clicks open the register page directly.
                if (text.equals(GetOPDProgress.myDept) || text.equals(GetOPDProgress.allDept)) {
                    button.setBackgroundResource(R.mipmap.home1902);
                } else {
                    button.setBackgroundResource(R.drawable.home1800);
                }
                // The button's selected state reflects the group's expand flag.
                button.setSelected(divItem.getDivSystemInfoItem().getExpand());
                // The row item is kept in the tag, and the listeners read it back to know which
                // group or department was clicked.
                button.setTag(divItem);

                // The listener follows the function that opened the list; for any other function
                // the button gets no listener.
                switch (nowSelectFunction) {
                    case FuncTypeLive:
                        button.setOnClickListener(showLiveDataByDept);
                        break;
                    case FuncTypeTimeTable:
                        button.setOnClickListener(showTimetableByDept);
                        break;
                    case FuncTypeTeam:
                        button.setOnClickListener(showTeamByDept);
                        break;
                }
                return custom;
            } else if (divItem.getType() == ItemTypeSub) {
                // Sub rows use a separate layout and carry a single department rather than a
                // group.
                View custom = inflater.inflate(R.layout.sub_menu_sub_item, parent, false);
                String divName = divItem.getDivListInfoItem().getDivName();

                TextView mBtmText = (TextView) custom.findViewById(R.id.btmText);
                if (divName.length() > 5) {
                    mBtmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    mBtmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
                mBtmText.setTypeface(null, Typeface.BOLD);
                final SpannableString content = SpannableString.valueOf(divName);
                content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), 0);
                mBtmText.setText(content);
                ImageButton button = (ImageButton) custom.findViewById(R.id.btm);
                button.setTag(divItem);

                switch (nowSelectFunction) {
                    case FuncTypeLive:
                        button.setOnClickListener(showLiveDataByDept);
                        break;
                    case FuncTypeTimeTable:
                        button.setOnClickListener(showTimetableByDept);
                        break;
                    case FuncTypeTeam:
                        button.setOnClickListener(showTeamByDept);
                        break;
                }
                return custom;
            }
            return null;
        }
    }

    /**
     * When A activity finished with OK or Cancel ...
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        share.cf.changeParentFunction(this.getPackageName(),baseActivity);
        share.cf.nslog("Get At MainMenu");
        switch (resultCode) {
            case CommandPool.register:
                share.getOPDProgress.setContext(MainMenu.this.context);
                break;
            case CommandPool.closeAndReset:
                onUserLeaveHint();
                break;
        }
    }

    /**
     * Parent rows named as the special entries open the register page with the matching tag. Other
     * parent rows toggle their group, rebuild the rows through the progress loader and refill the
     * live adapter. Child rows open the register page with the department number.
     */
    private final View.OnClickListener showLiveDataByDept = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final DivItem nowItem = (DivItem) v.getTag();
            if (nowItem.getType() == ItemTypeParent) {
                if (nowItem.getDivSystemInfoItem().getDivSystemName().equals(GetOPDProgress.myDept)) {
                    showDeptList(GetOPDProgress.myDeptTag);
                } else if (nowItem.getDivSystemInfoItem().getDivSystemName().equals(GetOPDProgress.allDept)) {
                    showDeptList(GetOPDProgress.allDeptTag);
                } else {
                    // Captured before the toggle, so true means the group is being opened and the
                    // list should scroll to it.
                    final boolean isShowDown = !nowItem.getDivSystemInfoItem().getExpand();
                    final String divName = nowItem.getDivSystemInfoItem().getDivSystem();
                    nowItem.getDivSystemInfoItem().setExpand(!nowItem.getDivSystemInfoItem().getExpand());
                    // Rows are rebuilt from the progress loader's grouping of the current
                    // department list, not from the list that holds the clicked item.
                    prepareSubMenu(share.getOPDProgress.getDivSystemInfoItems(share.getDept.getDivSystemInfoItems()));

                    listViewAdapterLive.clear();
                    listViewAdapterLive.addAll(divItems);
                    listViewAdapterLive.notifyDataSetChanged();
                    if (isShowDown) {
                        // The group is found by its system code, and its position in the new rows
                        // gives the scroll target.
                        for (final DivItem cmpDivItem : divItems) {
                            if (cmpDivItem.getType() == ItemTypeParent && cmpDivItem.getDivSystemInfoItem().getDivSystem().equals(divName)) {
                                // Posted so the selection runs after the list has handled the data
                                // change.
                                subFunctionBaseLive.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        subFunctionBaseLive.setSelection(divItems.indexOf(cmpDivItem));//position為你要指定要到的哪一行
                                    }
                                });
                                break;
                            }
                        }
                    }
                }
            } else {
                showDeptList(nowItem.getDivListInfoItem().getDivNo());
            }
        }
    };
    /**
     * Parent rows toggle their group in timeTableDivList and refill the timetable adapter. Child
     * rows show a cover, then fetch or reuse schedule data; getOPDScheduleDidFinish hides the
     * cover and decides whether the timetable page opens.
     */
    private final View.OnClickListener showTimetableByDept = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final DivItem nowItem = (DivItem) v.getTag();
            if (nowItem.getType() == ItemTypeParent) {
                final boolean isShowDown = !nowItem.getDivSystemInfoItem().getExpand();
                final String divName = nowItem.getDivSystemInfoItem().getDivSystem();
                nowItem.getDivSystemInfoItem().setExpand(!nowItem.getDivSystemInfoItem().getExpand());
                prepareSubMenu(timeTableDivList);

                listViewAdapterTimeTable.clear();
                listViewAdapterTimeTable.addAll(divItems);
                listViewAdapterTimeTable.notifyDataSetChanged();
                if (isShowDown) {
                    for (final DivItem cmpDivItem : divItems) {
                        if (cmpDivItem.getType() == ItemTypeParent && cmpDivItem.getDivSystemInfoItem().getDivSystem().equals(divName)) {
                            subFunctionBaseTimeTable.post(new Runnable() {
                                @Override
                                public void run() {
                                    subFunctionBaseTimeTable.setSelection(divItems.indexOf(cmpDivItem));//position為你要指定要到的哪一行
                                }
                            });
                            break;
                        }
                    }
                }
            } else {
                MainMenu.this.showCover("線上掛號", getString(R.string.get_clinic_table_info_tip));

                timeTableDivNo = nowItem.getDivListInfoItem().getDivNo();
                // The schedule loader on the application object is created here on first use and
                // shared afterwards.
                if (share.getOPDSchedule == null) {
                    share.getOPDSchedule = new GetOPDSchedule();
                }
                // When data is already loaded, the network is skipped and the finish callback runs
                // at once with the same department number.
                if (share.getOPDSchedule.isSuccessful()) {
                    getOPDScheduleDidFinish(true, timeTableDivNo);
                } else {
                    share.getOPDSchedule.startToGetData(context, timeTableDivNo);
                }
            }
        }
    };
    /**
     * Works like the timetable listener but matches groups by display name instead of system code,
     * and opens a team page by department name.
     */
    private final View.OnClickListener showTeamByDept = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final DivItem nowItem = (DivItem) v.getTag();
            if (nowItem.getType() == ItemTypeParent) {
                final boolean isShowDown = !nowItem.getDivSystemInfoItem().getExpand();
                final String divName = nowItem.getDivSystemInfoItem().getDivSystemName();
                nowItem.getDivSystemInfoItem().setExpand(!nowItem.getDivSystemInfoItem().getExpand());
                prepareSubMenu(teamDivList);

                listViewAdapterTeam.clear();
                listViewAdapterTeam.addAll(divItems);
                listViewAdapterTeam.notifyDataSetChanged();
                if (isShowDown) {
                    for (final DivItem cmpDivItem : divItems) {
                        if (cmpDivItem.getType() == ItemTypeParent && cmpDivItem.getDivSystemInfoItem().getDivSystemName().equals(divName)) {
                            subFunctionBaseTeam.post(new Runnable() {
                                @Override
                                public void run() {
                                    subFunctionBaseTeam.setSelection(divItems.indexOf(cmpDivItem));//position為你要指定要到的哪一行
                                }
                            });
                            break;
                        }
                    }
                }
            } else {
                showTeam(nowItem.getDivListInfoItem().getDivName());
            }
        }
    };

    /**
     * Sets the next-page flag so onPause keeps the shared state, then opens the register page with
     * request code 0 and the chosen department or special tag.
     */
    public void showDeptList(final String select) {
        share.setGotoNextPage(true);
        Intent tableIt = new Intent();
        tableIt.setClass(MainMenu.this, Register.class);
        tableIt.putExtra(Register.SelectDept, select);
        startActivityForResult(tableIt, 0);
    }

    /**
     * Same pattern as showDeptList, for the clinic-hour page.
     */
    public void showTimetable(final String select) {
        share.setGotoNextPage(true);
        Intent tableIt = new Intent();
        tableIt.setClass(MainMenu.this, OnLineClinicHourList.class);
        tableIt.putExtra(OnLineClinicHourList.SelectDept, select);
        startActivityForResult(tableIt, 0);
    }

    /**
     * Looks up the team map by department name. A missing key shows an alert and keeps the user on
     * this screen, and no flag is set.
     */
    public void showTeam(final String s) {
        if (share.getMemoList.getTeamItemListByDept().get(s) == null) {
            CommonFunction.showAlertDialog(context, "醫療團隊", "目前沒有該科別的醫療團隊資訊");
            return;
        }
        share.setGotoNextPage(true);
        Intent tableIt = new Intent();
        tableIt.setClass(MainMenu.this, Team.class);
        tableIt.putExtra(Team.SelectDept, s);
        startActivityForResult(tableIt, 0);
    }

    @Override
    public void getOPDProgressDidFinish(final boolean success) {
        if (success) {
            MainMenu.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRegisterDeptMenu();
                }
            });
        }
    }

    /**
     * Does nothing while the progress list is null. With more than three progress items it shows
     * the grouped list; with three or fewer it opens the register page for all departments. For
     * example, 3 items open the page, while 4 show the list.
     */
    private void showRegisterDeptMenu() {
        //マイ科別,全部の科別
        if (share.getOPDProgress.getOpdProgressItemList() != null) {
            if (share.getOPDProgress.getOpdProgressItemList().size() > 3) {
                share.getOPDProgress.setContext(context);
                prepareSubMenu(share.getOPDProgress.getDivSystemInfoItems(share.getDept.getDivSystemInfoItems()));
                showDeptListByLive();
            } else {
                showDeptList(GetOPDProgress.allDeptTag);
            }
        }
    }

    @Override
    public void getOPDScheduleDidFinish(final boolean success, final String select) {
        MainMenu.this.hideCover();
        if (success) {
            if(share.getOPDSchedule.getScheduleData().size() == 0) {
                CommonFunction.showAlertDialog(context, "線上掛號", "目前沒有該科別的門診資訊");
            }else if ( share.getOPDSchedule.getScheduleData(select) == null){
                CommonFunction.showAlertDialog(context, "線上掛號", "目前沒有該科別的門診資訊");
            }else{
                showTimetable(select);
            }
        } else {
            CommonFunction.showAlertDialog(MainMenu.this, "線上掛號", "尚未取得門診表資訊，可能是網路問題，請稍候再試。");
        }
    }

    // region runtime permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The "phone" preference defaults to "-1" and is set to "0" after the first check. So the
     * CALL_PHONE request, with code 123, is made only on the first launch and only if the
     * permission is not yet granted. Later launches never ask from here.
     */
    private void checkPermissions() {
        final SharedPreferences preferences = context.getSharedPreferences("common", Context.MODE_PRIVATE);
        String s = preferences.getString("phone", "-1");
        if (s.equals("-1") && !EasyPermissions.hasPermissions(MainMenu.this, android.Manifest.permission.CALL_PHONE)) {
            EasyPermissions.requestPermissions(MainMenu.this, "本App內撥打電話到醫院的功能需要使用電話，請問是否授權使用，若您選擇不予授權，撥打電話功能將會失效。", 123, android.Manifest.permission.CALL_PHONE);
        }
        preferences.edit().putString("phone", "0").apply();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(getPackageName(), "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(getPackageName(), "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // When a permission can no longer be requested by dialog, EasyPermissions reports it as
        // permanently denied and this shows its settings dialog instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
    // endregion
}
