/*
 * Application-wide state holder: onCreate keeps the application context in a static field, loads
 * the preference and setup items, and creates the remind helper. systemSetup then replaces the
 * memo, dept and progress fetchers, starts them, and posts syncData, which repeats the progress
 * fetch every 60 seconds while isContinue is true. restart, close and setContinue drive that flag.
 * Because isContinue starts false and systemSetup does not set it, the first tick after
 * systemSetup clears the handler unless restart or setContinue(true) ran before it.
 */
package com.dradetor.library.common;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.dradetor.library.SubFunction.CommonList;
import com.dradetor.library.SubFunction.FCMHelper;
import com.dradetor.library.SubFunction.GetDept;
import com.dradetor.library.SubFunction.GetMemoList;
import com.dradetor.library.SubFunction.GetOPDProgress;
import com.dradetor.library.SubFunction.GetOPDSchedule;
import com.dradetor.library.SubFunction.RemindHelper;
import com.dradetor.library.adhelper.ADHelper;
import com.dradetor.library.data.AppPreferenceItem;
import com.dradetor.library.data.CommandPool;
import com.dradetor.library.data.SetupItem;

public class ApplicationShare extends Application implements CommonFunctionCallBack {
    public AppPreferenceItem appPreferenceItem;
    public CommonFunction cf;
    public SetupItem setupItem;
    public static final String RemindFileName = "RemindPlst";
    private boolean isSystemSetupExecute = false;
    public GetMemoList getMemoList;
    public GetDept getDept;
    public GetOPDProgress getOPDProgress;
    public GetOPDSchedule getOPDSchedule;
    public ADHelper adHelper;
    private Handler mHandlerTime;
    public RemindHelper remindHelper;
    private boolean isContinue,isGotoNextPage;

    public static Context getAppContext() {
        return context;
    }

    private static Context context;
    private FCMHelper fcmHelper;
    private static CommonList commonList;

    /**
     * 每分鐘執行追蹤命令
     */
    private final Runnable syncData = new Runnable() {
        // Re-posts itself before fetching, so the next run is scheduled every minute. Once
        // isContinue is false, every pending message on the handler is cleared and the loop ends.
        public void run() {
            if (isContinue) {
                mHandlerTime.postDelayed(this, 60000);
                getOPDProgress.startToGetData(null);
            } else
                mHandlerTime.removeCallbacksAndMessages(null);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: getAppContext returns this static, and getToken, called for
        // RemindHelper below, reads preferences through it.
        context = getApplicationContext();
        isGotoNextPage=false;
        fcmHelper = new FCMHelper(this);
        commonList = new CommonList();
        appPreferenceItem = new AppPreferenceItem().load();
        setupItem = new SetupItem().load();
        remindHelper = new RemindHelper(getToken(), this, RemindFileName);
    }

    /**
     * Each call drops the old fetchers and builds new ones. The progress fetch runs at once and
     * then again from syncData after 60 seconds.
     */
    public void systemSetup(Context context) {
        getMemoList = null;
        getDept = null;
        getOPDProgress = null;
        getOPDSchedule = null;
        getMemoList = new GetMemoList();
        getMemoList.startToGetData(context);
        getDept = new GetDept();
        getDept.startToGetData(context);
        getOPDProgress = new GetOPDProgress();
        getOPDProgress.startToGetData(null);
        if (mHandlerTime == null) mHandlerTime = new Handler();
        mHandlerTime.postDelayed(syncData, 60000);
        isSystemSetupExecute = true;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        cf.nslog("on terminate");
    }


    /**
     * Clears whatever is pending on the handler, then refetches and reschedules only if
     * systemSetup has run, because getOPDProgress is null before that.
     */
    public void restart() {
        cf.nslog("Share is restart");
        isContinue = true;
        if (mHandlerTime != null) mHandlerTime.removeCallbacksAndMessages(null);

        if (mHandlerTime == null) mHandlerTime = new Handler();

        if (isSystemSetupExecute) {
            getOPDProgress.startToGetData(null);
            mHandlerTime.postDelayed(syncData, 60000);
        }
    }

    @Override
    public void callBackFunction(int status, String message) {

    }

    @Override
    public void callBackFunction(int status) {
        // Only ADisReady is acted on; any other status is ignored.
        switch (status) {
            case CommandPool.ADisReady:
                cf.nslog("AD is Ready");
                break;
            default:
        }
    }

    /**
     * cf is created on the first call and only re-pointed on later calls, so the same instance is
     * kept.
     */
    public void changeParent(String emailAddress, Context context) {
        if (cf == null) {
            cf = new CommonFunction(emailAddress, context);
        } else {
            cf.changeParentFunction(emailAddress, context);
        }
    }

    public static String getToken() {
        // Returns the literal string "null" when no token has been stored.
        return ApplicationShare.getAppContext().getSharedPreferences(RemindFileName, Context.MODE_PRIVATE).getString("token", "null");
    }

    public static CommonList getCommonList() {
        return commonList;
    }

    /**
     * Only clears the flag; the loop stops at its next 60-second tick.
     */
    public void close() {
        isContinue = false;
    }

    /**
     * Needs mHandlerTime to exist, which systemSetup or restart creates.
     */
    public void removeHandle() {
        mHandlerTime.removeCallbacks(syncData);
    }

    public boolean isGotoNextPage() {
        return isGotoNextPage;
    }

    public void setGotoNextPage(boolean gotoNextPage) {
        isGotoNextPage = gotoNextPage;
    }

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }
}
