/*
 * Collects a patient's name, phone numbers and gender for a first visit, then books the schedule
 * slot passed in by the caller. The patient and schedule arrive as JSON in the intent extras and
 * are parsed once in onCreate. The input dialogs and gender buttons write straight into
 * patientItem, which the booking call then sends together with scheduleItem. The booking callback
 * hides the progress cover. When a positive register number comes back, it stores a reminder and
 * posts a notification record; on success it also offers to save the patient as a user. The screen
 * closes through returnSelectPage, which finishes with the BookingRequestDone result.
 */
package com.dradetor.FYH.Booking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.FYH.R;
import com.dradetor.library.SubFunction.FMNotificationTool;
import com.dradetor.library.SubFunction.GetDoRegFirst;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunction;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.common.InputHelper;
import com.dradetor.library.data.FMNotificationItem;
import com.dradetor.library.data.PatientItem;
import com.dradetor.library.data.RemindItem;
import com.dradetor.library.data.ScheduleItem;
import com.dradetor.library.data.UserItem;
import com.google.gson.Gson;

public class OnLineBookingFirstClinic extends CommonFunctionCallBackActivity {
    /**
     * Result code set by returnSelectPage when the screen closes; it is a plain int, not
     * RESULT_OK.
     */
    public static final int BookingRequestDone = 9999;
    /**
     * Intent extra keys; both extras must hold JSON for a PatientItem and a ScheduleItem, since
     * onCreate uses the parsed patient straight away.
     */
    public static final String PatientData = "Patient Data";
    public static final String ScheduleData = "Schedule Data";
    /**
     * Root layout; the validation and reset code look up the shown-value TextViews inside it by
     * their tags 1101 to 1103.
     */
    private RelativeLayout base;
    private ImageButton boyIB;
    private ImageButton girlIB;

    /**
     * Patient being booked. The input callbacks and gender buttons fill it in place, and it is
     * read when the booking is sent and again after it succeeds.
     */
    private PatientItem patientItem;
    private ScheduleItem scheduleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.onlinebookingfirstclinic);

        ApplicationShare.getCommonList().setupTheme(this);

        base = findViewById(R.id.base);
        Gson gson = new Gson();

        String thePatinentData = getIntent().getStringExtra(PatientData);
        String theScheduleData = getIntent().getStringExtra(ScheduleData);

        patientItem = gson.fromJson(thePatinentData, PatientItem.class);
        scheduleItem = gson.fromJson(theScheduleData, ScheduleItem.class);

        boyIB = findViewById(R.id.boyIB);
        girlIB = findViewById(R.id.girlIB);
        // Male is preselected, so the gender is set to M to keep the model in step with the
        // buttons; the 2001 and reset branches repeat this pairing.
        boyIB.setSelected(true);
        girlIB.setSelected(false);

        patientItem.setGender("M");

        TextView idTextTV = findViewById(R.id.idTextTV);
        // ID number and birthday come from the passed patient and are only displayed; no input on
        // this screen changes them.
        idTextTV.setText(patientItem.getIdNumber());
        TextView birthdateTV = findViewById(R.id.idBirthdateTV);
        birthdateTV.setText(patientItem.getBirthdayCH());
    }

    /**
     * Common exit: flags the shared state to go to the next page, reports BookingRequestDone and
     * closes the activity.
     */
    private void returnSelectPage() {
        share.setGotoNextPage(true);
        setResult(BookingRequestDone);
        finish();
    }

    /**
     * Click handler chosen by the view's tag, which must be a numeric string or parseInt throws.
     * Tags 1001 to 1003 open a text or number prompt with 20 as its length argument, and the
     * callback copies the entry to both the shown TextView and patientItem. Tags 2001 and 2002 set
     * gender M or F and toggle the two buttons so exactly one is selected. Any other tag does
     * nothing.
     */
    public void inputDataDialog(View v) {
        int tag = Integer.parseInt(v.getTag().toString());
        switch (tag) {
            case 1001:
                InputHelper.getInstance().inputText(context, (ImageButton) v,
                        "請輸入姓名", 20, new InputHelper.ImageButtonCallback() {
                            public void inputCompletion(ImageButton imageButton, String inputText) {
                                TextView showNameTV = (TextView) (findViewById(R.id.nameShowTV));
                                showNameTV.setText(inputText);
                                patientItem.setName(inputText);
                            }
                        });
                break;
            case 1002:
                InputHelper.getInstance().inputNumber(context, (ImageButton) v,
                        "請輸入聯絡電話 - 家用", 20, new InputHelper.ImageButtonCallback() {
                            public void inputCompletion(ImageButton imageButton, String inputText) {
                                TextView tel1ShowTV = (TextView) (findViewById(R.id.tel1ShowTV));
                                tel1ShowTV.setText(inputText);
                                patientItem.setTelephone(inputText);
                            }
                        });
                break;
            case 1003:
                InputHelper.getInstance().inputNumber(context, (ImageButton) v,
                        "請輸入聯絡電話 - 行動", 20, new InputHelper.ImageButtonCallback() {
                            public void inputCompletion(ImageButton imageButton, String inputText) {
                                TextView tel2ShowTV = (TextView) (findViewById(R.id.tel2ShowTV));
                                tel2ShowTV.setText(inputText);
                                patientItem.setMobile(inputText);
                            }
                        });
                break;
            case 2001:
                patientItem.setGender("M");
                boyIB.setSelected(true);
                girlIB.setSelected(false);
                break;
            case 2002:
                patientItem.setGender("F");
                boyIB.setSelected(false);
                girlIB.setSelected(true);
                break;
        }
    }
    /**
     * Handler for the action buttons: tag 1011 validates and books, tag 1012 clears the form.
     */
    public void allFunctionkButtonlistener(View v) {
        int tag = Integer.parseInt(v.getTag().toString());
        switch (tag) {
            case 1011:
                // 預約掛號
                TextView nameShowTV = (TextView) base.findViewWithTag("1101");
                TextView tel1ShowTV = (TextView) base.findViewWithTag("1102");
                TextView tel2ShowTV = (TextView) base.findViewWithTag("1103");

                String alertMessage = "";
                // Name is required, and at least one of the two phones must be non-empty. The
                // first rule that fails picks the message, so an empty name hides a missing-phone
                // error.
                if (TextUtils.isEmpty(nameShowTV.getText().toString())) {
                    alertMessage = "請輸入姓名";
                } else if (TextUtils.isEmpty(tel1ShowTV.getText().toString()) && TextUtils.isEmpty(tel2ShowTV.getText().toString())) {
                    alertMessage = "請輸入聯絡電話，行動、家用至少填入一項";
                }

                if (alertMessage.length() > 0) {
                    // A validation failure only shows an alert; nothing is sent and the screen
                    // stays open.
                    CommonFunction.showAlertDialog(context,"驗證錯誤", alertMessage);
                } else {
                    // The cover stays up until afterDoReg hides it in the booking callback.
                    showCover("線上掛號", "掛號進行中，請稍候");

                    GetDoRegFirst.booking(patientItem, scheduleItem, new GetDoRegFirst.Callback() {
                        @Override
                        public void getDoRegFirstDidFinish(boolean findSuccess, String replyMessage, int registerNo, ScheduleItem mScheduleItem) {
                            afterDoReg(findSuccess,replyMessage,registerNo,mScheduleItem);
                        }
                    });
                }
            break;
            case 1012:
                // Clears the TextViews tagged 1101, 1102 and 1103 by building each tag from the
                // loop index. patientItem keeps the name and phones it already holds; only its
                // gender is reset.
                for (int i = 0; i < 3; i++) {
                    TextView textView = (TextView) base.findViewWithTag("" + (1101 + i));
                    textView.setText("");
                }
                boyIB.setSelected(true);
                girlIB.setSelected(false);
                patientItem.setGender("M");
                break;
        }
    }
    /**
     * On success it shows the reply with a button that leads to addNewUserInfo. The reminder work
     * below runs straight away without waiting for that button.
     */
    private void afterDoReg(boolean findSuccess,String replyMessage,int registerNo,ScheduleItem mScheduleItem){
        hideCover();
        if (findSuccess) {
            new AlertDialog.Builder(context).setTitle("掛號回覆").setMessage(replyMessage).
                    setNegativeButton("確定",  new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            addNewUserInfo(new UserItem(patientItem));
                        }
                    }
            ).show();

            // Reminder built from the selected zone, the schedule returned by the booking and the
            // department name looked up by its section number.
            final RemindItem remindItem = new RemindItem(ApplicationShare.getCommonList().getSelectZone(), mScheduleItem, share.getDept.getDeptNameByID(mScheduleItem.getSCD_SECTNO()));
            // Any reminder with the same check string is removed first, so booking the same slot
            // again replaces the entry instead of duplicating it.
            String alreadyExistItem = share.remindHelper.getAllRemindMap().get(remindItem.toCheckString());
            if (alreadyExistItem != null) {
                share.remindHelper.remindListRemove(remindItem);
            }

            // The register number is copied onto the reminder, and a reminder number is derived
            // from it. Numbers 1 to 5 give 1 and larger ones give registerNo minus 5, so 12 gives
            // 7.
            if (registerNo > 0) {
                remindItem.setRegisterNo(registerNo);
                if (registerNo < 6) {
                    remindItem.setRemindNo(1);
                } else {
                    remindItem.setRemindNo(registerNo - 5);
                }

                share.remindHelper.remindListAdd(remindItem);
                // The patient's ID number and birthday are posted only when a register number
                // above zero came back.
                FMNotificationTool.postToServer(new FMNotificationItem(patientItem.getIdNumber(),patientItem.getBirthday()));
            }
            else{
                // With no positive register number, a second reply dialog whose button closes the
                // screen is shown alongside the first one.
                showBookingReply(replyMessage);
            }
        }
        else{
            // Failed booking: the reply message is shown and its button closes the screen.
            showBookingReply(replyMessage);
        }
    }

    /**
     * Asks whether to add the patient to the saved user list unless setupItem already reports
     * them. The dialog cannot be dismissed without a choice, and either button ends in
     * returnSelectPage.
     */
    private void addNewUserInfo(final UserItem newUserInfo) {
        if(share.setupItem.isUserExist(newUserInfo)){
            returnSelectPage();
        }
        else{
            new AlertDialog.Builder(this)
            .setTitle("線上掛號")
            .setMessage("是否要將個人資料新增到使用者列表?")
            .setPositiveButton("確定", new DialogInterface.OnClickListener() {//添加確定按鈕
                @Override
                public void onClick(DialogInterface dialog, int which) {//確定按鈕事件
                    // Appends to the stored list and saves before closing, so the new user is kept
                    // even though the activity finishes next.
                    share.setupItem.getUserItems().add(newUserInfo);
                    share.setupItem.save();
                    returnSelectPage();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按鈕
                @Override
                public void onClick(DialogInterface dialog, int which) {//響應事件
                    returnSelectPage();
                }
            }).setCancelable(false).show();
        }


    }
    /**
     * Reply dialog whose single button closes the screen via returnSelectPage.
     */
    private void showBookingReply(String replyMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("掛號回覆");
        builder.setMessage(replyMessage);
        builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnSelectPage();
            }
        });
        builder.show();

    }

}
