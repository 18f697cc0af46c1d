/*
 * Launches MainMenu and waits until both the department list and the clinic progress report that
 * they fetched their data. It then prints the screen text, any dialog still showing and the two
 * list sizes, and renders the main menu into a PNG under target. It asserts nothing, so it fails
 * only on a timeout or an I/O error. NATIVE graphics mode is what makes draw paint real pixels
 * into the bitmap.
 */
package com.dradetor.FYH;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app as its host would, against the stand-in hospital server, prints
 * what the main menu shows and saves a picture of it as target/mainmenu.png.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends UserSteps {

    @Test
    public void start() throws Exception {
        MainMenu mainMenu = Robolectric.buildActivity(MainMenu.class).setup().get();
        // Unlike startApp, this does not dismiss dialogs afterwards, so a dialog shown at start
        // can still be printed below.
        waitUntil(() -> share().getDept.isGetInternetData() && share().getOPDProgress.isGetInternetData());

        System.out.println("== MainMenu, served by " + server.baseUrl());
        System.out.print(screenText(mainMenu));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            System.out.print(allText(dialog.getWindow().getDecorView()));
        }
        System.out.println("== " + share().getDept.getDivListInfoItems().size() + " departments, "
                + share().getOPDProgress.getOpdProgressItemList().size() + " rooms in progress");

        View screen = mainMenu.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view; the quality argument 100 does not
        // change a lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/mainmenu.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== picture: " + file.getAbsolutePath());
    }
}
