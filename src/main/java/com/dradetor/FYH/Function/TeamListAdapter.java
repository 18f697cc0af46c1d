/*
 * Binds each TeamItem to a team row: doctor photo, title, name button and a memo that shows either
 * education or speciality text. Two image buttons per row toggle the item's P1 and P2 flags, which
 * decide what the memo shows. After a toggle the adapter asks its Callback to refresh, and the
 * rebind reads the flags again. Tapping a bookable name forwards that item to Callback.booking.
 * Photo, title and memo sizes come from drawable dimensions measured once in the constructor.
 */
package com.dradetor.FYH.Function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetor.FYH.R;
import com.dradetor.library.common.FMViewSizeHelper;
import com.dradetor.library.common.LoadImageHelper;
import com.dradetor.library.data.TeamItem;

import java.io.File;
import java.util.ArrayList;

public class TeamListAdapter extends ArrayAdapter<TeamItem>{
    private final Context context;
    private final int width;
    private final int height;
    private final int titleWidth;
    private final int memoWidth;
    /**
     * Set from the context in the constructor and again by setCallback; both casts fail unless the
     * context implements Callback.
     */
    private Callback callback;
    /**
     * Holds the caller's list reference, so the click handlers read and change the caller's own
     * items by position.
     */
    private final ArrayList<TeamItem> objects;
    private final Drawable placeholderDrawable;
    
    public TeamListAdapter(Context context, int resource, ArrayList<TeamItem> teamItems){
        super(context, resource, teamItems);
        this.context = context;
        this.callback = (Callback) context;
        
        Drawable drawable  = context.getResources().getDrawable(R.mipmap.lived00);
        width = ((BitmapDrawable)drawable).getIntrinsicWidth();
        
        drawable = context.getResources().getDrawable(R.mipmap.team01);
        // Memo width spans the photo and the team01 image plus 3dp; for example a 100 px photo, a
        // 200 px image and 3dp converting to 6 px give 306 px.
        memoWidth = width +((BitmapDrawable)drawable).getIntrinsicWidth() + (int)FMViewSizeHelper.convertDpToPixel(3.0f, context);
        
        this.objects = teamItems;
        
        drawable = context.getResources().getDrawable(R.mipmap.team0201);
        titleWidth = ((BitmapDrawable)drawable).getIntrinsicWidth();
        
        BitmapDrawable bitMapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.team01);
        BitmapDrawable bitMapDrawable2 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.team0201);
        
        BitmapDrawable bitMapDrawable3 = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.team0301);
        
        // Photo height is the sum of the three team images' intrinsic heights, for example 40 + 60
        // + 40 = 140 px.
        height = bitMapDrawable.getIntrinsicHeight()+ bitMapDrawable2.getIntrinsicHeight()+ bitMapDrawable3.getIntrinsicHeight();
                
        int placeholderWidth;
        int placeholderHeight;
        
        placeholderWidth = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.lived00)).getBitmap().getWidth();
        placeholderHeight = bitMapDrawable.getBitmap().getHeight()+ 
                bitMapDrawable2.getBitmap().getHeight()+ 
                bitMapDrawable3.getBitmap().getHeight();
        
        // The placeholder is the photo image stretched to its own bitmap width and to the combined
        // bitmap height of the three team images.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(((BitmapDrawable)context.getResources().getDrawable(R.mipmap.lived00)).getBitmap(), placeholderWidth, placeholderHeight, true);

        placeholderDrawable = new BitmapDrawable(context.getResources(), scaleBitmap);        
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        TeamItem teamItem = null;
        // A recycled row may be passed in, so every field below is set on each bind to clear the
        // previous item's state.
        if(convertView == null)
        {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.teamitem, null);
        }
        if((teamItem = objects.get(position))!=null)
        {
            ImageView picture= (ImageView)convertView.findViewById(R.id.picture);
            String localFileName,fileURL;
            // A picture already saved under the app's files directory is loaded from disk;
            // otherwise the same picture ID is fetched from the remote image server. Both are
            // shown at width by height, with the placeholder while loading.
            localFileName = context.getFilesDir()+ "/doctor/"+teamItem.getPictureID()+".jpg";
            fileURL = "https://hospital-images.example/team/FYH/doctor/" + teamItem.getPictureID()+".jpg";
            File picFile = new File(localFileName);
            
            if(picFile.exists()){
                LoadImageHelper.load(picFile, width, height, picture, placeholderDrawable);
            }else{
                LoadImageHelper.load(fileURL, width, height, picture, placeholderDrawable);
            }
            
            TextView title = (TextView)convertView.findViewById(R.id.title);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView memo = (TextView) convertView.findViewById(R.id.memo);
            
            title.setText(teamItem.getTitle());
            title.setMaxWidth(titleWidth);
            
            name.setText(teamItem.getName());
            // The tag carries the item to the click handler, which books whatever item the view
            // holds at click time.
            name.setTag(teamItem);
            
            if(teamItem.canBooking()){
                name.setBackgroundResource(R.drawable.team0200);
                name.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        callback.booking((TeamItem) v.getTag());
                    }
                });
            }  else{
                name.setBackgroundResource(R.mipmap.team02);   
                // Clearing the listener matters because a recycled view may still hold the
                // listener from a bookable doctor.
                name.setOnClickListener(null);
            }              
            
            // The memo is reset to hidden and empty first, then shown only when a flag is set and
            // its text is non-empty after cleanup.
            memo.setWidth(memoWidth);
            memo.setVisibility(View.GONE);
            memo.setText("");
            if(teamItem.isP1()){
                // Entries are separated by '#', turned into line breaks here, and any literal
                // "null" is dropped; for example "A#null" becomes "A" followed by a line break,
                // which is still shown.
                String s = teamItem.getEducational().replaceAll("#", "\n").replaceAll("null", "");
                if(s.length()>0){
                    memo.setText(s);
                    memo.setVisibility(View.VISIBLE);
                }
            }
            // The toggle handlers below never leave P1 and P2 both true; if both were set, the
            // speciality text would replace the education text.
            if(teamItem.isP2()){
                String s = teamItem.getSpeciality().replaceAll("#", "\n").replaceAll("null", "");
                if(s.length()>0){
                    memo.setText(s);
                    memo.setVisibility(View.VISIBLE);
                }
            }
            if(!teamItem.isP1() && !teamItem.isP2() && !teamItem.isP3()){
                memo.setVisibility(View.GONE);
            }
            
            // Buttons are found by the string tags "331" and "332", which the row layout must
            // carry; 331 mirrors P1 and 332 mirrors P2.
            for(int i=0; i<2 ;i++){
                final int tag = 331+i;
                final ImageButton imageButton = ((ImageButton)convertView.findViewWithTag(String.valueOf(tag)));
                
                if(tag == 331){
                    imageButton.setSelected(teamItem.isP1());
                }
                
                if(tag == 332){
                    imageButton.setSelected(teamItem.isP2());
                }
                
                imageButton.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Pressing the button of the section already shown clears every
                                // flag and collapses the memo; pressing the other one selects only
                                // its own section. For example, with P1 set, tapping 332 leaves P1
                                // false and P2 true.
                                int imageNumber = Integer.parseInt(v.getTag().toString());
                                TeamItem selectTeamItem = objects.get(position);
                                if(imageNumber == 331){
                                    if(selectTeamItem.isP1()){
                                        selectTeamItem.setP1(false);
                                        selectTeamItem.setP2(false);
                                        selectTeamItem.setP3(false);    
                                    }else{
                                        selectTeamItem.setP1(true);
                                        selectTeamItem.setP2(false);
                                        selectTeamItem.setP3(false);                                                                                    
                                    }
                                                                            
                                }else if(imageNumber == 332){
                                    if(selectTeamItem.isP2()){
                                        selectTeamItem.setP1(false);
                                        selectTeamItem.setP2(false);
                                        selectTeamItem.setP3(false);
                                    }else{
                                        selectTeamItem.setP1(false);
                                        selectTeamItem.setP2(true);
                                        selectTeamItem.setP3(false);   
                                    }
                                }
                                // Only the model flags changed, so the callback's refresh is what
                                // redraws the row, its memo and its button states.
                                callback.refresh();
                                
                            }
                        });
            }

       }
        return convertView;
    }
    
    public void setCallback(Context context){
        callback = (Callback) context;
    }
    
    /**
     * Implemented by the host activity: refresh redraws rows after a toggle, and booking receives
     * the tapped bookable item.
     */
    public interface Callback{
        public void refresh();
        public void booking(TeamItem teamItem);
    }    
}
