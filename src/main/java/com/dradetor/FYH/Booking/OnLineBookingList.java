/*
 * Shows the patient's existing bookings and lets each one be cancelled. The patient and a JSON
 * array of RegQueryItem arrive as intent extras. The list view is backed by a String array of the
 * same length whose entries go unused, while getView reads each row's data from mBookingList by
 * position. A cancel tap stores the item in mCancelBookingItem and asks for confirmation. It then
 * calls the cancel service, removes the matching reminder and queries the bookings again to
 * refresh the list. Replies that end the flow go through ShowAlertDialogReturn, which leaves via
 * backToMenu.
 */
package com.dradetor.FYH.Booking;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.FYH.R;
import com.dradetor.library.SubFunction.GetDoRegCancel;
import com.dradetor.library.SubFunction.GetRegQuery;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunction;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.data.PatientItem;
import com.dradetor.library.data.RegQueryItem;
import com.dradetor.library.data.RemindItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Locale;

public class OnLineBookingList extends CommonFunctionCallBackActivity {
    private ListView base;
    private MyCustomAdapter listBaseAdapter;
    public static final String PatientData = "Patient Data";
    public static final String RegQueryData = "Reg Query Data";

    /**
     * Bookings currently shown. The refreshed query replaces it after a cancel, and the adapter's
     * row count comes from its size.
     */
    private ArrayList<RegQueryItem> mBookingList;
    /**
     * Booking chosen for cancellation. The row's click handler sets it, and the confirm and cancel
     * callbacks read it later; only one pending cancel is tracked at a time.
     */
    private RegQueryItem mCancelBookingItem;
    private PatientItem patientItem;

    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, because the window feature must be
        // requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlinebookingreaderlist);

        ApplicationShare.getCommonList().setupTheme(this);

        base = findViewById(R.id.base);

        Gson gson = new Gson();

        String thePatinentData = getIntent().getStringExtra(PatientData);
        String theRegQueryData = getIntent().getStringExtra(RegQueryData);

        patientItem = gson.fromJson(thePatinentData, PatientItem.class);
        mBookingList = gson.fromJson(theRegQueryData, new TypeToken<ArrayList<RegQueryItem>>() {}.getType());

        addNewItem();
    }

    @Override
    protected void backToMenu() {
        share.setGotoNextPage(true);
        setResult(RESULT_OK);
        finish();
    }

    private void addNewItem() {
        // The adapter only needs a count, so an array of nulls sized to the booking list is
        // enough. Rebuilding the adapter is how the list refreshes after a cancel.
        String[] listItem = new String[mBookingList.size()];
        listBaseAdapter = new MyCustomAdapter(context, R.layout.bookingreaderitem, listItem);
        base.setAdapter(listBaseAdapter);
    }

    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = getLayoutInflater();
            View row = mInflater.inflate(R.layout.bookingreaderitem, parent, false);

            final RegQueryItem regQueryItem = mBookingList.get(position);

            ImageButton ib = row.findViewById(R.id.cancelBookingIB);
            // The booking is stored as the button's tag, so the click logic recovers it from the
            // clicked view.
            ib.setTag(regQueryItem);
            ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RegQueryItem cancelBookingItem = (RegQueryItem) v.getTag();
                    mCancelBookingItem = cancelBookingItem;
                    makeSureCancelBooking(cancelBookingItem);
                }
            });

            // Row fields are found by string tags 2001 to 2006. They show the visit number, date,
            // time, department name looked up from the section number, and the SCD_RONAME and
            // SCD_EMPNAME values.
            TextView tv = row.findViewWithTag("2001");
            tv.setText(regQueryItem.getREG_VISITNO());

            tv = row.findViewWithTag("2002");
            // Year, month and day come from the display time item, each printed as a plain integer
            // followed by its unit character.
            tv.setText(String.format(Locale.TAIWAN, "%d年%d月%d日",
                    regQueryItem.getDisplayTimeItem().getYear(),
                    regQueryItem.getDisplayTimeItem().getMonth(),
                    regQueryItem.getDisplayTimeItem().getDay()));

            tv = row.findViewWithTag("2003");
            tv.setText(regQueryItem.getTimeCH());

            tv = row.findViewWithTag("2004");
            tv.setText(share.getDept.getDeptNameByID(regQueryItem.getREG_SECTNO()));

            tv = row.findViewWithTag("2005");
            tv.setText(regQueryItem.getSCD_RONAME());

            tv = row.findViewWithTag("2006");
            tv.setText(regQueryItem.getSCD_EMPNAME());

            return row;
        }
    }

    /**
     * Builds the confirmation text from the booking's month, day and SCD_EMPNAME value; the
     * booking itself is read back later from mCancelBookingItem.
     */
    private void makeSureCancelBooking(final RegQueryItem regQueryItem) {
        showCancelConfirmDialog("取消掛號確認",
        String.format(Locale.TAIWAN,
        "確定要取消 %d月%d日%s醫師 的門診預約掛號?",regQueryItem.getDisplayTimeItem().getMonth(),
        regQueryItem.getDisplayTimeItem().getDay(),regQueryItem.getSCD_EMPNAME()));
    }

    private void showCancelConfirmDialog(final String title,final String message) {
        // runOnUiThread runs the block at once on the main thread and posts it otherwise, so the
        // dialog is always built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(message);
                DialogInterface.OnClickListener o = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cover stays up across both the cancel and the follow-up query, and
                        // each branch below ends in hideCover.
                        showCover("取消掛號","取消掛號作業進行中，請稍候");
                        GetDoRegCancel.cancel(patientItem, mCancelBookingItem,new GetDoRegCancel.Callback() {
                            @Override
                            public void getDoRegCancelDidFinish(boolean findSuccess, String replyMessage) {
                                if(findSuccess) {
                                    // The interim done alert is skipped when only one booking was
                                    // listed. The re-query then decides whether the list refreshes
                                    // or the screen closes.
                                    if(mBookingList.size()>1) {
                                        CommonFunction.showAlertDialog(context,"取消掛號回覆" ,"已經取消完成!!");
                                    }
                                    String deptNo = mCancelBookingItem.getREG_SECTNO();
                                    String deptName = share.getDept.getDeptNameByID(deptNo);

                                    // The reminder is rebuilt from the cancelled booking so
                                    // remindListRemove can drop the matching entry.
                                    final RemindItem remindItem = new RemindItem(ApplicationShare.getCommonList().getSelectZone(), mCancelBookingItem, deptName);
                                    share.remindHelper.remindListRemove(remindItem);

                                    GetRegQuery.bookingReader(patientItem,new GetRegQuery.Callback() {
                                        @Override
                                        public void getRegQueryDidFinish(boolean findSuccess, String replyMessage, ArrayList<RegQueryItem> bookingList) {
                                            hideCover();
                                            if(findSuccess) {
                                                // An empty reply means the query returned a list to
                                                // show, so the adapter is rebuilt in place. A
                                                // non-empty reply ends with the done dialog and a
                                                // return to the menu.
                                                if(replyMessage.length()==0) {
                                                    mBookingList = bookingList;
                                                    addNewItem();
                                                }
                                                else{
                                                    ShowAlertDialogReturn("取消掛號回覆" ,"已經取消完成!!");
                                                }
                                            }
                                            else{
                                                ShowAlertDialogReturn("取消掛號回覆" ,replyMessage);
                                            }
                                        }
                                    });
                                }else {
                                    // Cancel failed: the cover is hidden and the reply shown, then
                                    // its button closes the screen through backToMenu.
                                    hideCover();
                                    ShowAlertDialogReturn("取消掛號回覆" ,replyMessage);
                                }
                            }
                        });

                    }
                };
                // The leave button only closes the dialog; only the positive button starts the
                // cancel.
                builder.setNegativeButton("離開", null);
                builder.setPositiveButton("確定取消", o);
                builder.show();
            }
        });
    }

    /**
     * Message dialog whose only button calls backToMenu; the cancel flow uses it for each reply
     * that closes the screen.
     */
    private void ShowAlertDialogReturn(final String title, final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backToMenu();
                    }
                });
                builder.show();
            }
        });
    }

}
