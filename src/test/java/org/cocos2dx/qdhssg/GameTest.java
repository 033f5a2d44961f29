/*
 * Checks the game activity's own behaviour on the instance GameTestBase launches: start-up
 * settings and logo, the logo fade, the back-key exit, the web view and its picture chooser, local
 * notifications, channel meta-data and helper values. Results are read through Android service
 * shadows and through the log tags the game writes. setMetaData changes the manifest meta-data the
 * static getters read. ConfigAssets lets a test supply its own gameconf.txt lines while every
 * other asset comes from the real files.
 */
package org.cocos2dx.qdhssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbedex.sgmj.downjoy.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.extensions.NotifyAlarm;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

public class GameTest extends GameTestBase {
    /**
     * In the content view, child 0 holds the web view container and child 1 is the logo overlay.
     */
    private ViewGroup content() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void launchReadsSettingsShowsLogoAndClearsPendingNotifications() {
        activity.finish();
        // An alarm is left pending before the relaunch. The empty alarm list after setup shows
        // that launching cancels the stored alarms.
        NotifyAlarm.setNotifyAlarm(RuntimeEnvironment.getApplication(), 60000, "left from last time", false);
        game relaunched = Robolectric.buildActivity(game.class).setup().get();

        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        assertTrue((relaunched.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, relaunched.getRequestedOrientation());
        assertEquals("downjoy", game.getSDKCode());
        // The init log carries the app id read at launch.
        assertTrue(logged("INIT").contains("APPID=1"));
        assertNotNull(game.downjoy);
        // The logo overlay is a white view whose first child is the logo image.
        View logo = ((ViewGroup) relaunched.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(Color.WHITE, ((ColorDrawable) logo.getBackground()).getColor());
        ImageView image = (ImageView) ((ViewGroup) logo).getChildAt(0);
        assertEquals(R.drawable.logo, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void closeLogoFadesThenRemovesTheOverlayOnce() {
        ViewGroup logo = (ViewGroup) content().getChildAt(1);
        activity.closeLogo();
        // closeLogo starts a 300 ms animation, and the overlay stays visible until it ends.
        assertEquals(300, logo.getAnimation().getDuration());
        assertEquals(View.VISIBLE, logo.getVisibility());

        // Advancing the clock by 300 ms ends the animation, after which the overlay is hidden and
        // emptied.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals(0, logo.getChildCount());
        // Calling closeLogo again on the emptied overlay changes nothing, so the removal happens
        // once only.
        logo.setVisibility(View.VISIBLE);
        activity.closeLogo();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, logo.getVisibility());
    }

    private void pressBack() {
        // A true return means the game consumes the back key itself.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // The first press only warns: it shows a toast and calls nativeClickExit once, and the
        // process lives on.
        pressBack();
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logged("game").size());
        assertEquals("nativeClickExit", logged("game").get(0));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        game.setLocalNotification(60, "later", false);

        // Once the two seconds pass, the alarm set above is no longer pending. The next press
        // counts as a first press again: it logs a second nativeClickExit and does not kill the
        // process.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        pressBack();
        assertEquals(2, logged("game").size());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // A press inside the two-second window kills the process.
        pressBack();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** The shipped assets, except gameconf.txt when a test gives its lines. */
    @Implements(AssetManager.class)
    public static class ConfigAssets extends ShadowArscAssetManager14 {
        /**
         * The field is static so a test can set it before the activity opens the asset; null means
         * the real file is read.
         */
        static String gameconf;
        @RealObject AssetManager real;

        @Implementation
        protected InputStream open(String fileName) throws IOException {
            if (gameconf != null && fileName.equals("gameconf.txt")) {
                return new ByteArrayInputStream(gameconf.getBytes(StandardCharsets.UTF_8));
            }
            // The @Direct reflector calls AssetManager's own open and bypasses this shadow, so
            // reading any other asset does not loop back here.
            return reflector(AssetManagerReflector.class, real).open(fileName);
        }

        @ForType(AssetManager.class)
        interface AssetManagerReflector {
            @Direct
            InputStream open(String fileName) throws IOException;
        }
    }

    @Test
    @Config(shadows = ConfigAssets.class)
    public void anEmptyExitTextLineDoesNotEndTheConfig() {
        // The first exit_text line is empty. The toast shows the second line's text, so parsing
        // goes on past the empty value.
        ConfigAssets.gameconf = "exit_text=\nexit_text=Press back again to exit\n";
        activity = Robolectric.buildActivity(game.class).setup().get();
        // The field is reset so that later launches read the real gameconf.txt.
        ConfigAssets.gameconf = null;
        pressBack();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backExitsAtOnceWhenTheChannelAsks() {
        // With SDK_STATUS 64 the back key exits at once: it shows no toast, makes no native call
        // and kills the process.
        setMetaData("SDK_STATUS", "64");
        pressBack();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(logged("game").isEmpty());
    }

    @Test
    public void webViewShowsLoadsAndGoes() {
        // The arguments become the left and top margins and the width and height of the web view.
        activity.displayWebView(10, 20, 300, 200);
        LinearLayout web = (LinearLayout) content().getChildAt(0);
        WebView view = (WebView) web.getChildAt(0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, view.getSettings().getCacheMode());

        activity.updateURL("http://localhost/page.html");
        assertEquals("http://localhost/page.html", shadowOf(view).getLastLoadedUrl());
        // Removing the web view both detaches it from its container and destroys it.
        activity.removeWebView();
        assertEquals(0, web.getChildCount());
        assertTrue(shadowOf(view).wasDestroyCalled());
    }

    @Test
    public void pictureUploadAnswersThePageEachTime() {
        activity.displayWebView(0, 0, 100, 100);
        WebView view = (WebView) ((ViewGroup) content().getChildAt(0)).getChildAt(0);
        List<Uri> answers = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/1");
        // There are two rounds, one returning a picked image and one cancelled with no data. Each
        // round opens the chooser again, and each answer goes to that round's callback, null for
        // the cancel.
        for (Intent result : new Intent[] {new Intent().setData(picked), null}) {
            shadowOf(view).getWebChromeClient().openFileChooser(answers::add, "", "");
            ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
            // Request code 10028 links the activity result back to the page's chooser.
            assertEquals(10028, chooser.requestCode);
            assertEquals("image/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
            shadowOf(activity).receiveResult(chooser.intent, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        }
        assertEquals(Arrays.asList(picked, null), answers);
    }

    @Test
    public void localNotificationsFireUnderTheirOwnIdsAndClear() throws Exception {
        // Delays are given in seconds and scheduled in milliseconds: 3 gives elapsedRealtime +
        // 3000. The paused test clock keeps elapsedRealtime the same at the assertion.
        game.setLocalNotification(3, "first", true);
        game.setLocalNotification(5, "second", false);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms()).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        assertEquals(Arrays.asList(SystemClock.elapsedRealtime() + 3000, SystemClock.elapsedRealtime() + 5000),
                Arrays.asList(scheduled.get(0).triggerAtTime, scheduled.get(1).triggerAtTime));
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // Sending each PendingIntent delivers its broadcast, and idling the looper then runs
            // the receiver.
            alarm.operation.send();
        }
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        // Both notifications remain, because each alarm's own id keeps the second from replacing
        // the first.
        assertEquals(2, shown.size());
        for (Notification notification : shown) {
            boolean first = "first".equals(shadowOf(notification).getContentText().toString());
            assertEquals(first ? "first" : "second", notification.tickerText);
            assertEquals("sgmj", shadowOf(notification).getContentTitle().toString());
            // The sound flag passed when scheduling turns on DEFAULT_SOUND.
            assertEquals(first, (notification.defaults & Notification.DEFAULT_SOUND) != 0);
            // Tapping a notification opens the game activity.
            assertEquals(game.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // clearAll cancels the remaining alarms as well as every shown notification.
        NotifyAlarm.clearAll(activity);
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void channelSettingsAndTheirDefaults() {
        // Values from the manifest as shipped: type 10006, language 1, status 0 and an empty
        // charge extra. A missing key reads as "".
        assertEquals(10006, game.getSDKType());
        assertEquals(1, game.getAeraLanguage());
        assertEquals(0, game.getSDKStatus());
        assertEquals("", game.getSDKChargeExtra());
        assertEquals("", activity.getMetaData("NO_SUCH_KEY"));
        setMetaData("SDK_TYPE", "0");
        assertEquals(0, game.getSDKType());
        // An empty SDK_TYPE reads as 0 and does not throw.
        setMetaData("SDK_TYPE", "");
        assertEquals(0, game.getSDKType());
        setMetaData("SDK_LANGUAGE", "2");
        assertEquals(2, game.getAeraLanguage());
    }

    @Test
    public void deviceAndAppFacts() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Free memory is 512 MiB plus 1 MiB less one byte. getAvailMemory gives whole megabytes
        // rounded down, so the result is 512, not 513.
        memory.availMem = 536870912L + 1048575L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(512, game.getAvailMemory());
        assertEquals("com.talbedex.sgmj.downjoy", game.staticGetPackageName());
        assertEquals("sgmj", game.getApplicationName());
        assertEquals("1.0", activity.getAppVersionName());
        assertSame(activity, game.getJavaActivity());
    }

    @Test
    public void serialAndMd5Helpers() {
        String serial = game.makeSerial();
        // The serial is 32 lowercase hex characters, and two calls give different values.
        assertTrue(serial, serial.matches("[0-9a-f]{32}"));
        assertNotEquals(serial, game.makeSerial());
        // The MD5 of "abc" comes back as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", game.getMd5Value("abc"));
    }

    @Test
    public void serverAreaIsLogged() {
        game.setServerAeraID(7);
        // The server area id is only logged, under the LOGINFO tag.
        assertEquals(Arrays.asList("serverid=7"), logged("LOGINFO"));
    }
}
