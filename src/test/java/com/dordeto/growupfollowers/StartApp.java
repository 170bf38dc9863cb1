/*
 * Runs under Robolectric like a test but checks nothing: it resolves the launch activity from the
 * manifest, starts it, lets queued work run, prints the visible texts of the screen and of any
 * open dialog, and writes the rendered window to a PNG.
 */
package com.dordeto.growupfollowers;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

//The app's start (not a test): starts the app as Android does, through the launcher intent,
//prints what the screen shows and saves a screenshot to target/screen.png
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launcher intent, so whichever activity the manifest names is
        // started; the cast below still expects MainActivity.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        //The ad status is asked of this machine, where nothing answers: status 0
        ((MainActivity) controller.get()).urlRequestStarAppAd = "http://127.0.0.1:9/status.json";
        Activity activity = controller.setup().get();
        // Lets tasks posted during startup, such as dialogs, run before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        print("Screen:", activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is printed; the latest dialog may already be dismissed.
        if (dialog != null && dialog.isShowing()) {
            print("Dialog:", dialog.getWindow().getDecorView());
        }
        View window = activity.getWindow().getDecorView();
        // Native graphics mode makes draw produce real pixels; the bitmap takes the decor view's
        // laid-out size.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The target folder must already exist, or opening the file throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Walks the tree depth-first, skipping any view that is not visible together with all its
     * children.
     */
    private static void print(String title, View view) {
        if (title != null) {
            System.out.println(title);
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views, buttons and edit fields included, print their text, or their hint in
        // brackets when empty; those with neither are skipped.
        if (view instanceof TextView && (((TextView) view).length() > 0 || ((TextView) view).getHint() != null)) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        // Children get a null title so the heading prints once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(null, ((ViewGroup) view).getChildAt(i));
        }
    }
}
