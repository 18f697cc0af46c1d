/*
 * Shows the hospital's location and two traffic guide pages behind three tab buttons, and ties the
 * screen into the app-wide session held by ApplicationShare. onCreate requests the map
 * asynchronously, sets up a vertical RecyclerView and wires the tabs; onMapReady later drops the
 * hospital marker and zooms the camera. Tab 1 shows the map fragment, while tabs 2 and 3 hide it
 * and fill the RecyclerView with image names from the first or second entry of the memo map list.
 * The shared gotoNextPage flag decides whether leaving this screen is in-app navigation or a real
 * exit that stops logging and closes the session.
 */
package com.dradetor.FYH.Function;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetor.FYH.R;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunctionCallBackMapActivity;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.HospMapItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class Map extends CommonFunctionCallBackMapActivity implements OnMapReadyCallback{
    private final Context context=this;
    /**
     * 1-based number of the selected tab, matching the button tags; allItems[nowShowIndex - 1] is
     * its button.
     */
    private int nowShowIndex;
    private GoogleMap mMap;
    private ApplicationShare share;
    private SupportMapFragment mapFragment;

    private RecyclerView base;
    /**
     * Each inner list holds the image file names for one traffic page; showPage uses index 0 for
     * tab 2 and index 1 for tab 3, so at least two entries are needed.
     */
    private ArrayList<ArrayList<String>> mapList;

    private int []allItems;//所有按鈕的ＩＤ

    /**
     * Adds the hospital marker from the shared list once a camera move that is given this callback
     * finishes; cancelling does nothing.
     */
    GoogleMap.CancelableCallback cameraOnFinish=new GoogleMap.CancelableCallback() {
        @Override
        public void onFinish() {
            HospMapItem item=ApplicationShare.getCommonList().getHospMapItem();
            addMarker(item.getLatLng(),item.getTitle(),item.getAddress());
        }
        @Override
        public void onCancel() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隱藏標題欄(需要在setContentView之前）
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map);
        ApplicationShare.getCommonList().setupTheme(this);
        share=(ApplicationShare)(this.getApplication());

        // 初始化地圖
        mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, so mMap stays null until then and addMarker cannot be used before
        // it.
        mapFragment.getMapAsync(this);

        base=findViewById(R.id.base);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(context);
        layoutmanager.setOrientation(RecyclerView.VERTICAL);
        base.setLayoutManager(layoutmanager);

        mapList=share.getMemoList.getMemoItem().getMap();
        // Starts on tab 1, the map; the loop below marks only the button at index 0 as selected.
        nowShowIndex=1;
        allItems=new int[]{R.id.about01,R.id.about02,R.id.about03};
        for(int i=0;i<allItems.length;i++) {
            ImageButton ib = findViewById(allItems[i]);
            ib.setOnClickListener(showPage);
            if(i==nowShowIndex-1) {
                ib.setSelected(true);
            }
        }
    }

    @Override
    protected void onResume() {
        share.cf.nslog("on resume");

        super.onResume();

        // A session ended by an earlier exit is restarted when the user comes back to this screen.
        if (!share.isContinue()) {
            share.restart();
        }

    }
    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every start, so a later pause counts as leaving the app unless a navigation
        // path sets the flag again first.
        share.setGotoNextPage(false);
        share.changeParent(this.getClass().getSimpleName(), this);
        share.cf.startLog("YOUR_ANALYTICS_KEY");

    }
    @Override
    protected void onPause() {
        super.onPause();
        share.cf.nslog("pause");
        // Only a pause that is not in-app navigation stops logging and closes the shared session;
        // backToMenu and the back key set the flag beforehand to avoid this.
        if (!share.isGotoNextPage()) {
            share.cf.stopLog();
            share.close();
        }

    }
    public void returnToMenu(View view) {
        // 返回首頁
        backToMenu();
    }
    private void backToMenu() {
        share.setGotoNextPage(true);
        // 離開這一頁
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            share.setGotoNextPage(true);
            backToMenu();
            // Handing KEYCODE_0 to the superclass keeps the default back handling from running
            // after finish has already been requested.
            keyCode=KeyEvent.KEYCODE_0;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Runs for a real exit, either from the system or from onActivityResult when a child
        // screen reports closeAndReset; the result code lets the calling screen repeat the same
        // step, so the stack unwinds screen by screen.
        if (!share.isGotoNextPage()) {
            share.setContinue(false);
            share.removeHandle();

            setResult(CommandPool.closeAndReset);// 通知mainmenu卸載handler
            finish();

            share.cf.nslog("onUserLeaveHint");

        }
    }
    private View.OnClickListener showPage =new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tags are expected to be the strings 1 to 3; tapping tag 3 while on tab 1 deselects
            // allItems[0], selects the tapped view and shows the second traffic list. Tapping the
            // current tab does nothing.
            int index = Integer.parseInt(view.getTag().toString());
            if (nowShowIndex != index) {
                ImageButton ibtn = findViewById(allItems[nowShowIndex - 1]);
                ibtn.setSelected(false);

                nowShowIndex = Integer.parseInt(view.getTag().toString());
                view.setSelected(true);
                switch (Integer.parseInt(view.getTag().toString())) {

                    case 1:
                        mapFragment.getView().setVisibility(View.VISIBLE);
                        base.setVisibility(View.GONE);

                        break;
                    case 2:
                        mapFragment.getView().setVisibility(View.GONE);
                        base.setVisibility(View.VISIBLE);

                        {
                            // Intrinsic pixel width of the floor guide drawable, used as the
                            // display width for every traffic image.
                            int picWidth = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.floorguide0501)).getIntrinsicWidth();

                            showData(mapList.get(0), picWidth);
                        }
                        break;
                    case 3:
                        mapFragment.getView().setVisibility(View.GONE);
                        base.setVisibility(View.VISIBLE);

                        {
                            int picWidth = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.floorguide0501)).getIntrinsicWidth();

                            showData(mapList.get(1), picWidth);
                        }
                        break;
                }

            }
        }
    };
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        HospMapItem item=ApplicationShare.getCommonList().getHospMapItem();
        addMarker(item.getLatLng(),item.getTitle(),item.getAddress());
        // Zoom level 17 centred on the hospital; the marker is already placed before the animation
        // starts.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(item.getLatLng(), 17);
        // 設定放大動畫，並設定要放大的中心點位置
        mMap.animateCamera(update);

    }
    private void addMarker(LatLng latLng, String title, String snippet) {
        // 設定圖示
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.map01);
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .title(title)
                .snippet(snippet)
                .icon(icon);
        // Needs mMap, so this only works after onMapReady has run.
        mMap.addMarker(markerOptions);
    }

    /**
     * A new adapter is built on each tab switch, replacing the images of the previous page.
     */
    public void showData(ArrayList<String> mapList, int picWidth) {
        MapTrafficAdapter adapter = new MapTrafficAdapter(context, mapList, picWidth);
        base.setAdapter(adapter);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Treats a child's closeAndReset result as if the user had left this screen, by calling
        // onUserLeaveHint.
        if(resultCode==CommandPool.closeAndReset) {
            onUserLeaveHint();
        }
    }

}
