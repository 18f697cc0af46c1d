package com.dradetor.FYH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetor.library.common.ApplicationShare;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import hospitalserver.HospitalServer;

/**
 * What a user does with the app under Robolectric, against the stand-in hospital server: start
 * it, tap, type, answer dialogs and follow the pages it opens.
 */
public abstract class UserSteps {
    protected static HospitalServer server;

    @BeforeClass
    public static void startServer() {
        server = HospitalServer.start();
    }

    /**
     * ApplicationShare makes its CommonFunction when the first page opens; Robolectric ends each
     * test with onTerminate, which logs through it, also in tests that open no page.
     */
    @Before
    public void openTheShare() {
        share().changeParent(getClass().getSimpleName(), share());
    }

    protected static ApplicationShare share() {
        return (ApplicationShare) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds; the background tasks run on real threads.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Launches the app and waits for the departments and the clinic progress.
     */
    protected static MainMenu startApp() {
        MainMenu mainMenu = Robolectric.buildActivity(MainMenu.class).setup().get();
        waitUntil(() -> share().getDept.isGetInternetData() && share().getOPDProgress.isGetInternetData());
        dismissAll();
        return mainMenu;
    }

    protected static View viewWithTag(Activity activity, Object tag) {
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull("no view tagged " + tag, view);
        return view;
    }

    protected static void tap(Activity activity, Object tag) {
        viewWithTag(activity, tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps what shows the text: the view itself if it takes taps, else the tappable view of its
     * list row, else the row as a list item.
     */
    protected static void tapText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        View button = view.hasOnClickListeners() ? view : clickable(view);
        if (button != null) {
            button.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens the page that the activity started (waiting for it if a callback opens it; a
     * permission request is passed over), as Android would.
     */
    protected static <T extends Activity> T next(Activity from, Class<T> page) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = startedPage(from)) != null);
        Intent intent = started[0];
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /**
     * The next page that was started, passing over permission requests; null if none.
     */
    protected static Intent startedPage(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(from).getNextStartedActivity();
        return intent;
    }

    /**
     * Hands a page's result back to the page below it.
     */
    protected static void returnTo(Activity below, Activity page) {
        shadowOf(below).receiveResult(shadowOf(below).getNextStartedActivityForResult().intent,
                shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /**
     * The dialog in front, not counting a cover (progress) dialog.
     */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    protected static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) && allText(dialog.getWindow().getDecorView()).contains(text);
    }

    /**
     * Whether a cover (progress dialog) is still up.
     */
    protected static boolean coverShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    protected static void waitForDialog(String text) {
        waitUntil(() -> dialogShows(text));
    }

    protected static void press(int which) {
        Dialog dialog = dialog();
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pressOk() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Types into the input dialog in front and confirms it.
     */
    protected static void type(String input) {
        EditText editText = find(dialog().getWindow().getDecorView(), EditText.class);
        editText.setText(input);
        pressOk();
    }

    protected static void pickDate(int year, int month, int day) {
        DatePickerDialog dialog = (DatePickerDialog) dialog();
        dialog.updateDate(year, month - 1, day);
        pressOk();
    }

    /**
     * Taps the entry of the item list dialog in front.
     */
    protected static void pickItem(int position) {
        ListView listView = ((androidx.appcompat.app.AlertDialog) dialog()).getListView();
        listView.performItemClick(listView.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void dismissAll() {
        ShadowDialog.reset();
    }

    protected static String allText(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) sb.append(allText(group.getChildAt(i)));
        }
        return sb.toString();
    }

    protected static String screenText(Activity activity) {
        return allText(activity.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return (V) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
