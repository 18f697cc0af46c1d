/*
 * Lists the doctors of one department and opens a chosen doctor's clinic hours. onCreate reads the
 * department name from the launching intent, takes that department's TeamItem list from the shared
 * memo data and hands it to TeamListAdapter. The adapter calls refresh after a row toggle and
 * booking when a bookable name is tapped. booking starts the shared GetOPDSchedule fetch, whose
 * answer arrives in getOPDScheduleDidFinish; a match opens OnLineClinicHourList, and that screen's
 * result returns through onActivityResult.
 */
package com.dradetor.FYH.Function;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.FYH.R;
import com.dradetor.FYH.TimeTable.OnLineClinicHourList;
import com.dradetor.library.SubFunction.GetOPDSchedule;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunction;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.TeamItem;

import java.util.ArrayList;

public class Team extends CommonFunctionCallBackActivity implements TeamListAdapter.Callback,GetOPDSchedule.Callback{
    
    public static final String SelectDept = "Select Dept";
    private ListView base;
    private TeamListAdapter teamAdapter;
    private ArrayList<TeamItem> docList;
    /**
     * Set in booking and read by getOPDScheduleDidFinish when the asynchronous fetch returns.
     */
    private TeamItem selectDoctor;
    private String deptNameString;
    
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.team);
        ApplicationShare.getCommonList().setupTheme(this);
        
        Intent i = this.getIntent();
        deptNameString = i.getStringExtra(SelectDept);
        
        share = (ApplicationShare)Team.this.getApplication();
        share.setGotoNextPage(false);
        
        
        
        TextView showDeptTitleTV = (TextView)   findViewById(R.id.showDeptTitleTV);
        showDeptTitleTV.setText(deptNameString);
        
        base = (ListView) findViewById(R.id.base);

        ArrayList<TeamItem> allDocList;
        
        docList = new ArrayList<>();
        allDocList = share.getMemoList.getTeamItemListByDept().get(deptNameString);        
        // These are the same objects held in the shared map, so clearing their flags here clears
        // them there too; every row opens with its details collapsed.
        for(TeamItem item: allDocList){
            item.setP1(false);
            item.setP2(false);
            item.setP3(false);
            docList.add(item);
        }
            
        teamAdapter = new TeamListAdapter(context, R.layout.teamitem,docList);
        // The adapter casts this context to TeamListAdapter.Callback, so the context must
        // implement it.
        teamAdapter.setCallback(context);
        base.setAdapter(teamAdapter);  
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK from the clinic-hours screen closes this list as well; closeAndReset is passed on to
        // onUserLeaveHint.
        if (resultCode == Activity.RESULT_OK)
        {
            share.setGotoNextPage(true);
            finish();
        }
        else if ( resultCode == CommandPool.closeAndReset)
        {
            onUserLeaveHint();
        }
    }    
    
    @Override
    public void refresh(){
        teamAdapter.notifyDataSetChanged();
    }

    @Override
    public void booking(TeamItem selectDoctor) {
        showCover("醫療團隊", getString(R.string.get_clinic_table_info_tip));
        if(selectDoctor.canBooking()){
            // Created once and kept on the shared application object, so later bookings reuse the
            // same fetcher.
            if(share.getOPDSchedule == null){
                share.getOPDSchedule = new GetOPDSchedule();
            }
            // Stored before the fetch starts, since the result handler reads the field, not this
            // parameter.
            this.selectDoctor = selectDoctor;
            share.getOPDSchedule.startToGetData(context, selectDoctor.getId(), selectDoctor.getDeptID());            
        }else{
            hideCover();
            CommonFunction.showAlertDialog(context,"醫療團隊","沒有該醫師的門診資訊");
        }
    }

    @Override
    public void getOPDScheduleDidFinish(boolean success, String message) {
        hideCover();
        if(success){
            //找尋醫生
            if(share.getOPDSchedule.getScheduleDataByName(selectDoctor.getName().trim()) == null){
                CommonFunction.showAlertDialog(context,"醫療團隊","沒有該醫師的門診資訊");
            }else{
                Intent nextPage = new Intent();
                nextPage.setClass(Team.this ,OnLineClinicHourList.class);                
                nextPage.putExtra(OnLineClinicHourList.SelectDoctor, selectDoctor.getName().trim());
                nextPage.putExtra(OnLineClinicHourList.IsFromTeam, true);
                share.setGotoNextPage(true); 
                // A RESULT_OK or closeAndReset result from that screen is handled in
                // onActivityResult.
                startActivityForResult(nextPage, 0);        
            }
        }else{
            CommonFunction.showAlertDialog(context,"醫療團隊","尚未取得門診表資訊，可能是網路問題，請稍候再試。");
        }
    }

}
