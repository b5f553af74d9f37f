/*
 * Drives the app's launcher activity through start-up, answers a dialog left showing, then prints
 * the home screen's visible text and renders it to a PNG. start runs these steps in a fixed order
 * and calls printTexts twice: first on the dialog's window, then on the activity's. Each
 * main-looper idle runs posted work so the next step sees the settled UI.
 */
package com.galvotro.apps.cr.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program under Robolectric the way the launcher does: resolves the MAIN/LAUNCHER
 * activity from the manifest, starts it, prints the licence dialog a first start shows and
 * accepts it, then prints the texts of the home screen and saves a picture of it in
 * target/home.png. Not part of the test run (its name does not end in Test): run it with
 * mvn -q test -Dtest=StartAppMain
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class StartAppMain {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // If the manifest has no launcher activity this is null, and the next line then throws a
        // NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Launcher activity: " + launch.getComponent().getClassName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity from create through resume and makes it visible.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs tasks posted during start-up, so a dialog shown through a post exists before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the most recent dialog is inspected; earlier ones are ignored.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog on start:");
            printTexts(dialog.getWindow().getDecorView());
            if (dialog instanceof MaterialDialog) {
                System.out.println("(pressing its positive button)");
                ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
                // Lets work posted by the click handler finish before the home screen is read.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        System.out.println("== " + home.getTitle());
        View screen = home.getWindow().getDecorView();
        printTexts(screen);

        // Size comes from the laid-out decor view, which the w400dp-h760dp qualifier bounds.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target", "home.png");
        // The path is relative to the working directory, so target is created there if absent.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
            // A 200-character text prints as its first 160 characters plus "...".
            System.out.println("  " + (text.length() > 160 ? text.substring(0, 160) + "..." : text));
        }
        // Depth-first in child order, so text prints in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
