/*
 * Collects a patient's ID number and birthday, then runs an online registration query with them.
 * The patient data can come from the two input dialogs or from a saved user chosen at start-up,
 * optionally behind a password. Both routes write into the shared patientItem and mirror its
 * values into the on-screen text views. The query callback then either stores each result as a
 * reminder and leaves, or passes the patient and the results as JSON to OnLineBookingList. Any
 * reply message is shown in a dialog that also closes this page.
 */
package com.dradetor.FYH.Booking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.FYH.R;
import com.dradetor.library.SubFunction.CommonList;
import com.dradetor.library.SubFunction.GetRegQuery;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunction;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.common.InputHelper;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.PatientItem;
import com.dradetor.library.data.RegQueryItem;
import com.dradetor.library.data.RemindItem;
import com.dradetor.library.data.UserItem;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OnLineBookingReaderDataInput extends CommonFunctionCallBackActivity
{
    /**
     * Intent extra key; when its boolean is true, query results are saved as reminders instead of
     * opening the result list.
     */
    public static final String IsFromRemind = "Is From Remind";

    private RelativeLayout base;
    private boolean isFromRemind;
    /**
     * The query sends this object, not the text views, so every input path must update both
     * together.
     */
    public PatientItem patientItem;

    private ArrayList<UserItem> allUserList;
    private UserItem newUserInfo;
    private String password;
    private String checkCodeStr;

    public void onCreate(Bundle savedInstanceState)
    {
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinebookingreaderdatainput);
        ApplicationShare.getCommonList().setupTheme(this);

        base = (RelativeLayout) findViewById(R.id.base);

        isFromRemind = getIntent().getBooleanExtra(OnLineBookingReaderDataInput.IsFromRemind, false);
        patientItem = new PatientItem();

        // A null stored password becomes empty, so askUserName can use its length: empty skips the
        // password prompt.
        allUserList = share.setupItem.getUserItems();
        password = share.setupItem.getUserPwd();
        if (password == null) {
            password = "";
        }

        // With no saved users, nothing is offered and the fields are filled only by hand.
        if (allUserList.size() > 0) {
            askUserName();
        }
    }

    /**
     * Sets the shared next-page flag before finishing; called after reminders are saved and after
     * any reply dialog is dismissed.
     */
    public void returnSelectPage() {
        share.setGotoNextPage(true);
        finish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // RESULT_OK from the result list closes this page as well, while closeAndReset routes
        // through onUserLeaveHint.
        switch(resultCode) {
            case RESULT_OK:
                finish();
                break;
            case CommandPool.closeAndReset:
                this.onUserLeaveHint();
                break;
            default:
                break;
        }
    }

    //查詢掛號
    public void allFunctionkButtonlistener(View v)
    {
        String message = "";
        // Buttons identify their action by a numeric tag; a non-numeric tag would make parseInt
        // throw.
        int tag = Integer.parseInt(v.getTag().toString());
        switch(tag)
        {
            case 1://查詢掛號
                TextView idTV = (TextView) base.findViewWithTag("1101");
                TextView birthdayTV = (TextView) base.findViewWithTag("1102");

                // The ID is checked first, so when both fields are empty only the ID message is
                // shown.
                if (TextUtils.isEmpty(idTV.getText().toString()))
                    message = "請輸入身分證字號";
                else if (TextUtils.isEmpty(birthdayTV.getText().toString()))
                    message = "請選擇生日";

                if (message.length() > 0) {
                    CommonFunction.showAlertDialog(context, "驗證錯誤", message);
                    return;
                }

                showCover("查詢掛號", "查詢掛號進行中，請稍候");
                // The cover is hidden before anything else. A success with an empty message means
                // the data is usable, while any non-empty message is shown as a reply, even on
                // success.
                GetRegQuery.bookingReader(this.patientItem, new GetRegQuery.Callback() {
                    public void getRegQueryDidFinish(boolean isSuccess, String message, ArrayList<RegQueryItem> dataArray){
                        hideCover();
                        if (isSuccess) {
                            if (message.length() == 0) {
                                if (isFromRemind){
                                    ArrayList<RemindItem> remindItems = new ArrayList<>();
                                    // Each result becomes a RemindItem carrying the current zone
                                    // and the department name looked up by its section number.
                                    for (RegQueryItem item: dataArray) {
                                        String deptName = share.getDept.getDeptNameByID(item.getREG_SECTNO());
                                        remindItems.add(new RemindItem(ApplicationShare.getCommonList().getSelectZone(), item, deptName));
                                    }
                                    share.remindHelper.addRemindData(remindItems);
                                    returnSelectPage();
                                }else{
                                    // Both extras are JSON strings for the next page to parse; its
                                    // result code comes back to onActivityResult.
                                    Gson gson = new Gson();
                                    Intent intent = new Intent();
                                    intent.setClass(context, OnLineBookingList.class);
                                    intent.putExtra(OnLineBookingList.PatientData,
                                            gson.toJson(patientItem));
                                    intent.putExtra(OnLineBookingList.RegQueryData,
                                            gson.toJson(dataArray));
                                    share.setGotoNextPage(true);
                                    startActivityForResult(intent, 0);
                                }
                            }
                            else {
                                showBookingReaderReply(message);
                            }
                        }
                        else {
                            showBookingReaderReply(message);
                        }
                    }
                });

                break;
            case 2://清除輸入欄位
                // Clears the views tagged "1101" and "1102" (i + 1101 for i = 0 and 1).
                for(int i=0 ; i<2 ; i++)
                    ((TextView)base.findViewWithTag(String.valueOf(i+1101))).setText("");
                break;
        }
    }

    public void inputDataDialog(View v) {
        int tag = Integer.parseInt(v.getTag().toString());
        switch (tag) {
            case 1001://輸入身分證字號
                InputHelper.getInstance().inputText(context,
                        (Button)v,
                        "請輸入身分證字號",
                        10,
                        new InputHelper.Callback() {
                            @Override
                            public void inputCompletion (Button v, String inputString) {
                                // Input is upper-cased before validation, so a lowercase leading
                                // letter is accepted and stored in capitals.
                                String inputIDString = inputString.toUpperCase();
                                if (CommonFunction.isValidIDorRCNumber(inputIDString)) {

                                    TextView idTV = (TextView) findViewById(R.id.idTv);
                                    idTV.setText(inputIDString);
                                    patientItem.setIdNumber(inputIDString);
                                }
                                else {
                                    // On an invalid ID, neither the view nor patientItem is
                                    // changed.
                                    CommonFunction.showAlertDialog(context, "", "輸入的身分證字號格式不正確");
                                }
                            }
                        });
                break;
            case 1002://輸入生日
                // The Chinese-form birthday is displayed and kept as birthdayCH, while birthdayEN
                // becomes the item's birthday.
                InputHelper.getBirthdayTW(context, (Button) v, new InputHelper.BirthdayTWCallback() {
                    @Override
                    public void inputCompletion(String birthdayEN, String birthdayTwYear, String birthdayTwMonth, String birthdayCH) {
                        TextView birthdayTV = (TextView) findViewById(R.id.birthDateTv);
                        birthdayTV.setText(birthdayCH);
                        patientItem.setBirthday(birthdayEN);
                        patientItem.setBirthdayCH(birthdayCH);
                    }
                });
                break;
        }
    }

    private void showBookingReaderReply(final String message) {
        // Posted to the UI thread so it can be called from the query callback whatever thread that
        // runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("查詢掛號回覆");
                builder.setMessage(message);
                builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's only button leaves the page, so every reply ends this
                        // activity.
                        returnSelectPage();
                    }
                });
                builder.show();
            }
        });
    }

    //詢問是否以預設身份查詢掛號
    private void askUserName() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("訊息提示");
        builder.setMessage("請問是否以預設身份查詢掛號?");
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (password.length() > 0) {
                    askForPassword();
                }
                else if (allUserList.size() == 1) {
                    newUserInfo = allUserList.get(0);
                    initUserInfo();
                }
                else {
                    selectUserInfo();
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    public void askForPassword() {
        InputHelper.getInstance().inputText(context,
                null,
                "請輸入預設密碼",
                12,
                new InputHelper.Callback() {
                    @Override
                    public void inputCompletion(Button button, String inputString) {
                        // Comparison happens after upper-casing, so typing "ab12" matches a stored
                        // "AB12"; a non-matching entry takes no further step.
                        String inputPwd = inputString.toUpperCase();
                        if (inputPwd.equals(password)) {
                            if (allUserList.size() == 1) {
                                newUserInfo = allUserList.get(0);
                                initUserInfo();
                            }
                            else {
                                selectUserInfo();
                            }
                        }
                    }
                });
    }

    private void selectUserInfo() {

        // Labels are built in the same order as allUserList, so the dialog index maps directly
        // onto a list index.
        String itemList[] = new String[allUserList.size()];

        for(int i=0 ; i< allUserList.size() ; i++)
        {
            UserItem tmpItem = allUserList.get(i);
            itemList[i] = tmpItem.toHideUserIDString()+" "+tmpItem.toHideBirthdayString();

        }

        CommonList.showItemsDialog(context, "請選擇預設使用者資訊", itemList, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Only indices below the list size pick a user; an index equal to the size is
                // ignored.
                if (which!=allUserList.size())
                {
                    newUserInfo = allUserList.get(which);
                    initUserInfo();
                }
            }
        });
    }

    private void initUserInfo() {

        // Replaces the whole patientItem rather than editing it, then mirrors its ID and Chinese
        // birthday into the views. This lets the query's empty-field check pass without typing.
        patientItem = new PatientItem(newUserInfo);

        TextView idTV = (TextView) findViewById(R.id.idTv);
        idTV.setText(patientItem.getIdNumber());

        TextView birthdayTV = (TextView) findViewById(R.id.birthDateTv);
        birthdayTV.setText(patientItem.getBirthdayCH());

    }

}
