/*
 * Shows a clinic-hour timetable: a strip of date buttons, one per visit in a schedule list picked
 * from the launching intent, and a list below it of the clinic entries for the selected date,
 * grouped by shift. onCreate loads the schedule, then showDateSelectItem builds the strip and
 * shows the first date. Each date click calls showItemDetail, which rebuilds the shared showData
 * rows (shift headers and entries) and sets a fresh MyCustomAdapter that reads showData by
 * position. Tapping an open entry turns its ScheduleItem into JSON and starts the booking input
 * page for a result.
 */
package com.dradetor.FYH.TimeTable;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradetor.FYH.Booking.OnLineBookingSetupDataInput;
import com.dradetor.FYH.R;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.OnLineClinicHourListShowItem;
import com.dradetor.library.data.ScheduleItem;
import com.dradetor.library.data.ScheduleList;
import com.dradetor.library.data.ScheduleVisit;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.TreeSet;

public class OnLineClinicHourList extends CommonFunctionCallBackActivity {
    /**
     * Index into the visit array of the highlighted date; the matching button's tag is this index
     * plus 1000.
     */
    private int nowSelect;
    private ScheduleList nowShowClinicList;
    private ListView base;
    /**
     * Flattened list rows: type 0 is a shift header, type 1 a clinic entry. showItemDetail fills
     * it and the adapter reads it, so the two must stay in step.
     */
    private ArrayList<OnLineClinicHourListShowItem> showData;
    /**
     * Request code for the booking page; onActivityResult compares against it.
     */
    private final int RequestCode=9999;
    private MyCustomAdapter baseAdapter=null;
    private String targetDeptNo, targetDoctorName;
    /**
     * Keys for intent extras that onCreate reads.
     */
    public static final String SelectDept="Select Dept";
    public static final String SelectDoctor="Select Doctor";
    public static final String IsFromTeam="Is From Team";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.onlinebookinglist);
        ApplicationShare.getCommonList().setupTheme(this);
        showData =new ArrayList();
        Intent intent=this.getIntent();
        targetDeptNo=intent.getStringExtra(SelectDept);
        targetDoctorName=intent.getStringExtra(SelectDoctor);
        // A department number takes precedence; the doctor-name lookup is used only when no
        // department extra is present.
        if (targetDeptNo!=null) 
            nowShowClinicList=share.getOPDSchedule.getScheduleData(targetDeptNo);
        else nowShowClinicList=share.getOPDSchedule.getScheduleDataByName(targetDoctorName);

        base=findViewById(R.id.base);
        // base must already be found here, because building the strip shows the first date, which
        // sets the adapter on base.
        showDateSelectItem();
        share.getMemoList.showPopupMessage(context, 1);
    }

    private void showDateSelectItem(){
        FrameLayout.LayoutParams rpMain=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        rpMain.gravity=Gravity.CENTER;
        rpMain.setMargins(0, 0, 0, 0);

		// Four-pixel-wide spacer frame that goes after each date cell.
		FrameLayout.LayoutParams rpMain2=new FrameLayout.LayoutParams(4,ViewGroup.LayoutParams.WRAP_CONTENT);
		rpMain2.gravity=Gravity.CENTER;

        // Date cells and their text labels are all sized to the width of the unselected button
        // image, so the labels sit centred over the button.
        int tmpIBWdith=getResources().getDrawable(R.mipmap.booking0101).getIntrinsicWidth();

        LinearLayout.LayoutParams rpDate=new LinearLayout.LayoutParams(tmpIBWdith,ViewGroup.LayoutParams.WRAP_CONTENT);
        rpDate.topMargin=2;
        rpDate.bottomMargin=2;
        rpDate.gravity=Gravity.CENTER;

        LinearLayout.LayoutParams rpTV=new LinearLayout.LayoutParams(tmpIBWdith,ViewGroup.LayoutParams.WRAP_CONTENT);
        rpTV.gravity=Gravity.CENTER;

        RelativeLayout.LayoutParams frlp=new RelativeLayout.LayoutParams(tmpIBWdith,ViewGroup.LayoutParams.WRAP_CONTENT);
        frlp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

        LinearLayout layout = findViewById(R.id.functionLayout);
        ScheduleVisit[] visit=nowShowClinicList.getVisit();
        // Tags start at 1000, so a button's tag minus 1000 is its visit index: the first button
        // gets 1000, the third 1002.
        int tag=1000;
        boolean isFirst=true;
        for (ScheduleVisit visitItem : visit) {
            RelativeLayout frame = new RelativeLayout(this);
            frame.setLayoutParams(rpMain);
            layout.addView(frame);

            ImageButton imgBtn = new ImageButton(this);
            // Only the first date starts highlighted, and nowSelect begins at its index 0.
            if (isFirst){
                isFirst=false;
                imgBtn.setBackgroundResource(R.mipmap.booking0102);
                nowSelect=0;
            }
            else imgBtn.setBackgroundResource(R.mipmap.booking0101);
            frame.addView(imgBtn);
            imgBtn.setTag(tag);
            tag++;
            imgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Un-highlights the old button found by tag, takes the new index from the
                    // clicked tag, highlights it and rebuilds the list. Example: with nowSelect 0,
                    // clicking tag 1002 resets button 1000, sets nowSelect to 2 and shows visit 2.
                    LinearLayout layout=findViewById(R.id.functionLayout);
                    ImageButton ib=layout.findViewWithTag(nowSelect+1000);
                    ib.setBackgroundResource(R.mipmap.booking0101);

                    nowSelect=Integer.parseInt(view.getTag().toString())-1000;
                    ib=layout.findViewWithTag(nowSelect+1000);
                    ib.setBackgroundResource(R.mipmap.booking0102);
                    showItemDetail(nowSelect);
                }
            });

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(frlp);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            frame.setPadding(0,4,0,0);
            frame.addView(linearLayout);

            TextView tvSub=new TextView(this);
            tvSub.setLayoutParams(rpTV);
            // Month, day and weekday labels are stacked in the vertical layout centred over the
            // button, formatted with the Taiwan locale.
            tvSub.setText(String.format(Locale.TAIWAN,"%d月", visitItem.getDisplayTimeItem().getMonth()));
            tvSub.setTextColor(Color.BLACK);
			tvSub.setGravity(Gravity.CENTER);
            tvSub.setTextSize(14.0f);
            linearLayout.addView(tvSub);

            tvSub=new TextView(this);
            tvSub.setLayoutParams(rpDate);
            tvSub.setText(String.format(Locale.TAIWAN,"%d日", visitItem.getDisplayTimeItem().getDay()));
			tvSub.setGravity(Gravity.CENTER);
            tvSub.setTextColor(Color.BLACK);
            tvSub.setTextSize(14.0f);
            linearLayout.addView(tvSub);

            tvSub = new TextView(this);
            tvSub.setLayoutParams(rpTV);
            tvSub.setText(visitItem.getDisplayTimeItem().getWeekDayName());
            tvSub.setTextColor(Color.BLACK);
            tvSub.setTextSize(14.0f);
			tvSub.setGravity(Gravity.CENTER);
            linearLayout.addView(tvSub);

			FrameLayout fl=new FrameLayout(this);
			fl.setLayoutParams(rpMain2);
			layout.addView(fl);
        }
        // A list with no visit dates shows no date and no detail.
        if (visit.length > 0)
            showItemDetail(nowSelect);
    }

    /**
     * Copies the date's items, sorts them by numeric shift and then by room number, keeps shifts
     * below 4, groups them by shift and turns the groups into showData rows.
     */
    private void showItemDetail(int dateIdx){
        TreeSet<String> tree;
        ArrayList<ScheduleItem> list=new ArrayList();
        ScheduleItem[] items= nowShowClinicList.getVisit()[dateIdx].getItems();
        for(ScheduleItem item : items)
            list.add(item);
        Collections.sort(list, new Comparator<ScheduleItem>() {
            @Override
            public int compare(ScheduleItem m1, ScheduleItem m2) {
                // Shift numbers are parsed as integers, so a non-numeric shift throws
                // NumberFormatException; room numbers compare as strings, so "10" sorts before
                // "9".
                int time1=Integer.parseInt(m1.getSCD_SHIFTNO());
                int time2=Integer.parseInt(m2.getSCD_SHIFTNO());
                String no1=m1.getSCD_ROOMNO();
                String no2=m2.getSCD_ROOMNO();
                if (time1<time2) return -1;
                else if (time1>time2) return 1;
                else return no1.compareTo(no2);
            }
        });
        // The map itself has no order, but items are appended in sorted order, so each shift's
        // group stays sorted by room.
        HashMap<String,ArrayList<ScheduleItem>> map=new HashMap();
        //只保留班別小於4的項目，依班別分組
        for (ScheduleItem item : list){
            if (Integer.parseInt(item.getSCD_SHIFTNO())<4){
                String shift=item.getSCD_SHIFTNO();
                ArrayList<ScheduleItem> arrayItems= map.get(shift);
                if (arrayItems==null) arrayItems=new ArrayList();
                arrayItems.add(item);
                map.put(shift,arrayItems);
            }
        }
        showData.clear();
        // The TreeSet orders shift keys as strings, which matches numeric order for single-digit
        // keys such as "1", "2", "3".
        tree = new TreeSet(map.keySet());
        for(String sft : tree){
            // A header row carries a blank ScheduleItem that holds only the shift number.
            OnLineClinicHourListShowItem tmpNewItem=new OnLineClinicHourListShowItem();
            ScheduleItem tmpNewClinicItem=new ScheduleItem();
            tmpNewClinicItem.setSCD_SHIFTNO(sft);
            tmpNewItem.setItem(tmpNewClinicItem);
            tmpNewItem.setType(0);
            showData.add(tmpNewItem);
            for (ScheduleItem newItem : map.get(sft)){
                OnLineClinicHourListShowItem tmpNewItem2=new OnLineClinicHourListShowItem();
                tmpNewItem2.setItem(newItem);
                tmpNewItem2.setType(1);
                showData.add(tmpNewItem2);
            }
        }
        // One slot per row plus one for the memo footer; the strings stay null because the adapter
        // only uses the count. Two shifts with three entries each give 8 rows and 9 slots.
        String[] rowSlots=new String[showData.size()+1];
        // A new adapter is made on every date change, so baseAdapter always refers to the current
        // date's list.
        baseAdapter=new MyCustomAdapter(this,R.layout.onlineclinichourlistitem1, rowSlots);
        base.setAdapter(baseAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A close-and-reset result is handled first; any other return from the booking page
        // redraws the rows.
        if (resultCode==CommandPool.closeAndReset) onUserLeaveHint();
        else if (requestCode==RequestCode) baseAdapter.notifyDataSetChanged();
    }


    /**
     * Rows come from showData by position; the String array passed in only fixes how many rows
     * there are.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int layout, String[] titles) {
            super(context, layout, titles);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //得到Layout介面配置物件
            LayoutInflater inflater = getLayoutInflater();
            //最後一個項目要顯示的不一樣
            if (position==showData.size()){
                // The footer row shows the timetable memo text, width set to the booking03 image
                // width.
                View addView = inflater.inflate(R.layout.onlineclinichourlistitem, parent, false);
                int memoWidth=getResources().getDrawable(R.mipmap.booking03).getIntrinsicWidth();
                TextView appendMemo = addView.findViewById(R.id.memo);
                appendMemo.setWidth(memoWidth);
                appendMemo.setVisibility(View.VISIBLE);
                String memo=share.getMemoList.getMemoItem().getTimetable();
                appendMemo.setText(memo);
                return addView;
            }
            //得到該位置的資料
            OnLineClinicHourListShowItem tmpShowItem = showData.get(position);
            ScheduleItem tmp=tmpShowItem.getItem();
            //顯示不同的timeRow
            if (tmpShowItem.getType()==0){
                View addView = inflater.inflate(R.layout.onlineclinichourlistitem1, parent, false);
                TextView tv = addView.findViewById(R.id.weekday);
                // The header label is taken from CommandPool.timeList at shift minus one, so shift
                // "1" reads index 0.
                String showTime= CommandPool.timeList[Integer.parseInt(tmp.getSCD_SHIFTNO())-1];
				tv.setText(showTime);
                return addView;
            }else{
                //利用 Layout 來產生 View 
                View addView = inflater.inflate(R.layout.onlineclinichourlistitem2, parent, false);
                boolean isShow=true;
                // Entries with status 2 or above get no click handler; only status 0 and 1 can
                // open the booking page.
                if (tmp.getStatus()>=2) isShow=false;
                //診別
                RelativeLayout clinicInfoRL=addView.findViewById(R.id.clinicInfoRL);
                if (isShow) clinicInfoRL.setOnClickListener(bookingIBOnClick);
                else clinicInfoRL.setOnClickListener(null);
                // The tag carries the entry so the shared click listener knows which item was
                // tapped.
                clinicInfoRL.setTag(tmp);

                //醫生
                TextView nameLabel=addView.findViewById(R.id.docName);
                // The status picks the suffix after the doctor name; a status outside 0 to 5
                // leaves the inflated label text unchanged.
                switch (tmpShowItem.getItem().getStatus()){
                    case 0://正常
                        nameLabel.setText(String.format(Locale.TAIWAN,"%s",tmp.getSCD_EMPNAME(),tmp.getCount()));
                        break;
                    case 1://代:XXX
                        nameLabel.setText(String.format(Locale.TAIWAN,"%s(代:%s)",tmp.getSCD_EMPNAME(),tmp.getSCD_REPLACENM()));
                        break;
                    case 2://停診:XXX
                        nameLabel.setText(String.format(Locale.TAIWAN,"%s(停診)",tmp.getSCD_EMPNAME()));
                        break;
                    case 3://掛號滿額
                        nameLabel.setText(String.format(Locale.TAIWAN,"%s(約滿)",tmp.getSCD_EMPNAME()));
                        break;
                    case 4://約滿
                nameLabel.setText(String.format(Locale.TAIWAN,"%s(%s代，約滿)",tmp.getSCD_EMPNAME(),tmp.getSCD_REPLACENM()));
                        break;
                    case 5://停止開班
                        nameLabel.setText(String.format(Locale.TAIWAN,"%s(停掛)",tmp.getSCD_EMPNAME()));
                        break;
                }

                //備註
                nameLabel=addView.findViewById(R.id.memo);
                // The memo view of the entry row shows the item's SCD_RONAME value.
                nameLabel.setText(tmp.getSCD_RONAME());

                return addView;
            }
        }
    }

    /**
     * One listener shared by every clickable entry row; it reads the ScheduleItem from the tapped
     * view's tag.
     */
    private final View.OnClickListener bookingIBOnClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ScheduleItem tmpBookingItem=(ScheduleItem)v.getTag();
            Gson gson=new Gson();
            String bookingJson=gson.toJson(tmpBookingItem);

			//直接到設定預約資料的頁面
            Intent intent=new Intent();
            intent.setClass(context,OnLineBookingSetupDataInput.class);
            intent.putExtra(OnLineBookingSetupDataInput.BookingData,bookingJson);
            // Sets share's go-to-next-page flag before leaving; the result comes back through
            // onActivityResult with RequestCode.
            share.setGotoNextPage(true);
            startActivityForResult(intent, RequestCode);            
        }
    };
}
