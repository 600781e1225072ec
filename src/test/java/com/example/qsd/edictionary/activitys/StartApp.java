package com.example.qsd.edictionary.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test): launches the manifest's MAIN/LAUNCHER activity under Robolectric
 * and prints the texts its screen shows. Run with: mvn -q test -Dtest=StartApp
 * Optional -Dphone=... -Dtoken=... are stored first, as a signed-in user would have them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("phone") != null) {
            // Mode 0 is MODE_PRIVATE. commit() writes synchronously, so the launched screen
            // already reads these keys.
            RuntimeEnvironment.getApplication().getSharedPreferences("useInfo", 0).edit()
                    .putString("phone", System.getProperty("phone"))
                    .putString("token", System.getProperty("token", "")).commit();
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Uses the manifest's MAIN/LAUNCHER entry, so the class that starts follows the manifest.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo;
        Activity screen = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch)
                .setup().get();
        // Gives the server's answer a moment to arrive and show.
        for (int i = 0; i < 20; i++) {
            // Twenty rounds of 100 ms give about 2 s. An answer arriving later is not printed.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + info.name);
        print(screen.getWindow().getDecorView());
        // null when no toast was shown.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        // Empty texts are skipped. The order is depth-first through the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
