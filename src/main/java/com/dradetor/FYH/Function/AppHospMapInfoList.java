/*
 * Shows the hospital's buildings and their floors, taken from the shared memo data, as one flat
 * RecyclerView list. Each building row shows or hides the floor rows after it, and each floor row
 * shows or hides that floor's map image. showAllData builds the flat list and the adapter on its
 * first call. Later calls only copy each building's expand flag into its floors' showFloor flags
 * and redraw the list. The adapter reports taps and binds through buildClick, floorClick and
 * floorExpand. A map missing from files/doctor is downloaded on a worker thread and saved as JPEG,
 * and the list is then redrawn on the main thread.
 */
package com.dradetor.FYH.Function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetor.FYH.R;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.common.LoadImageHelper;
import com.dradetor.library.data.AppHospMapInfoShowItem;
import com.dradetor.library.data.FloorBuilding;
import com.dradetor.library.data.FloorItem;
import com.dradetor.library.network.NetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class AppHospMapInfoList extends CommonFunctionCallBackActivity implements AppHospMapInfoListAdapter.Callback{

    private final Context context = this;
    private RecyclerView base;
    private AppHospMapInfoListAdapter adapter;
    private ArrayList<AppHospMapInfoShowItem> showItems;
    /**
     * Intrinsic width of the floorguide01 drawable, passed to LoadImageHelper as the width for
     * every floor map.
     */
    private int titleWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.commonview_rc);
        ApplicationShare.getCommonList().setupTheme(this);
        // The cast requires floorguide01 to resolve to a bitmap drawable, or onCreate throws
        // ClassCastException.
        titleWidth = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.floorguide01)).getIntrinsicWidth();
        base = ((RecyclerView) findViewById(R.id.base));
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(RecyclerView.VERTICAL);
        base.setLayoutManager(llm);
        base.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        showAllData();
    }

    /**
     * Type 0 marks a building row and type 1 a floor row, and each building is followed by its own
     * floors. Example: buildings with 3 and 2 floors give 7 entries: B, F, F, F, B, F, F. Floors
     * start hidden and collapsed.
     */
    public void showAllData(){
        if (adapter == null) {
            showItems = new ArrayList<AppHospMapInfoShowItem>();
            for (FloorBuilding building : share.getMemoList.getMemoItem().getFloor()) {
                AppHospMapInfoShowItem buildItem = new AppHospMapInfoShowItem();
                buildItem.setBuildName(building.getName());
                buildItem.setExpand(false);
                buildItem.setType(0);
                ArrayList<AppHospMapInfoShowItem> floors = new ArrayList<>();
                for (FloorItem item : building.getImages()) {
                    AppHospMapInfoShowItem floorShowItem = new AppHospMapInfoShowItem();
                    floorShowItem.setAppHospMapInfoItem(item);
                    floorShowItem.setShowFloor(false);
                    floorShowItem.setExpand(false);
                    floorShowItem.setType(1);
                    floors.add(floorShowItem);
                }
                // The same floor objects sit in the building's sub-list and in the flat list, so
                // the flags set through the building later reach the rows the adapter shows.
                buildItem.setBuildSubShowItems(floors);
                showItems.add(buildItem);
                showItems.addAll(floors);
            }
            adapter = new AppHospMapInfoListAdapter(context, showItems);
            base.setAdapter(adapter);
        } else {
            // The adapter holds this same list, so changing the flags in place and notifying is
            // enough to redraw.
            for (AppHospMapInfoShowItem showItem : showItems) {
                if (showItem.getType() == 0) {
                    ArrayList<AppHospMapInfoShowItem> floors = showItem.getBuildSubShowItems();
                    for (AppHospMapInfoShowItem floorShowItem : floors) {
                        floorShowItem.setShowFloor(showItem.isExpand());
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void buildClick(AppHospMapInfoShowItem item){
        // Flipping a collapsed building to expanded makes the next showAllData set showFloor true
        // on each of its floors.
        item.setExpand(!item.isExpand());
        showAllData();
    }

    @Override
    public void floorClick(AppHospMapInfoShowItem item){
        final String imgFileName = item.getAppHospMapInfoItem().getFileName();
        // The flag flips before the file check, so the redraw after a finished download already
        // shows this floor as expanded.
        item.setExpand(!item.isExpand());

        // A cached image redraws at once. Otherwise a cover is shown and the file is fetched off
        // the main thread; downloadFile removes the cover and redraws when the download ends.
        if (readMapImageFile(imgFileName).exists()) {
            showAllData();
        } else {
            showCover("", "載入中");

            new Thread(new Runnable() {
                public void run() {
                    String URLStr = "https://storage.example/team/FYH/" + imgFileName;
                    // downloadFile reads only its first and last arguments, so the view and cover
                    // can be passed as null.
                    downloadFile(URLStr, null, null, imgFileName);
                }
            }).start();
        }
    }

    /**
     * Called on every bind of an expanded floor. With no file yet, the view stays empty until the
     * redraw that follows the download.
     */
    @Override
    public void floorExpand(AppHospMapInfoShowItem item, ImageView mapInfoPicIV){
        final String imgFileName = item.getAppHospMapInfoItem().getFileName();
        File f = readMapImageFile(imgFileName);
        if (f.exists()) {
            LoadImageHelper.load(f, titleWidth, 0, mapInfoPicIV);
        }
    }

    /**
     * Only builds the path under the app's files directory; nothing is created or checked here.
     */
    public File readMapImageFile(String path) {
        String dbFileName = context.getFilesDir() + "/doctor/" + path;
        return new File(dbFileName);
    }

    /**
     * Runs on the worker thread started by floorClick. It saves the image as JPEG at quality 90
     * whatever format the server sent.
     */
    public void downloadFile(String fileUrl, final ImageView imageView, FrameLayout waittingCover, final String filename) {
        URL myFileUrl = null;
        try {
            myFileUrl = NetworkHelper.toServerURL(fileUrl);

        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            byte[] byteArray;
            try (InputStream is = conn.getInputStream()) {
                byteArray = getBytes(is);
            } finally {
                // The connection is released even when reading the body throws.
                conn.disconnect();
            }
            final Bitmap myBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            // A body that is no image leaves no file, so the next click downloads it again.
            if (myBitmap == null)
                return;
            try {
                // This is the same path readMapImageFile builds, so floorClick and floorExpand
                // find the saved file.
                String dbFileName = context.getFilesDir() + "/doctor/" + filename;
                File f = new File(dbFileName);
                // FileOutputStream does not create the doctor directory; if it is absent, the
                // exception is logged below and no file is written.
                try (FileOutputStream fo = new FileOutputStream(f)) {
                    myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);

                    fo.flush();
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Views may only be touched on the main thread, so hiding the cover and redrawing
            // are posted there, whether or not the download worked.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The early return for an undecodable body also ends up here, so the cover
                    // shown by floorClick is removed in every case.
                    hideCover();
                    showAllData();

                }
            });
        }
    }

    /**
     * Reads at most 1024 bytes per call until read returns -1. Example: a 2500-byte body is
     * usually copied in reads of 1024, 1024 and 452 bytes.
     */
    private byte[] getBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
            byteBuffer.write(buffer, 0, len);
            byteBuffer.flush();
        }
        return byteBuffer.toByteArray();
    }
}
