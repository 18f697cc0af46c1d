/*
 * Fetches an RSS-style news feed in the background and turns each item into a NewsItem with a
 * title, a date and a link. getData starts a task on the shared thread pool. The task parses the
 * text by plain string splitting, then hands the outcome to the callback on the UI thread.
 */
package com.dradetor.library.SubFunction;

import android.os.AsyncTask;

import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.data.NewsItem;
import com.dradetor.library.network.NetworkHelper;
import com.dradetor.library.network.TaskParams;
import com.dradetor.library.network.TaskReturn;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GetNews {
    public static void getData(Callback callback){
        GetData getData=new GetData(callback);
        getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    private static class GetData extends AsyncTask<Void,Void,Void>{
        private final Callback callback;
        private  boolean isSuccessful=false;
        private ArrayList<NewsItem> newsItemList;
        private GetData(Callback callback) {
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                TaskParams taskParams = new TaskParams();
                taskParams.setUrlString(ApplicationShare.getCommonList().getNewsUrl());
                // The feed body is decoded as Big5 text.
                taskParams.setCharsetString("big5");
                TaskReturn taskReturn=NetworkHelper.gets(taskParams);
                if (taskReturn.getResponseCode()== HttpURLConnection.HTTP_OK){
                    SimpleDateFormat outputFormat=new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat pubDateFormat=new SimpleDateFormat("EEE, dd MMMM yyyy HH:mm:ss zzz",Locale.ENGLISH);
                // Splitting on "<item>" leaves the feed header in element 0, so the loop starts at
                // 1 and each later element holds one item.
                String[] temp1=taskReturn.getResponseMessage().split("<item>");
                    ArrayList<NewsItem> itemList=new ArrayList<>();
                    for(int i=1;i<temp1.length;i++){
                        NewsItem newsItem=new NewsItem();
                        String string=temp1[i];
                        // Each field is the text between its opening tag and the next "<".
                        newsItem.setTitle(string.split("<title>")[1].split("<")[0]);
                        // pubDate is parsed with English day and month names, then reformatted to
                        // year-month-day, dropping time and zone.
                        Date tempDate=pubDateFormat.parse(string.split("<pubDate>")[1].split("<")[0]);
                        newsItem.setDate(outputFormat.format(tempDate));
                        // Removing "amp;" turns "&amp;" into "&".
                        newsItem.setUrl(string.split("<link>")[1].split("<")[0].replaceAll("amp;",""));
                        itemList.add(newsItem);
                    }
                    // Any parse error throws out of the loop, so one bad item discards the whole
                    // list: isSuccessful stays false and newsItemList stays null.
                    isSuccessful=true;
                    newsItemList=itemList;
                }
            }catch (Exception ex){
            ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(callback!=null){
                // On failure the callback gets false and a null list, never a partial one.
                callback.getNewsDidFinish(isSuccessful,newsItemList);
            }
        }
    }
    public interface Callback{
        void getNewsDidFinish(boolean isSuccess,ArrayList<NewsItem> newsItemList);
    }
}
