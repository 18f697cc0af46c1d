/*
 * Shows the clinic rooms currently in progress for a department, each with its doctor, shift and
 * current number, followed by a footer row with a notice. onCreate measures drawable sizes for the
 * doctor photo, then calls showRegister with whatever progress data the shared GetOPDProgress
 * already holds. getOPDProgressDidFinish calls it again after a successful update. showRegister
 * picks the selected department's list, or for the special my-dept tag filters all rooms by the
 * hospital's configured departments, and wraps them as RegisterShowItem rows for MyCustomAdapter.
 * backToMenu returns the register result code and closes the screen.
 */
package com.dradetor.FYH.Register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetor.FYH.R;
import com.dradetor.library.SubFunction.GetOPDProgress;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.common.FMViewSizeHelper;
import com.dradetor.library.common.LoadImageHelper;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.DivListInfoItem;
import com.dradetor.library.data.OPDProgressItem;
import com.dradetor.library.data.RegisterShowItem;
import com.dradetor.library.data.TeamItem;

import java.io.File;
import java.util.ArrayList;

public class Register extends CommonFunctionCallBackActivity implements GetOPDProgress.Callback {
    
    /**
     * Starts empty so the first showRegister passes its null guard; after each refresh it also
     * decides which footer text is shown.
     */
    private ArrayList<OPDProgressItem> allDocList = new ArrayList();
    private ListView base;
    private MyCustomAdapter baseAdapter;
    /**
     * Rows the adapter draws: one type-1000 row per room, then one type-3000 footer; getView reads
     * this field by position.
     */
    private ArrayList<RegisterShowItem> registerShowItems = new ArrayList<>();
    public static final String SelectDept = "Select Dept";
    private String targetDeptNo;
    private int width;
    private int height;
    private Drawable placeholderDrawable;
    private int titleWidth;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.registerlist);
        ApplicationShare.getCommonList().setupTheme(this);
        // Requires share.getOPDProgress to exist already; it is given this screen's context before
        // any data is shown.
        share.getOPDProgress.setContext(context);
        
        Intent i = this.getIntent();
        // Either a department number used as a key into the progress map or
        // GetOPDProgress.myDeptTag, which selects the filtered view in showRegister.
        targetDeptNo = i.getStringExtra(SelectDept);
        
        base = (ListView) findViewById(R.id.base);
        
        BitmapDrawable bitMapDrawable_Lived00 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.lived00);
        width = bitMapDrawable_Lived00.getIntrinsicWidth();
        
        BitmapDrawable bitMapDrawable_live02 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.live02);
        titleWidth = bitMapDrawable_live02.getIntrinsicWidth();
        
        BitmapDrawable bitMapDrawable_live01 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.live01);
        BitmapDrawable bitMapDrawable_live03 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.live03);
        BitmapDrawable bitMapDrawable_live05 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.live05);
         
        // Photo height is the three live images stacked plus 5dp; for example 50 + 50 + 50 px and
        // 5dp converting to 10 px give 160 px.
        height = bitMapDrawable_live01.getIntrinsicHeight()+ 
                bitMapDrawable_live03.getIntrinsicHeight()+ 
                bitMapDrawable_live05.getIntrinsicHeight()+ 
                (int)FMViewSizeHelper.convertDpToPixel(5.0f, context);
        
        int placeholderWidth;
        int placeholderHeight;
        
        placeholderWidth = bitMapDrawable_Lived00.getBitmap().getWidth();
        placeholderHeight = bitMapDrawable_live01.getBitmap().getHeight()+ 
                bitMapDrawable_live03.getBitmap().getHeight()+ 
                bitMapDrawable_live05.getBitmap().getHeight()+ 
                (int)FMViewSizeHelper.convertDpToPixel(5.0f, context);
        
        // The placeholder is the photo image stretched to its own bitmap width and the same
        // stacked height measured in bitmap pixels.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitMapDrawable_Lived00.getBitmap(), placeholderWidth, placeholderHeight, true);

        placeholderDrawable = new BitmapDrawable(context.getResources(), scaleBitmap);
        // Shows the data already cached in the shared fetcher right away instead of waiting for
        // the next update.
        showRegister();
    }    

    @Override
    public void getOPDProgressDidFinish(boolean success) {
        // A failed update leaves the current rows as they were.
        if(success){
            showRegister();
        }
    }
    
    @Override
    public void returnToMenu(View view) {
        backToMenu();
    }    
    
    @Override
    public void backToMenu() {
        share.setGotoNextPage(true);
        // Marks the shared go-to-next-page flag and reports CommandPool.register to the calling
        // activity before closing.
        setResult(CommandPool.register);
        finish();
    }
    
    private void showRegister(){
        // Returns without touching the rows when the previous refresh left allDocList null.
        if(allDocList == null){
            return;
        }
        
        // runOnUiThread lets this be called from any thread, since list and adapter changes must
        // happen on the UI thread.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {

                if (targetDeptNo.equals(GetOPDProgress.myDeptTag)) {

                    ArrayList<OPDProgressItem> opdProgressItems = new ArrayList<>();
                    ArrayList<OPDProgressItem> allOPDProgressItems = share.getOPDProgress.getOpdProgressItemListByDeptNo().get(GetOPDProgress.allDeptTag);
                    String hospitalID = ApplicationShare.getCommonList().getHospitalID();
                    ArrayList<DivListInfoItem> divList = share.setupItem.getDeptItemsByHospitalID().get(hospitalID);

                    // Keeps each room whose branch ID equals a division name configured for this
                    // hospital; the break adds a room only once even if several divisions match.
                    // With either source missing nothing is kept and the fallback below applies.
                    if ((allOPDProgressItems != null) && (divList != null)) {
                        for (OPDProgressItem opdProgressItem : allOPDProgressItems) {
                            for (DivListInfoItem item : divList) {
                                if (opdProgressItem.getCbranch_ID().equals(item.getDivName())) {
                                    opdProgressItems.add(opdProgressItem);
                                    break;
                                }
                            }
                        }
                    }
                    
                    // No matching room falls back to every room in progress; the toast explains
                    // this only on the first display, while the adapter does not exist yet.
                    if(opdProgressItems.size() == 0){
                        if(baseAdapter==null){
                            Toast.makeText(context, "目前沒有您所設定的科別，因此顯示所有目前正在看診中的診間看診資訊。", Toast.LENGTH_LONG).show();
                        }
                        allDocList = share.getOPDProgress.getOpdProgressItemListByDeptNo().get(GetOPDProgress.allDeptTag);
                    }else{
                        allDocList = opdProgressItems;
                    }
                } else {
                    allDocList = share.getOPDProgress.getOpdProgressItemListByDeptNo().get(targetDeptNo);
                    // A department with no room in progress any more shows only the footer.
                    if (allDocList == null)
                        allDocList = new ArrayList<>();
                }
                
                ArrayList<RegisterShowItem> items = new ArrayList<>();
                
                for (OPDProgressItem opdProgressItem : allDocList) {

                    // Type 1000 marks a room row and 3000 the footer; getView switches on these
                    // values.
                    items.add(new RegisterShowItem(opdProgressItem, 1000));
                }
                RegisterShowItem footItem = new RegisterShowItem();
                footItem.setType(3000);
                // The footer is always appended, so even an empty department shows one row.
                items.add(footItem);
                
                registerShowItems = items;
                
                // The first call creates the adapter; later calls replace its contents in place,
                // so the ListView keeps the same adapter.
                if (baseAdapter == null) {
                    baseAdapter = new MyCustomAdapter(context, R.layout.registerlistitem, registerShowItems);
                    base.setAdapter(baseAdapter);
                } else {
                    baseAdapter.clear();
                    baseAdapter.addAll(registerShowItems);
                    baseAdapter.notifyDataSetChanged();
                }
            
            }
        });
    }
    
    public class MyCustomAdapter extends ArrayAdapter<RegisterShowItem> {
        public MyCustomAdapter(Context context, int textViewResourceId,
                ArrayList<RegisterShowItem> objects) {
            super(context, textViewResourceId, objects);
        }
    
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // Inflates a fresh row on every call instead of reusing convertView, so nothing from a
            // row of the other type carries over.
            View row = inflater.inflate(R.layout.registerlistitem, parent, false);            
            
            RegisterShowItem item = registerShowItems.get(position);
    
            if(item.getType() == 3000){
                
                LinearLayout part1 = (LinearLayout) row.findViewById(R.id.part1);
                part1.setVisibility(View.GONE);
                
                LinearLayout part2 = (LinearLayout) row.findViewById(R.id.part2);
                part2.setVisibility(View.VISIBLE);
                
                TextView part2Text = (TextView) row.findViewById(R.id.part2Text);

                part2Text.setVisibility(View.VISIBLE);
                // Footer text is as wide as the live00 image.
                part2Text.setWidth(((BitmapDrawable)context.getResources().getDrawable(R.mipmap.live00)).getIntrinsicWidth());
                
                // allDocList is the list just shown, so a non-empty list picks the register-on
                // notice and an empty one the register-off notice.
                if(allDocList.size() > 0){
                    part2Text.setText(share.getMemoList.getMemoItem().getRegisterOn());
                }else{
                    part2Text.setText(share.getMemoList.getMemoItem().getRegisterOff());
                }
            }else{
                if(item.getType() == 1000){
                    
                    OPDProgressItem opdProgressItem = item.getOpdProgressItem();
                    ImageView picture = (ImageView)row.findViewById(R.id.picture);
                    TextView roomName = (TextView) row.findViewById(R.id.roomName);
                    TextView titleName = (TextView) row.findViewById(R.id.titleName);
                    TextView timeName = (TextView) row.findViewById(R.id.timeName);
                    TextView deptName = (TextView) row.findViewById(R.id.deptName);
                    TextView doctorName = (TextView) row.findViewById(R.id.doctorName);
                    TextView registerNo = (TextView) row.findViewById(R.id.registerNo);
                    
                    // Team data is matched by doctor name; a doctor missing from it gets the fixed
                    // default title and the bundled photo.
                    TeamItem teamItem = share.getMemoList.getTeamItemByDoctorName().get(opdProgressItem.getuName());
                    
                    deptName.setText(opdProgressItem.getbName());
                    
                    // The shift number indexes CommandPool.timeList directly, so it must lie
                    // within that array's range.
                    timeName.setText(CommandPool.timeList[opdProgressItem.getShiftno()]);
                    
                    if (teamItem != null) {
                        titleName.setText(teamItem.getTitle());
                    } else {
                        titleName.setText("主治醫師");                        
                    }
                    
                    titleName.setMaxWidth(titleWidth);
    
                    roomName.setText(opdProgressItem.getDepName());
                    
                    // The department field's text size is chosen from the room name's length: 4 or
                    // more characters give 16, fewer give 26.
                    if(opdProgressItem.getDepName().length()>=4){
                        deptName.setTextSize(16);
                    }else{
                        deptName.setTextSize(26);
                    }
                    
                    doctorName.setText(opdProgressItem.getuName());
                    
                    String localFileName,fileURL;
                    // Known doctors load a saved photo from the files directory when present,
                    // otherwise from the remote image server by picture ID.
                    if(teamItem!=null){
                        localFileName = context.getFilesDir()+ "/doctor/"+teamItem.getPictureID()+".jpg";
                        fileURL = "https://hospital-images.example/team/fth/" + teamItem.getPictureID()+".jpg";

                        File picFile = new File(localFileName);

                        if(picFile.exists()){
                            LoadImageHelper.load(picFile, width, height, picture, placeholderDrawable);
                        }else{
                            LoadImageHelper.load(fileURL, width, height, picture, placeholderDrawable);
                        }                                
                    }else{
                        // Without team data the bundled lived00 image is loaded at the same size,
                        // with no placeholder.
                        LoadImageHelper.load(R.mipmap.lived00, width, height, picture);
                    }
                    
                    registerNo.setText(opdProgressItem.getNumber());
                }

            }

            return row;
        }
    }    
}
