/*
 * Drives the profile screen UntilActivity under Robolectric. Each test seeds the "useInfo"
 * preferences and builds the screen, then checks its texts, its avatar, which screen a row click
 * starts, the static handler, or the server request. For rows that need an account, a guest gets
 * LoginActivity, a stored "qq" entry alone gets BindingActivity, and a stored token gets the row's
 * own screen. Server tests point the app.server system property at a MockWebServer or a closed
 * port, then pump the main looper until the posted callback has updated the views.
 */
package com.example.qsd.edictionary.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qsd.edictionary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UntilActivityTest {

    /**
     * Uses the same file name and private mode (0) that SearchDB reads, so what is written here is
     * what the screen sees.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("useInfo", 0);
    }

    /** Opens the profile screen with only the given key/value pairs stored. */
    static UntilActivity open(String... stored) {
        // clear() first removes whatever an earlier call left. Arguments come as key then value,
        // so open("qq", "q1") stores qq=q1, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        SharedPreferences.Editor edit = prefs().edit().clear();
        for (int i = 0; i < stored.length; i += 2) {
            edit.putString(stored[i], stored[i + 1]);
        }
        edit.commit();
        // setup() runs create, start and resume, so the screen has read the preferences before
        // this returns.
        return Robolectric.buildActivity(UntilActivity.class).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the main thread run what getUser's callback posts until done holds, for 5 s at most. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Tries up to 100 times at 50 ms, about 5 s, and stops early once done holds. It never
        // fails by itself; the assertion after it reports a timeout.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            // idle runs the tasks posted to the main looper, such as the callback's view updates;
            // sleeping alone would leave them queued.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so each call sees the
        // one start that its own click caused.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsStoredProfileAndGuest() {
        UntilActivity guest = open();
        assertEquals("游客", text(guest, R.id.name));
        assertEquals("未绑定手机", text(guest, R.id.uerphone));
        assertEquals("0", text(guest, R.id.jifen));

        prefs().edit().putString("nickName", "小明").putString("phone", "13800000000")
                .putFloat("points", 12.9f).commit();
        UntilActivity user = Robolectric.buildActivity(UntilActivity.class).setup().get();
        assertEquals("小明", text(user, R.id.name));
        assertEquals("13800000000", text(user, R.id.uerphone));
        // 12.9 is expected to show as "12", so the fraction is dropped, not rounded.
        assertEquals("12", text(user, R.id.jifen));
    }

    @Test
    public void showsTheLocalAvatarFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 7×5 PNG is written to files dir; the width check of 7 proves that this file was
            // decoded rather than a default image.
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UntilActivity user = open("pic_path", file.getPath());
        Bitmap shown = ((BitmapDrawable) ((ImageView) user.findViewById(R.id.head_image)).getDrawable()).getBitmap();
        assertEquals(7, shown.getWidth());
    }

    @Test
    public void accountRowsOpenLoginBindingOrTheirScreen() {
        // rows and screens are parallel arrays; both head_image and setting lead to
        // UserinfoActivity.
        int[] rows = {R.id.head_image, R.id.setting, R.id.mine_studybean, R.id.mine_like, R.id.mine_fankui};
        Class<?>[] screens = {UserinfoActivity.class, UserinfoActivity.class, MyjifenActivity.class,
                LikeActivity.class, FankuiActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each case builds a fresh screen, because a guest's click also finishes the activity,
            // as the next assertion checks.
            UntilActivity guest = open();
            assertEquals(LoginActivity.class.getName(), clickAndGetStarted(guest, rows[i]));
            assertTrue(guest.isFinishing());
            assertEquals(BindingActivity.class.getName(), clickAndGetStarted(open("qq", "q1"), rows[i]));
            assertEquals(screens[i].getName(), clickAndGetStarted(open("token", "t1"), rows[i]));
        }
    }

    @Test
    public void aboutSettingsAndBackNeedNoAccount() {
        UntilActivity guest = open();
        assertEquals(AboutActivity.class.getName(), clickAndGetStarted(guest, R.id.mine_about));
        assertEquals(SettingActivity.class.getName(), clickAndGetStarted(guest, R.id.mine_seeting));
        guest.findViewById(R.id.left_im).performClick();
        assertTrue(guest.isFinishing());
    }

    @Test
    public void callRowDialsTheShownNumber() {
        UntilActivity guest = open();
        guest.findViewById(R.id.call).performClick();
        Intent call = shadowOf(guest).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number comes from the text_phone view, so changing the shown number changes the
        // dialled one.
        assertEquals("tel:" + text(guest, R.id.text_phone), call.getDataString());
    }

    @Test
    public void handleReloadsNicknameAndShowsNewAvatar() {
        UntilActivity guest = open();
        prefs().edit().putString("nickName", "小红").commit();
        // handle is static, so the message reaches whichever screen is current; the assertions
        // below show 3 reloading the nickname and 2 setting the Bitmap in obj.
        UntilActivity.handle.sendEmptyMessage(3);
        Bitmap avatar = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        UntilActivity.handle.obtainMessage(2, avatar).sendToTarget();
        // A 2 with a null obj is expected to leave the earlier avatar in place, since assertSame
        // still finds it.
        UntilActivity.handle.obtainMessage(2, null).sendToTarget();
        // One idle delivers all three queued messages in the order they were sent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小红", text(guest, R.id.name));
        ImageView head = (ImageView) guest.findViewById(R.id.head_image);
        assertSame(avatar, ((BitmapDrawable) head.getDrawable()).getBitmap());

        // A closed screen is no longer held, and a later message is ignored.
        Robolectric.buildActivity(UntilActivity.class).setup().pause().stop().destroy();
        // Destroying the screen is expected to clear the static activity and imageView, and the
        // following 3 must then pass without a crash.
        assertNull(UntilActivity.activity);
        assertNull(UntilActivity.imageView);
        UntilActivity.handle.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getUserShowsAndStoresTheServersProfileOnlyOnCode200() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"user\":"
                + "{\"points\":30.7,\"nickName\":\"小明\",\"headImg\":\"\"}}}"));
        // The second answer, with code "401" as a string, serves the next request in the test.
        server.enqueue(new MockResponse().setBody("{\"code\":\"401\",\"data\":\"\"}"));
        // Set before open so that the screen's request goes to this server.
        System.setProperty("app.server", "http://127.0.0.1:" + server.getPort());
        try {
            final UntilActivity user = open("phone", "13800000000", "token", "t1");
            // The body is a form with paramStr holding URL-encoded JSON; %22 is a quote and %3A a
            // colon, so "token":"t1" appears as %22token%22%3A%22t1%22.
            String form = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
            assertTrue(form, form.contains("paramStr=") && form.contains("%22token%22%3A%22t1%22")
                    && form.contains("%22userPhone%22%3A%2213800000000%22"));
            // Points of 30.7 are expected to show as "30", so waiting ends once the jifen text
            // reads that.
            waitFor(() -> text(user, R.id.jifen).equals("30"));
            assertEquals("30", text(user, R.id.jifen));
            assertEquals("小明", text(user, R.id.name));
            assertEquals(30.7f, prefs().getFloat("points", 0), 0);
            assertEquals("小明", prefs().getString("nickName", null));
            // An empty headImg is expected to be stored as an empty string, not dropped.
            assertEquals("", prefs().getString("headImg", null));

            // This request gets the 401 answer, so the stored nickname must stay and points must
            // stay at their default 0.
            UntilActivity wrongToken = open("phone", "13800000000", "token", "old", "nickName", "小红");
            server.takeRequest(5, TimeUnit.SECONDS);
            // A fixed wait is used because nothing should change, so there is no condition to wait
            // for.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("小红", text(wrongToken, R.id.name));
            assertEquals("0", text(wrongToken, R.id.jifen));
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void getUserWithoutNetworkShowsToast() throws Exception {
        // Port 1 on loopback refuses the connection, so the request fails at once and the failure
        // toast is expected.
        System.setProperty("app.server", "http://127.0.0.1:1");
        open();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登陆失败，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
    }
}
