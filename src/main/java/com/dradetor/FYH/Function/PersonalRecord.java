/*
 * Lists the stored clinic visit reminders and lets the user delete them or sync new ones from
 * online bookings. Rows read their data from share.remindHelper by position and show the reminder
 * number, date with weekday, time slot, department and room, doctor, visit number and reminder
 * number, plus a delete button. Sync opens OnLineBookingReaderDataInput with the IsFromRemind flag
 * and a private request code, and the list is redrawn when it returns. Deleting asks for
 * confirmation, removes the reminder through the helper and rebuilds the adapter.
 */
package com.dradetor.FYH.Function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradetor.FYH.Booking.OnLineBookingReaderDataInput;
import com.dradetor.FYH.R;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.DisplayTimeItem;
import com.dradetor.library.data.RemindItem;

import java.util.ArrayList;
import java.util.Locale;

public class PersonalRecord extends CommonFunctionCallBackActivity {
    /**
     * Identifies the sync screen's result in onActivityResult; results for other request codes do
     * not refresh the list.
     */
    private final int RequestCode =3333;
    private ImageButton syncBookingIB;
    private ListView base;
    private MyCustomAdapter listViewAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隱藏標題欄(需要在setContentView之前）
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.personalrecord);
        ApplicationShare.getCommonList().setupTheme(this);

        syncBookingIB=findViewById(R.id.syncBookingIB);
        syncBookingIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalRecord.this, OnLineBookingReaderDataInput.class);
                intent.putExtra(OnLineBookingReaderDataInput.IsFromRemind, true);
                // Marks the switch to the sync screen as in-app navigation before starting it.
                share.setGotoNextPage(true);
                startActivityForResult(intent, RequestCode);
            }
        });

        base=findViewById(R.id.base);
        listViewAdapter= new MyCustomAdapter(context, R.layout.reminditem, share.remindHelper.getAllremind());
        base.setAdapter(listViewAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child's closeAndReset result is passed on as if the user had left; otherwise only a
        // return from the sync screen redraws the rows.
        if(resultCode==CommandPool.closeAndReset) {
            onUserLeaveHint();
        } else {
            if(requestCode==RequestCode) {
               listViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Built from the helper's reminder list, while getView reads each row from a new getAllremind
     * call, so both have to list reminders in the same order.
     */
    public class MyCustomAdapter extends ArrayAdapter<RemindItem> {
        public MyCustomAdapter(Context context, int textViewResourceId,
                               ArrayList<RemindItem> objects) {
            super(context, textViewResourceId, objects);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View sc=getLayoutInflater().inflate(R.layout.reminditem, parent,false);
            final RemindItem tempItem=share.remindHelper.getAllremind().get(position);

            TextView tempTextView=(TextView) sc.findViewById(R.id.remindIndex);
            // Numbering starts at 1, so the row at position 0 reads 看診提醒 1.
            tempTextView.setText(String.format(Locale.TAIWAN,"看診提醒 %d",position+1));

            ImageButton deleteIB=(ImageButton) sc.findViewById(R.id.deleteIB);
            // The tag carries this row's reminder to the click handler, which reads it back from
            // the clicked view.
            deleteIB.setTag(tempItem);
            deleteIB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final RemindItem tempItem=(RemindItem) v.getTag();
                    String dialogMessage="確定要取消 "+tempItem.getMonth()+"月"+tempItem.getDay()+"日 "+tempItem.getDeptName()+" "+tempItem.getDocName()+"醫師 的門診看診提醒?"+
                            "\n請注意，本功能僅為取消提醒，並不會取消門診，若是要取消門診掛號，請至\"查詢掛號\"功能取消。";
                    AlertDialog.Builder ad = new AlertDialog.Builder(context);
                    final AlertDialog dialog =ad.setTitle("取消看診提醒")
                            .setMessage(dialogMessage)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removes the reminder, then builds a new adapter from the
                                    // updated list, so the remaining rows are renumbered from 1.
                                    share.remindHelper.remindListRemove(tempItem);
                                    listViewAdapter= new MyCustomAdapter(context, R.layout.reminditem, share.remindHelper.getAllremind());
                                    base.setAdapter(listViewAdapter);
                                }
                            }).create();
                    dialog.show();
                }
            });

            TextView dateTV=(TextView) sc.findViewById(R.id.dateString);

            // 民國年轉為西元年
            int newyear=tempItem.getYear();
            // Years below 1000 are taken as ROC years and shifted by 1911, so 105 becomes 2016,
            // while a four-digit year is kept as is.
            if(newyear<1000) {newyear=newyear+1911;}
            // Zero padding yields the eight-digit yyyyMMdd form that DisplayTimeItem is given;
            // month 3 and day 7 become 03 and 07.
            String tempday=String.format(Locale.TAIWAN,"%04d%02d%02d",newyear,tempItem.getMonth(),tempItem.getDay());
            DisplayTimeItem item = new DisplayTimeItem(tempday,"yyyyMMdd");
            dateTV.setText(String.format(Locale.TAIWAN,"%d年%d月%d日 %s",item.getYear(),item.getMonth(),item.getDay(),item.getWeekDayName()));

            tempTextView=(TextView) sc.findViewById(R.id.timeString);
            // getTime is used as an index into CommandPool.timeList, so it has to lie within that
            // array's range.
            tempTextView.setText(CommandPool.timeList[tempItem.getTime()]);

            tempTextView = (TextView) sc.findViewById(R.id.deptName);
            // Shown as the department name followed by the room number in brackets.
            tempTextView.setText(String.format(Locale.TAIWAN,"%s(%s診)",tempItem.getDeptName(),tempItem.getRoomID()));

            tempTextView = (TextView) sc.findViewById(R.id.docName);
            tempTextView.setText(String.format("%s 醫師",tempItem.getDocName()));

            tempTextView = (TextView) sc.findViewById(R.id.registerNo);
            tempTextView.setText(String.format(Locale.TAIWAN,"看診號碼: %d",tempItem.getRegisterNo()));

            tempTextView = (TextView) sc.findViewById(R.id.remindNo);
            tempTextView.setText(String.format(Locale.TAIWAN,"提醒號: %d",tempItem.getRemindNo()));

            return sc;
        }
    }
}
