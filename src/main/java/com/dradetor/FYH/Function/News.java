/*
 * Lists news items fetched through GetNews and opens the chosen one in NewsContent. onCreate shows
 * a loading cover, wires row taps, then starts the fetch; its callback stores the list, builds the
 * adapter and removes the cover, or shows an alert on failure. A tapped item is serialised to JSON
 * with Gson and passed as an Intent extra, which NewsContent parses back.
 */
package com.dradetor.FYH.Function;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dradetor.FYH.R;
import com.dradetor.library.SubFunction.GetNews;
import com.dradetor.library.common.ApplicationShare;
import com.dradetor.library.common.CommonFunction;
import com.dradetor.library.common.CommonFunctionCallBackActivity;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.NewsItem;
import com.google.gson.Gson;

import java.util.ArrayList;

public class News extends CommonFunctionCallBackActivity {
    private ListView base;
    /**
     * Null until the fetch succeeds; the row click handler and the adapter read rows from it by
     * position.
     */
    private ArrayList<NewsItem> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news);
        ApplicationShare.getCommonList().setupTheme(this);

        showCover("","載入中...");

        base=findViewById(R.id.base);
        base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Gson gson=new Gson();
                // Marks the move to NewsContent as in-app navigation before starting it.
                share.setGotoNextPage(true);
                Intent intent = new Intent();
                intent.setClass(News.this, NewsContent.class);
                intent.putExtra(NewsContent.NewsContentData, gson.toJson(dataList.get(position)));
                startActivityForResult(intent, 0);

            }

        });

        GetNews.getData(new GetNews.Callback() {
            @Override
            public void getNewsDidFinish(boolean isSucceed, ArrayList<NewsItem> lists) {
                if(isSucceed) {
                    dataList=lists;
                    showData();
                } else {
                    CommonFunction.showAlertDialog(context,"新聞中心","發生不明錯誤，可能是網路問題，請稍後在試。");
                }
                // Runs on both outcomes, so the cover comes down whether the fetch succeeded or
                // not.
                hideCover();
            }
        });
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

    public void showData() {
        // The array only gives the adapter a row count equal to the news count; its entries stay
        // null and getView takes each row's text from dataList instead.
        int length_News=dataList.size();
        //基本上ListView是支援MVC架構，而這個地方需要有四大要素, 1. 容器 2.資料(Model) 3.畫面 4.Adapter
        //我們的ArrayAdapter也是Adapter的一種。其實也有spinner相關的Adapter, 這就是Mvc的概念。
        //而一般一個layout內至少有著2個layout，因為Root假設是viewgroup下第一階的布局方法(LinearLayout,RelativeLayout)
        //但是LinearLayout, 內又至少有一個子布局(比方說ImageView, TextView)  Id當然就只會取到子布局。
        //每一行會呼到getView() 去設每一個子布局元素。

        //string array. It is an I/P data to adapter.
        String[] emptyArray=new String[length_News];
        //create a custom adapter to fill the textview list
        MyCustomAdapter adapterTextViewItems=new MyCustomAdapter
                (this, R.layout.newsitem ,emptyArray);
        //set adapter pointer back, so that it will auto link to Model data,and call getView() to set each item of data.
        base.setAdapter(adapterTextViewItems);
    }


    /**
     * Rows come from dataList rather than from the adapter's own items, so dataList must keep at
     * least as many entries as the array the adapter was given.
     */
    public class MyCustomAdapter extends ArrayAdapter<String> {
        public MyCustomAdapter(Context context, int textViewResourceId,
                               String[] objects) {

            super(context, textViewResourceId, objects);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and filled with the item's title and date.
            View sc = getLayoutInflater().inflate(R.layout.newsitem, parent, false);
            NewsItem item=dataList.get(position);

            TextView tempTextView = (TextView) sc.findViewById(R.id.titleString);
            tempTextView.setText(item.getTitle());
            tempTextView = (TextView) sc.findViewById(R.id.dateString);
            tempTextView.setText(item.getDate());

            return sc;
        }

    }
}
