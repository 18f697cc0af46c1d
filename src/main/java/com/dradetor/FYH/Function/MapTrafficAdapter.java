/*
 * Feeds a list of image file names into RecyclerView rows, each row a single ImageView loaded at
 * the width the caller measured. Binding prefers a copy already stored in a doctor folder under
 * the app's files directory and otherwise loads the same name from the remote storage path.
 */
package com.dradetor.FYH.Function;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetor.FYH.R;
import com.dradetor.library.common.LoadImageHelper;

import java.io.File;
import java.util.List;

public class MapTrafficAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private List<String> mData;
    private int mPicWidth;
    public MapTrafficAdapter(Context context, List<String> data, int picWidth) {
        mContext = context;
        mData = data;
        mPicWidth=picWidth;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.maptrafficitem,parent,false);
        return new ViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        String fileName=mData.get(i);
        ViewHolder vh=(ViewHolder)viewHolder;

        // Both paths end in the same file name, so a stored file and its remote source share one
        // name.
        String filePath=this.mContext.getFilesDir()+"/doctor/"+fileName;
        String  webPath_traffic ="https://storage.example/team/FYH/"+fileName;

        File file= new File(filePath);
        if(file.exists()){ //檔案存在，掛上已下載到的圖片
            LoadImageHelper.load(file,mPicWidth,0,vh.trafficInfoIV);
        } else { //檔案不存在，連網下載
            LoadImageHelper.load(webPath_traffic,mPicWidth,0,vh.trafficInfoIV);
        }
    }
    @Override
    public int getItemCount() {
        return mData.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView trafficInfoIV;
        public ViewHolder(View itemView) {
            super(itemView);
            // The ImageView is looked up once per holder, so binding only has to load the image.
            trafficInfoIV= itemView.findViewById(R.id.trafficInfoIV);
        }
    }

}
