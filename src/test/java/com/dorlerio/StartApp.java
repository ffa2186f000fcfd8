/*
 * Runs the app's start the way a launcher would. It finds the launcher activity from the package's
 * manifest, builds it, lets its work finish and saves PNG screenshots of the splash and of the
 * language dialog if one shows. Robolectric records started intents without starting them, so the
 * activity the splash starts is built from the recorded intent and then drawn in turn.
 */
package com.dorlerio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): does the host's part. It starts the manifest's launcher activity
 * as Android does, writes what shows to target/screens/, presses OK on the language dialog and
 * writes the main screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The query is limited to this package's ACTION_MAIN and CATEGORY_LAUNCHER entries, and
        // the first match is taken.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity splash = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        settle();
        shot(splash.getWindow().getDecorView(), "1-splash");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            shot(dialog.getWindow().getDecorView(), "2-language-dialog");
            dialog.findViewById(R.id.btnOK).performClick();
            settle();
        }
        // If the splash started nothing, next is null and the following lines fail.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        settle();
        shot(main.getWindow().getDecorView(), "3-main");
    }

    /** Lets the splash's background loading and the posted start run. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of a 20 ms real sleep give background threads about a second to post their
        // results, and each main-looper idle runs what they posted.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void shot(View view, String name) throws Exception {
        // createBitmap rejects a zero width or height, so a view that has not been laid out still
        // gets a 1 by 1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs does nothing when the folder already exists, and files with the same name are
        // overwritten.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written: target/screens/" + name + ".png");
    }
}
