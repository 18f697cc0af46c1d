/*
 * Builds the input dialogs of the forms. The text and number methods all go through one dialog
 * builder that sets the keyboard kind and a length cap, then hands the trimmed text to a private
 * callback. That callback passes the text on to the caller along with the button that asked. The
 * birthday picker turns the chosen Gregorian date into the ROC forms. No method returns a value:
 * results arrive only through the callbacks, and only when OK is pressed, since cancel has no
 * listener.
 */
package com.dradetor.library.common;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.Locale;

/**
 * Input dialogs of the forms: a text or number of at most the given length, and the birthday in
 * the ROC calendar. The text and number callbacks get the button that asked.
 */
public class InputHelper {
    /**
     * Created on the first getInstance call and reused after that; the input methods keep no
     * state, so one instance serves every form.
     */
    private static InputHelper instance;

    public interface Callback {
        void inputCompletion(Button textBtn, String inputString);
    }

    public interface ImageButtonCallback {
        void inputCompletion(ImageButton imageButton, String inputText);
    }

    /**
     * birthdayEN is the ROC date yyyMMdd (1996/3/12 gives "0850312"), year and month are the ROC
     * year and the month, and birthdayCH is the shown text 民國85年3月12日.
     */
    public interface BirthdayTWCallback {
        void inputCompletion(String birthdayEN, String year, String month, String birthdayCH);
    }

    /**
     * Lets the three public methods share showInputDialog while each keeps its own public callback
     * type and the button it wraps.
     */
    private interface TextCallback {
        void inputCompletion(String inputString);
    }

    public static InputHelper getInstance() {
        if (instance == null) {
            instance = new InputHelper();
        }
        return instance;
    }

    public void inputText(Context context, final Button button, String title, int maxLength, final Callback callback) {
        showInputDialog(context, title, maxLength, InputType.TYPE_CLASS_TEXT, new TextCallback() {
            @Override
            public void inputCompletion(String inputString) {
                callback.inputCompletion(button, inputString);
            }
        });
    }

    public void inputText(Context context, final ImageButton imageButton, String title, int maxLength, final ImageButtonCallback callback) {
        showInputDialog(context, title, maxLength, InputType.TYPE_CLASS_TEXT, new TextCallback() {
            @Override
            public void inputCompletion(String inputString) {
                callback.inputCompletion(imageButton, inputString);
            }
        });
    }

    /**
     * The phone input class brings up the dialer keypad instead of the full keyboard, so digits
     * are quick to type.
     */
    public void inputNumber(Context context, final ImageButton imageButton, String title, int maxLength, final ImageButtonCallback callback) {
        showInputDialog(context, title, maxLength, InputType.TYPE_CLASS_PHONE, new TextCallback() {
            @Override
            public void inputCompletion(String inputString) {
                callback.inputCompletion(imageButton, inputString);
            }
        });
    }

    private void showInputDialog(Context context, String title, int maxLength, int inputType, final TextCallback callback) {
        final EditText editText = new EditText(context);
        editText.setInputType(inputType);
        // The length filter stops typing at maxLength, e.g. with 10 the eleventh character is
        // refused. The cap applies before trimming, so spaces count against it.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(editText)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming drops leading and trailing spaces; an empty field still reaches
                        // the callback as "".
                        callback.inputCompletion(editText.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static void getBirthdayTW(Context context, Button button, final BirthdayTWCallback callback) {
        // The picker opens on 1 January 1980, because month 0 is January in DatePickerDialog.
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The ROC year is the Gregorian year minus 1911, e.g. 2011 gives 100. The picker's
                // month is 0-based, so March comes in as 2 and becomes 3.
                int twYear = year - 1911;
                int month = monthOfYear + 1;
                callback.inputCompletion(
                        String.format(Locale.TAIWAN, "%03d%02d%02d", twYear, month, dayOfMonth),
                        String.valueOf(twYear),
                        String.valueOf(month),
                        String.format(Locale.TAIWAN, "民國%d年%d月%d日", twYear, month, dayOfMonth));
            }
        }, 1980, 0, 1);
        dialog.setTitle("請選擇生日");
        dialog.show();
    }
}
