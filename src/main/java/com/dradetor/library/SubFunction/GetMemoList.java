/*
 * Loads a JSON memo of team members from app storage, indexes it by doctor name, by department and
 * by group, and refreshes that file from the network on a single background thread. startToGetData
 * must be called first: it sets the context that every file path depends on and reads the stored
 * copy at once. It then queues a download whose decompressed body overwrites the file and triggers
 * the same reload and the callback. File reads and writes are serialized on the instance lock, and
 * each reload replaces the index fields with newly built maps. showPopupMessage uses the loaded
 * memo to show its startup or booking notice at most once per instance.
 */
package com.dradetor.library.SubFunction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunction;
import com.dradetor.library.common.UnzipAssets;
import com.dradetor.library.data.AppMemoItem;
import com.dradetor.library.data.DivListInfoItem;
import com.dradetor.library.data.DivSystemInfoItem;
import com.dradetor.library.data.TeamItem;
import com.dradetor.library.network.NetworkHelper;
import com.dradetor.library.network.TaskParams;
import com.dradetor.library.network.TaskReturn;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetMemoList {
    /**
     * Each of isShowBooking and isShowStartUP allows its popup once; showPopupMessage clears it on
     * the first call for that type.
     */
    private boolean isShowBooking=true;
    /**
     * One worker thread, so downloads queued by repeated startToGetData calls run one after
     * another, never in parallel.
     */
    private final ExecutorService singleThreadExecutor=Executors.newSingleThreadExecutor();
    private boolean isHaveInfo=false;
    private boolean isShowStartUP=true;
    /**
     * Maps department name to its team members in memo order; replaced as a whole on each reload.
     */
    private HashMap<String,ArrayList<TeamItem>> teamItemListByDept=new HashMap<>();
    /**
     * Maps doctor name to team member; when two members share a name, the later one in the memo
     * wins.
     */
    private HashMap<String,TeamItem> teamItemByDoctorName=new HashMap<>();
    private Callback callback;
    private Context context;
    private AppMemoItem memoItem;
    /**
     * One entry per group ID in sorted order, each listing that group's distinct departments.
     */
    private ArrayList<DivSystemInfoItem> teamDivSystemInfoItems=new ArrayList<>();

    /**
     * Reads the stored file synchronously first, so the getters hold data before the network
     * refresh finishes; isHaveInfo is set once that read has been attempted, whether or not the
     * file could be read.
     */
    public void startToGetData(Context  context){
        setContext(context);
        readMemoAndTeam();
        isHaveInfo=true;
        // The download runs on the executor thread, so the caller returns at once.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getMemoList();
            }
        });
    }
    /**
     * Overwrites the memo file with the new text, then reloads it. This runs on the executor
     * thread, so the callback is not on the UI thread. Writing and reading share one lock, so a
     * read never sees a half-written file.
     */
    private synchronized void saveIt(String string){
        try {
            // The path is the files directory joined to the memo name by plain string
            // concatenation with no separator added; readMemoAndTeam builds the same path.
            String filePathString=context.getFilesDir()+ApplicationShare.getCommonList().getMemoString();
            FileWriter fileWriter;
            File memoFile=new File(filePathString);
            // FileWriter without append mode truncates the file, so the old memo is replaced
            // rather than extended.
            fileWriter=new FileWriter(memoFile);
            fileWriter.append(string);
            fileWriter.flush();
            fileWriter.close();
            nslog("get new team and memo");
            // Reloading from the file just written keeps the file as the single source for the
            // in-memory indexes.
            readMemoAndTeam();
            // A write failure throws before this point, skipping both the reload and the callback
            // and leaving the previous data in place.
            if(callback!=null)
                callback.getMemoDidFinish();
        }catch (IOException ex){
            ex.printStackTrace();
        }
    }
    private void getMemoList(){
        String pageURL= ApplicationShare.getCommonList().getMemoUrl();
        TaskParams taskParams=new TaskParams();
        taskParams.setUrlString(pageURL);
        taskParams.setTag(101);
        try{
            TaskReturn taskReturn= NetworkHelper.get(taskParams);
            // Only a 200 response is saved; any other code leaves the stored file and the loaded
            // data as they were, and the callback is not called.
            if(taskReturn.getResponseCode()==HttpURLConnection.HTTP_OK){
            // The body is decompressed before saving, so the file holds the text that
            // readMemoAndTeam parses as JSON.
            saveIt(CommonFunction.decompress(taskReturn.getResponseMessage()));
            }
        }catch (Exception ex){
            // Failures in the request, decompression or save are only logged; nslog skips a null
            // message.
            nslog(ex.getLocalizedMessage());
        }
    }
    // getters setters
    public Callback getCallback() {
        return callback;
    }
    private synchronized void readMemoAndTeam(){
        nslog("reload memo and team");
        // Makes sure the bundled doctor folder is unpacked before the memo is read.
        checkDoctorFile();
        String filePathString=context.getFilesDir()+ApplicationShare.getCommonList().getMemoString();
        BufferedReader bufferedReader;
        String line;
        StringBuilder stringBuilder=new StringBuilder();
        File memoFile=new File(filePathString);
        try {
            bufferedReader=new BufferedReader(new FileReader(memoFile));
            // Lines are joined without their line breaks, which JSON parsing tolerates because
            // breaks only separate tokens.
            while ((line=bufferedReader.readLine())!=null)
                stringBuilder.append(line);
            bufferedReader.close();
            memoItem=new Gson().fromJson(stringBuilder.toString(),AppMemoItem.class);
            parseTeamData(memoItem);
        }catch (IOException ex){
            ex.printStackTrace();
        }
    }
    /**
     * Builds every index into local maps and assigns each field only once its map is complete,
     * rather than filling the live maps in place.
     */
    private void parseTeamData(AppMemoItem appMemoItem){
        HashMap<String,TeamItem> teamItemByDoctorNameP=new HashMap<>();
        HashMap<String,ArrayList<TeamItem>>teamItemListByDeptP=new HashMap<>();
        for(TeamItem teamItem:appMemoItem.getTeamlist()) {
            teamItemByDoctorNameP.put(teamItem.getName(), teamItem);
            String key=teamItem.getDeptName();
            ArrayList<TeamItem>  teamItems=teamItemListByDeptP.get(key);
            if(teamItems==null)
                teamItems=new ArrayList<>();
            teamItems.add(teamItem);
            teamItemListByDeptP.put(key,teamItems);
            // groupNameMap is a field that is not cleared here, so group names from earlier loads
            // stay; a repeated group ID takes the last name seen.
            groupNameMap.put(String.valueOf(teamItem.getGroupID()),teamItem.getGroupName());
        }

        teamItemByDoctorName=teamItemByDoctorNameP;
        teamItemListByDept=teamItemListByDeptP;
        HashMap<String,List<TeamItem>> teamsByGroupID=new HashMap<>();
        for(TeamItem teamItem:appMemoItem.getTeamlist()){
            String groupID=String.valueOf(teamItem.getGroupID());
            List<TeamItem> temp=teamsByGroupID.get(groupID);
            if(temp==null)
                temp=new ArrayList<>();
            temp.add(teamItem);
            teamsByGroupID.put(groupID,temp);
        }
        ArrayList<DivSystemInfoItem> divSystemInfoItems1=new ArrayList<>();
        // TreeSet orders group IDs as strings, so "10" sorts before "9".
        Set<String>sortedGroupIDs=new TreeSet<>(teamsByGroupID.keySet());
        for(String key:sortedGroupIDs){
        List<TeamItem>itemList=teamsByGroupID.get(key);
        DivSystemInfoItem divSystemInfoItem=new DivSystemInfoItem();
            divSystemInfoItem.setDivSystem(key);
            divSystemInfoItem.setDivSystemName(groupNameMap.get(key));
            ArrayList<DivListInfoItem> divListInfoItems=new ArrayList<>();
            // noTemp holds department names already added to this group, so each name appears
            // once, numbered with the department ID of its first member in memo order. For
            // example, members (Cardiology, c1), (Cardiology, c1) and (Surgery, s2) give two list
            // entries.
            HashSet<String>noTemp=new HashSet<>();
            for(TeamItem teamItem:itemList) {
                String s=teamItem.getDeptName();
                if(noTemp.contains(s))
                    continue;
                noTemp.add(s);
                DivListInfoItem divListInfoItem = new DivListInfoItem();
                divListInfoItem.setDivNo(teamItem.getDeptID());
                divListInfoItem.setDivName(s);
                divListInfoItems.add(divListInfoItem);
            }
            divSystemInfoItem.setDivListInfoItems(divListInfoItems);
            divSystemInfoItems1.add(divSystemInfoItem);
        }
        teamDivSystemInfoItems=divSystemInfoItems1;

    }
    /**
     * Only when no "doctor" entry exists in the files directory is the bundled doctor.zip asset
     * unpacked there; an unpack failure is printed and the memo read still goes ahead.
     */
    private void checkDoctorFile() {
        String filePathString=this.context.getFilesDir()+"/doctor";
        File doctorFile=new File(filePathString);;

        if(doctorFile.exists())
            return;
        try {
            UnzipAssets.unZip(this.context,"doctor.zip",this.context.getFilesDir().toString(),true);
        }catch (IOException ex){
            ex.printStackTrace();
        }
    }
    /**
     * Type 0 picks the startup message and type 1 the booking message; other values show nothing.
     * Each type's flag is cleared on its first call even when the message then proves too short,
     * so a later call never shows it.
     */
    public void showPopupMessage(Context context, int type){
        String showMessage=null;
        String temp=null;
        switch (type){
            case 0:
                temp=memoItem.getStartupMessage();
                if(isShowStartUP) {
                    showMessage=temp;
                    isShowStartUP=false;
                }
                break;
            case 1:
                temp=memoItem.getBookingMessage();
                if (isShowBooking){
                    showMessage=temp;
                    isShowBooking=false;
                }
                break;
        }
        // Null messages and messages of four characters or fewer are not shown.
        if(showMessage==null||showMessage.length()<=4)
            return;
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(context);
        dialogBuilder.setTitle("特別通知");
        dialogBuilder.setMessage(showMessage);
        // The empty listener only gives the button its label; the dialog closes itself when the
        // button is pressed.
        dialogBuilder.setNeutralButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.show();
    }

    /**
     * Called after a downloaded memo has been saved and reloaded, not after the initial read from
     * storage.
     */
    public interface Callback{
        void getMemoDidFinish();
    }
    /**
     * Logs at debug level under the class's simple name; null messages are dropped because
     * exception messages may be null.
     */
    public void nslog(String msg){
        if(msg!=null){
            android.util.Log.d(this.getClass().getSimpleName(),msg);
        }
    }
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public AppMemoItem getMemoItem() {
        return memoItem;
    }

    public HashMap<String, TeamItem> getTeamItemByDoctorName() {
        return teamItemByDoctorName;
    }

    public HashMap<String, ArrayList<TeamItem>> getTeamItemListByDept() {
        return teamItemListByDept;
    }

    public ArrayList<DivSystemInfoItem> getTeamDivSystemInfoItems() {
        return teamDivSystemInfoItems;
    }

    public boolean isHaveInfo() {
        return isHaveInfo;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Group ID, as a string, mapped to group name; filled by parseTeamData.
     */
    private final HashMap<String,String> groupNameMap=new HashMap<>();

}
