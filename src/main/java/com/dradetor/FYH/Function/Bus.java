/*
 * Lists the images named under key 1 of the shared memo map in a ListView, one per row, each
 * scaled to the list's width. preCheckFile starts a background download for each image not yet in
 * files/doctor, then sets the adapter without waiting. A row whose file is still missing starts
 * one more download and shows no image. downloadFile saves through a temporary file, choosing JPEG
 * or PNG from the name, then redraws the list on the main thread. A cancelable progress dialog
 * opens in onCreate and closes once the adapter is set.
 */
package com.dradetor.FYH.Function;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradetor.FYH.R;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.network.NetworkHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Bus extends CommonFunctionCallBackActivity {

    private ListView base;
    private Context context=this;
    /**
     * File names in display order; getView reads them by row position.
     */
    private String[] list;
    private ArrayList<String> mList = new ArrayList<String>();
    private ProgressDialog statusShower;

    @SuppressLint("SdCardPath")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commonview);
        ApplicationShare.getCommonList().setupTheme(this);
        base=(ListView)findViewById(R.id.base);
        // Indeterminate and cancelable; cancelling with back calls coverCancel.
        statusShower = ProgressDialog.show(this, "", "交通資訊載入中...", true, true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                coverCancel();
            }
        });
        // Only back cancels the dialog, not a tap outside it.
        statusShower.setCanceledOnTouchOutside(false);
        preCheckFile();
    }

    private void preCheckFile(){
        // Takes the entry under key 1 of the memo map as the list of file names.
        ArrayList<String> mapPath = share.getMemoList.getMemoItem().getMap().get(1);
        list = mapPath.toArray(new String[0]);

        // Each missing file gets its own thread, so the downloads run at the same time.
        for(final String fileName : list){
            String dbFileName = getFilesDir()+"/doctor/"+fileName;
            File f = new File(dbFileName);
            if(!f.exists()){
                new Thread(new Runnable() {
                    public void run() {
                        String URLStr="https://storage.example/team/FYH/"+fileName;
                        String saveName = getFilesDir()+"/doctor/"+fileName;
                        downloadFile(URLStr , null, null, saveName );
                    }
                }).start();
            }
        }
        // The adapter is set at once; rows for files still downloading are drawn again when their
        // download saves.
        base.setAdapter(new MyCustomAdapter(context, R.layout.imageitem, list));
        if(statusShower.isShowing())
            statusShower.dismiss();
    }

    /**
     * Here filename is a full path, not a bare name, and imageView and waittingCover go unused.
     */
    public void downloadFile(String fileUrl, final ImageView imageView, FrameLayout waittingCover, final String filename ) {
        try {

            URL myFileUrl = NetworkHelper.toServerURL(fileUrl);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            byte[] byteArray;
            try (InputStream is = conn.getInputStream()) {
                // The whole body is held in memory before decoding.
                byteArray = getBytes(is);
            } finally {
                conn.disconnect();
            }
            final Bitmap myBitmap = BitmapFactory.decodeByteArray(byteArray,0,byteArray.length);
            // A body that is no image leaves no file, so the next bind downloads it again.
            if (myBitmap == null)
                return;
            try
            {
                File f = new File(filename);
                // Written beside the file and then renamed, so a row never reads a half-written file.
                File part = File.createTempFile(f.getName(), ".part", f.getParentFile());
                try (FileOutputStream fo = new FileOutputStream(part)) {
                    // The test looks at the whole path, so "jpg" anywhere in it picks JPEG at
                    // quality 90. Any other name is saved as PNG, and Android ignores the quality
                    // value for PNG.
                    if(filename.indexOf("jpg")>-1)
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fo);
                    else
                        myBitmap.compress(Bitmap.CompressFormat.PNG, 90, fo);

                    fo.flush();
                }
                part.renameTo(f);
                // The rows bound while the file was missing are drawn again with the image.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ((ArrayAdapter<?>) base.getAdapter()).notifyDataSetChanged();
                    }
                });
            }
            catch(Exception e)
            {

                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream in reads of at most 1024 bytes until read returns -1.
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




    /**
     * Each getView call inflates a new row and does not reuse convertView.
     */
    public class MyCustomAdapter extends ArrayAdapter<String>{

        public MyCustomAdapter(Context context, int resource, String[] objects){
            super(context,  resource, objects);
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            LayoutInflater inflater=getLayoutInflater();
            final String fileName = list[position];
            View row=inflater.inflate(R.layout.imageitem, parent, false);

            final ImageView picture = (ImageView)row.findViewById(R.id.imageMemo);
            String dbFileName = context.getFilesDir()+"/doctor/"+fileName;
            File f = new File(dbFileName);
            // A missing file starts another download and returns the row without an image; the list
            // is drawn again once the file is saved.
            if(!f.exists()){
                new Thread(new Runnable() {
                    public void run() {
                        String URLStr="https://storage.example/team/FYH/"+fileName;
                        String saveName = getFilesDir()+"/doctor/"+fileName;
                        downloadFile(URLStr , picture, null, saveName );
                    }
                }).start();
            }else{
                Bitmap myBitmap = decodeFile(dbFileName);
                // A file that doesn't decode leaves the row without an image.
                if (myBitmap == null)
                    return row;
                // Scales the image to the list's width and keeps its aspect ratio. Example: a
                // 1080-pixel list and a 540×800 image give a ratio of 2.0 and a height of 1600.
                float mRatio = (float)base.getWidth()/(float)myBitmap.getWidth();
                float imageHeight = myBitmap.getHeight() * mRatio ;
                picture.getLayoutParams().height = (int) imageHeight;
                picture.getLayoutParams().width = base.getWidth();
                picture.setImageBitmap(myBitmap);
            }
            return row;
        }
    }

    /**
     * Sets inPurgeable and, by reflection, inNativeAlloc where that field exists. If reflection
     * fails, the error is logged and decoding goes on with the other options. A null path returns
     * null without decoding.
     */
    public Bitmap decodeFile(String filePath) {
        // get bitmap options

        BitmapFactory.Options bfOptions = new BitmapFactory.Options();
        // setting purgable
        bfOptions.inPurgeable = true;

        // setting inNativeAlloc
        try {
            // getField finds only public fields; when the field is absent, NoSuchFieldException is
            // thrown and logged below.
            Field f = BitmapFactory.Options.class
                    .getField("inNativeAlloc");
            f.setBoolean(bfOptions, true);
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (SecurityException e) {

            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        } catch (NoSuchFieldException e) {

            e.printStackTrace();
        }
        Bitmap bmp = null;
        if (filePath != null) {
            bmp = BitmapFactory.decodeFile(filePath, bfOptions);
        }
        return bmp;
    }
}
