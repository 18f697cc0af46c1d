/*
 * RecyclerView adapter over the flat list of building and floor items that the activity builds;
 * each row's view type is the item's type. Type 0 inflates a building row and type 1 a floor row;
 * any other type gets no holder. Building rows report taps through buildClick. Floor rows show or
 * hide themselves from showFloor and report taps on the title or the expand button through
 * floorClick. When a floor is expanded, its row shows the map view and asks floorExpand to fill
 * it. The context passed in must implement Callback.
 */
package com.dradetor.FYH.Function;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetor.FYH.R;
import com.dradetor.library.data.AppHospMapInfoShowItem;

import java.util.List;

public class AppHospMapInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Callback      callback;
    private List<AppHospMapInfoShowItem> mData;
    /**
     * Caps the floor title width; it is the same floorguide01 width the activity computes.
     */
    private int titleWidth;
    /**
     * Not assigned in this class, so it stays 0 and the title's right padding is 0.
     */
    private int expandWidth;

    public AppHospMapInfoListAdapter(Context context, List<AppHospMapInfoShowItem> mData) {
        // Throws ClassCastException if the context does not implement Callback.
        this.callback = (Callback) context;
        this.mData    = mData;
        this.titleWidth = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.floorguide01)).getIntrinsicWidth();
    }

    @Override
    public int getItemViewType(int position) {
        // The type must be 0 or 1 to match the layouts chosen in onCreateViewHolder.
        return mData.get(position).getType();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if(viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.apphospmapinfo_build_item, parent, false);
            return new ViewHolderBuild(itemView);
        } else if(viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.apphospmapinfo_floor_item, parent, false);
            return new ViewHolderFloor(itemView);
        } else
            return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AppHospMapInfoShowItem item = mData.get(position);
        if(holder.getItemViewType() == 0) {
            final ViewHolderBuild holder0 = (ViewHolderBuild)holder;
            holder0.buildNameTV.setText(item.getBuildName());
            // The item travels in the tag, and the listener is set again on each bind, so a
            // recycled row always reports the item now at its position.
            holder0.buildNameTV.setTag(item);
            // The selected state mirrors the expand flag, so a state-dependent drawable can show
            // it.
            holder0.buildNameTV.setSelected(item.isExpand());
            holder0.buildNameTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppHospMapInfoShowItem clickedItem = (AppHospMapInfoShowItem) v.getTag();
                    if (callback != null) {
                        callback.buildClick(clickedItem);
                    }
                }
            });
        } else if(holder.getItemViewType() == 1) {
            ViewHolderFloor holder1 = (ViewHolderFloor)holder;
            // Floors of a collapsed building keep their row, but the inner area collapses with
            // GONE.
            if(item.isShowFloor()) {
                holder1.floorAreaLL.setVisibility(View.VISIBLE);
            } else {
                holder1.floorAreaLL.setVisibility(View.GONE);
            }
            holder1.titleTV.setTag(item);
            holder1.titleTV.setText(item.getAppHospMapInfoItem().getName());
            holder1.titleTV.setMaxWidth(titleWidth);
            // Padding is given in raw pixels: 15 on the left and expandWidth on the right.
            holder1.titleTV.setPadding(15, 0, expandWidth, 0);
            holder1.titleTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppHospMapInfoShowItem clickedItem = (AppHospMapInfoShowItem) v.getTag();
                    if (callback != null) {
                        callback.floorClick(clickedItem);
                    }
                }
            });
            holder1.expandIB.setTag(item);
            holder1.expandIB.setSelected(item.isExpand());
            // The expand button and the title both call floorClick, so either one toggles the map.
            holder1.expandIB.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppHospMapInfoShowItem clickedItem = (AppHospMapInfoShowItem) v.getTag();
                    if (callback != null) {
                        callback.floorClick(clickedItem);
                    }
                }
            });
            // Calling floorExpand on each bind lets the redraw after a download fill the image.
            if(item.isExpand()) {
                holder1.mapInfoPicIV.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.floorExpand(item, holder1.mapInfoPicIV);
                }
            } else
                holder1.mapInfoPicIV.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolderBuild extends RecyclerView.ViewHolder {
        TextView buildNameTV;

        public ViewHolderBuild(View itemView) {
            super(itemView);
            buildNameTV = itemView.findViewById(R.id.buildNameTV);
        }
    }

    class ViewHolderFloor extends RecyclerView.ViewHolder {
        LinearLayout floorAreaLL;
        TextView titleTV;
        ImageButton expandIB;
        ImageView mapInfoPicIV;

        public ViewHolderFloor(View itemView) {
            super(itemView);
            floorAreaLL = itemView.findViewById(R.id.floorArea);
            titleTV = itemView.findViewById(R.id.titleString);
            expandIB = itemView.findViewById(R.id.expandIB);
            mapInfoPicIV = itemView.findViewById(R.id.mapInfoPicIV);
        }
    }

    /**
     * Callback to Activity
     */
    interface Callback {
        /**
         * Receives the building item whose name was tapped.
         */
        public void buildClick(AppHospMapInfoShowItem item);
        public void floorClick(AppHospMapInfoShowItem item);
        /**
         * Receives the map view of an expanded floor row to draw into.
         */
        public void floorExpand(AppHospMapInfoShowItem item, ImageView imageView);
    }
}
