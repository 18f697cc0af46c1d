/*
 * Sends token registration payloads to the server in the background. One overload posts a ready
 * JSON object; the other builds the register payload from a single notification item. PostToServer
 * gzips the JSON text via ZipUtils and posts it with the FHC id; an IOException is printed, and no
 * result returns to the caller.
 */
package com.dradetor.library.SubFunction;

import android.os.AsyncTask;

import com.dradetor.library.common.ZipUtils;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.FMNotificationItem;
import com.dradetor.library.network.NetworkHelper;

import java.io.IOException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 用來處理通知：將使用者的識別資料、生日及請求註冊的 token 送到伺服器註冊，
* 當有推播需要時，伺服器可以透過 Google FCM 來推播。
* */
public class FMNotificationTool {
    public static final String TAG = "FMNotificationTool";

    public static void postToServer(JSONObject jsonObject) {
        PostToServer task;

        task = new PostToServer(jsonObject);
        // The thread-pool executor lets several posts run in parallel instead of queuing behind
        // other AsyncTasks on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same payload shape as FCMHelper.register, but data always holds exactly one entry, whose
     * userid comes from getIndex.
     */
    public static void postToServer(FMNotificationItem notificationItem) {
        try {
            JSONObject json = new JSONObject();
            Long date = new Date().getTime() / 1000;
            json.put("type","register");
            json.put("key", date);

            JSONArray sendArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("userid",notificationItem.getIndex());
            object.put("birthdate",notificationItem.getBirthday());
            sendArray.put(object);

            json.put("token",notificationItem.getToken());
            json.put("osType",1);
            json.put("data",sendArray);

            FMNotificationTool.PostToServer task;

            task = new FMNotificationTool.PostToServer(json);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    private static class PostToServer extends AsyncTask<Void,Void,Void> {

        private final JSONObject notificationItem;

        private PostToServer(JSONObject notificationItem) {
            this.notificationItem = notificationItem;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The JSON text is compressed as one string before posting.
            String message = ZipUtils.gzip(notificationItem.toString());

            try {
                NetworkHelper.postFHC("http://203.0.113.21:8080/SISDBHServer/",CommandPool.FHCId,message);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

    }


}
