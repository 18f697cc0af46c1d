package com.dradetor.library.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Locale;

/**
 * Helpers shared by every page: the log of the page in front, the call and alert dialogs, the ID
 * check and the unpacking of server texts.
 */
public class CommonFunction {
    private static final String IDLetters = "ABCDEFGHJKLMNPQRSTUVXYWZIO";

    private String parentName;
    private Context context;

    public CommonFunction(String parentName, Context context) {
        changeParentFunction(parentName, context);
    }

    /**
     * Points the log and the dialogs at the page now in front.
     */
    public void changeParentFunction(String parentName, Context context) {
        this.parentName = parentName;
        this.context = context;
    }

    /**
     * Starts the usage log of a page. Analytics is not part of this app: the start is logged.
     */
    public void startLog(String appKey) {
        nslog("start log " + parentName);
    }

    public void stopLog() {
        nslog("stop log " + parentName);
    }

    public void nslog(String msg) {
        if (msg != null) {
            Log.d(parentName == null ? "CommonFunction" : parentName, msg);
        }
    }

    /**
     * Asks before dialing the number.
     */
    public void callThePhone(final Context context, final String number, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(String.format(Locale.TAIWAN, "是否撥打 %s ?", number))
                .setPositiveButton("撥打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static void showAlertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("確定", null)
                .show();
    }

    /**
     * Checks a Taiwan ID number (A123456789) or a resident certificate number, old (AB12345678)
     * or new (A812345678), by its check digit.
     */
    public static boolean isValidIDorRCNumber(String id) {
        if (id == null || !id.matches("[A-Z][1289A-D]\\d{8}")) {
            return false;
        }
        int area = IDLetters.indexOf(id.charAt(0)) + 10;
        char second = id.charAt(1);
        int sex = Character.isDigit(second) ? second - '0' : (IDLetters.indexOf(second) + 10) % 10;
        int sum = area / 10 + area % 10 * 9 + sex * 8;
        for (int i = 2; i < 9; i++) {
            sum += (id.charAt(i) - '0') * (9 - i);
        }
        sum += id.charAt(9) - '0';
        return sum % 10 == 0;
    }

    /**
     * Unpacks a text that the server sent as gzip.
     */
    public static String decompress(String packed) {
        return ZipUtils.gunzip(packed);
    }
}
