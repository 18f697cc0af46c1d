/*
 * Collects a patient's ID number and birthday for booking one schedule slot, received as JSON in
 * the intent, and then runs the booking. The patient data comes either from the input dialogs or
 * from a saved default user, and both paths fill the shared patientItem. Submitting first runs a
 * patient query; only a type of zero or less goes on to the booking request, and a positive type
 * offers the first-visit screen instead. After a successful booking it refreshes the slot's
 * reminder, posts a notification record, offers to save the patient as a user, and returns to the
 * selection page.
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
import com.dradetor.library.SubFunction.FMNotificationTool;
import com.dradetor.library.SubFunction.GetDoReg;
import com.dradetor.library.SubFunction.GetPatQuery;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunction;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.common.InputHelper;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.FMNotificationItem;
import com.dradetor.library.data.PatQueryItem;
import com.dradetor.library.data.PatientItem;
import com.dradetor.library.data.RemindItem;
import com.dradetor.library.data.ScheduleItem;
import com.dradetor.library.data.UserItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A busy cover stays on screen from submit until either the query fails, the first-visit prompt
 * appears, or the booking finishes.
 */
public class OnLineBookingSetupDataInput extends CommonFunctionCallBackActivity
{
    //parameter
    public static final String BookingData = "Booking Data";
    
    //local variable
    private RelativeLayout base;
    /**
     * The slot being booked, parsed once in onCreate and sent with both the query-free booking and
     * the first-visit screen.
     */
    private ScheduleItem scheduleItem;
    /**
     * Patient data sent to the query and booking calls; it starts empty and is replaced wholesale
     * when a saved user is chosen.
     */
    private PatientItem patientItem;
    /**
     * Default password from setup; it is never null after onCreate, so length checks can rely on
     * it.
     */
    private String password;
    /**
     * The saved user last picked; initUserInfo copies it into patientItem.
     */
    private UserItem newUserInfo;
    private ArrayList<UserItem> allUserList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The window feature must be requested before setContentView adds content, or Android
        // rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinebookingsetupdatainput);
        
        //setup theme
        ApplicationShare.getCommonList().setupTheme(this);
        
        //getdata
        base=(RelativeLayout)findViewById(R.id.base);
        String dataJsonString = getIntent().getStringExtra(BookingData);
        scheduleItem = new Gson().fromJson(dataJsonString, ScheduleItem.class);
        patientItem=new PatientItem();
        // Saved users and password are read once here, so later changes to setup are not seen on
        // this screen.
        allUserList=share.setupItem.getUserItems();
        password=share.setupItem.getUserPwd();
        if (password==null)password="";
        // The default-user prompt appears only when at least one user is saved; otherwise the
        // fields start empty.
        if (allUserList.size()>0) askUserName();
    }
    
    //call back
    private final GetDoReg.Callback getDoRegCallback=new GetDoReg.Callback()
    {
        @Override
		public void getDoRegDidFinish(boolean success,String errorMsg,int registerNo,ScheduleItem scheduleItem)
        {
            // Passes the booking result on to afterDoReg, which handles the cover, reply dialog
            // and reminder.
            afterDoReg(success, errorMsg, registerNo, scheduleItem);
        }  
    };
    
    private final GetPatQuery.Callback getPatQueryCallback=new GetPatQuery.Callback()
    {
        @Override
		public void getPatQueryDidFinish(boolean success,PatQueryItem queryItem)
        {
            if (success)
            {
                // A positive type means the ID was not found, so the cover is hidden and a
                // first-visit booking is offered; otherwise booking starts at once with the cover
                // still shown.
                if (queryItem.getType()>0)
                {
                    hideCover();
                    showCreateNewAccount();
                }
                else GetDoReg.booking(patientItem, scheduleItem, getDoRegCallback);
            }
            else
            {
                // On failure no booking is attempted; the reply dialog returns to the selection
                // page when dismissed.
                hideCover();
                showBookingReply("發生不明錯誤，可能是網路問題，請稍後再試");
            }
        }
    };
    
    public void returnSelectPage()
    {
        // Sets the shared next-page flag before closing this screen.
        share.setGotoNextPage(true);
        finish();
    }
    
    //listener
    public void inputDataDialog(View v)
    {
        // Views wired to this handler carry a numeric tag; a tag that is not a number would throw
        // here.
        int tag=Integer.parseInt(v.getTag().toString());
        switch (tag)
        {
            case 1001:
                InputHelper.getInstance().inputText(context, (Button)v, "請輸入身分證字號", 10, new InputHelper.Callback()
                {
                    @Override
                    public void inputCompletion(Button textBtn,String inputString)
                    {
                        // The ID is upper-cased before the check, so lowercase letters typed by
                        // the user are accepted; an input that fails the check leaves both the
                        // label and patientItem unchanged.
                        String str = inputString.toUpperCase();
                        if (CommonFunction.isValidIDorRCNumber(str))
                        {
                            TextView tv=(TextView)findViewById(R.id.idTv);
                            tv.setText(str);
                            patientItem.setIdNumber(str);
                        }
                        else CommonFunction.showAlertDialog(context, "", "輸入的身分證字號格式不正確");
                    }
                });
                break;
            case 1002:
                InputHelper.getBirthdayTW(context, (Button)v, new InputHelper.BirthdayTWCallback()
                {
                    @Override
                    public void inputCompletion(String birthdayEN, String year, String month, String birthdayCH)
                    {
                        TextView tv=(TextView)findViewById(R.id.birthDateTv);
                        tv.setText(birthdayCH);
                        // Both birthday forms are kept: birthdayEN is what the booking and
                        // notification use, and birthdayCH is what the label shows.
                        patientItem.setBirthday(birthdayEN);
                        patientItem.setBirthdayCH(birthdayCH);
                    }
                });
                break;
        }
    }
    
    public void allFunctionkButtonlistener(View v)
    {
        int tag=Integer.parseInt(v.getTag().toString());
        int i,id;
        switch(tag)
        {
            case 1011:
                String message="";
                // The submit check reads the label text by tag rather than patientItem, so a label
                // filled by initUserInfo also counts as input.
                TextView tv1=(TextView)base.findViewWithTag("1101");
                TextView tv2=(TextView)base.findViewWithTag("1102");
                if (TextUtils.isEmpty(tv1.getText().toString()))
                    message="請輸入身分證字號";
                else
                if (TextUtils.isEmpty(tv2.getText().toString()))
                    message="請選擇生日";
                // The ID is checked before the birthday, so only the first missing field is
                // reported.
                if (message.length()>0) CommonFunction.showAlertDialog(context, "驗證錯誤", message);
                else
                {
                    showCover("線上掛號", "掛號進行中，請稍候");
                    GetPatQuery.query(patientItem, getPatQueryCallback);
                }
                break;
            case 1012:
                // Clears the labels with tags 1101 and 1102; the values already set on patientItem
                // are left as they are.
                for (i=0;i<2;i++)
                {
                    id=1101+i;
                    TextView tv=(TextView)base.findViewWithTag(String.valueOf(id));
                    tv.setText("");
                }
                break;
            case 1013:
                returnSelectPage();
                break;
        }
    }
    
    //private function
    private void afterDoReg(boolean success,String errorMsg,int registerNo,ScheduleItem scheduleItem)
    {
        // The cover is hidden first so that every path below can show a dialog over a clear
        // screen.
        hideCover();
        if (success)
        {
            // On success the server message is shown as the reply; pressing OK leads to the
            // save-user prompt, which then returns to the selection page.
            AlertDialog.Builder b = new AlertDialog.Builder(context)
                    .setTitle("掛號回覆")
                    .setMessage(errorMsg)
                    .setNegativeButton("確定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            addNewUserInfo(new UserItem(patientItem));
                        }
                    });
            b.show();
            
            //set remind
            String deptName=share.getDept.getDeptNameByID(scheduleItem.getSCD_SECTNO());
            RemindItem remindItem=new RemindItem(ApplicationShare.getCommonList().getSelectZone(),scheduleItem,deptName);
            // Any reminder already stored under the same check string is removed first, so
            // rebooking the same slot does not leave a duplicate.
            if (share.remindHelper.getAllRemindMap().get(remindItem.toCheckString())!=null)share.remindHelper.remindListRemove(remindItem);
            if (registerNo>0)
            {
                remindItem.setRegisterNo(registerNo);
                // The reminder number is five less than the register number, but never below 1:
                // register 3 or 6 gives 1, and register 12 gives 7.
                if (registerNo<6) remindItem.setRemindNo(1);
                else remindItem.setRemindNo(registerNo-5);
                share.remindHelper.remindListAdd(remindItem);
                // The notification record is posted only when a register number was returned,
                // keyed by the patient's ID and English birthday.
                FMNotificationTool.postToServer(new FMNotificationItem(patientItem.getIdNumber(),patientItem.getBirthday()));
            }
            else showBookingReply(errorMsg);
        }
        else showBookingReply(errorMsg);
    }
    
    /**
     * ask user name
     */
    private void askUserName()
    {
        // Cancelling leaves the fields empty for manual input; the dialog cannot be dismissed by
        // touching outside it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("訊息提示");
        builder.setMessage("請問是否以預設使用者身份掛號?");
        builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
        {
            @Override
			public void onClick(DialogInterface dialog, int which)
            {
                // A non-empty password must be entered first; without one, a single saved user is
                // filled in directly, and several users bring up the choice list.
                if (password.length()>0) askForPassword();
                else if (allUserList.size()==1)
                {
                    newUserInfo=allUserList.get(0);
                    initUserInfo();
                }
                else selectUserInfo();
            }
        });
        builder.setNegativeButton("取消",null);
        builder.setCancelable(false);
        builder.show();
    }
    
    private void askForPassword()
    {
        InputHelper.getInstance().inputText(context, null, "請輸入預設密碼", 12, new InputHelper.Callback()
        {
            @Override
            public void inputCompletion(Button textBtn,String inputString)
            {
                // The input is upper-cased before being compared with the stored password; a
                // mismatch does nothing, and the fields stay empty.
                if (inputString.toUpperCase().equals(password))
                {
                    if (allUserList.size()==1)
                    {
                        newUserInfo=allUserList.get(0);
                        initUserInfo();
                    }
                    else selectUserInfo();
                }
            }
        });
    }
    
    private void selectUserInfo()
    {
        // Each row shows the masked ID and masked birthday, in the same order as allUserList, so
        // `which` indexes that list directly.
        String[] cataStrings =new String[allUserList.size()];
        for (int i=0;i<allUserList.size();i++)
        {
            UserItem item = allUserList.get(i);
            cataStrings[i]=item.toHideUserIDString()+" "+item.toHideBirthdayString();
        }
        CommonList.showItemsDialog(context, "請選擇預設使用者資訊", cataStrings, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // An index equal to the list size is ignored, so only a real user row fills in the
                // fields.
                if (which!=allUserList.size())
                {
                    newUserInfo=allUserList.get(which);
                    initUserInfo();
                }
            }
        });
    }
    
    private void initUserInfo()
    {
        // patientItem is rebuilt from the chosen user, which discards any values entered earlier
        // by hand.
        patientItem=new PatientItem(newUserInfo);
        TextView tv=(TextView)findViewById(R.id.idTv);
        tv.setText(patientItem.getIdNumber());
        tv=(TextView)findViewById(R.id.birthDateTv);
        tv.setText(patientItem.getBirthdayCH());
    }
    
    private void addNewUserInfo(final UserItem newUserInfo)
    {
        // Users already in setup are not offered again; in that case the screen returns at once.
        if (!share.setupItem.isUserExist(newUserInfo))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("線上掛號");
            builder.setMessage("是否要將個人資料新增到使用者列表?");
            builder.setPositiveButton("確定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // The patient is appended to the live setup list and saved before returning.
                    share.setupItem.getUserItems().add(newUserInfo);
                    share.setupItem.save();
                    returnSelectPage();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    returnSelectPage();
                }
            });
            builder.setCancelable(false);
            builder.show();
        }
        else returnSelectPage();
    }

    /**
     * Every reply shown through this dialog ends by returning to the selection page when its
     * button is pressed.
     */
    private void showBookingReply(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("掛號回覆");
        builder.setMessage(message);
        builder.setNeutralButton("確定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                returnSelectPage();
            }
        });
        builder.show();
    }
    
    private void showCreateNewAccount()
    {
        TextView tv=(TextView)findViewById(R.id.idTv);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("掛號回覆");
        // The message quotes the ID as shown in the label; choosing the negative button keeps this
        // screen open so the ID can be corrected.
        builder.setMessage(String.format(Locale.getDefault(),"您輸入的身份證字號(%s)在本院查無資料，請問是否為初診掛號？",tv.getText()));
        builder.setPositiveButton("我要初診掛號", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Gson gson = new Gson();
                Intent i = new Intent();
                // The first-visit screen receives both the patient and the slot as JSON, matching
                // how this screen receives its own slot.
                i.putExtra(OnLineBookingFirstClinic.PatientData, gson.toJson(patientItem));
                i.putExtra(OnLineBookingFirstClinic.ScheduleData, gson.toJson(scheduleItem));
                i.setClass(context, OnLineBookingFirstClinic.class);
                share.setGotoNextPage(true);
                startActivityForResult(i, 0);
            }
        });
        builder.setNegativeButton("我的身份證字號錯了",null);
        builder.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code alone decides the action; the request code is not checked, since only
        // one child screen is started.
        if (resultCode==CommandPool.closeAndReset) onUserLeaveHint();
        else if (resultCode==OnLineBookingFirstClinic.BookingRequestDone)
        {
            // A booking finished on the first-visit screen also closes this screen and goes back
            // to selection.
            returnSelectPage();
        }
    }
}
