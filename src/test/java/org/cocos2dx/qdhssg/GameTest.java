package org.cocos2dx.qdhssg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talbedex.sgmj.downjoy.R;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.extensions.NotifyAlarm;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class GameTest extends GameTestBase {
    private ViewGroup content() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    @Test
    public void launchReadsSettingsShowsLogoAndClearsPendingNotifications() {
        activity.finish();
        NotifyAlarm.setNotifyAlarm(RuntimeEnvironment.getApplication(), 60000, "left from last time", false);
        game relaunched = Robolectric.buildActivity(game.class).setup().get();

        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        assertTrue((relaunched.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, relaunched.getRequestedOrientation());
        assertEquals("downjoy", game.getSDKCode());
        assertTrue(logged("INIT").contains("APPID=1"));
        assertNotNull(game.downjoy);
        View logo = ((ViewGroup) relaunched.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(Color.WHITE, ((ColorDrawable) logo.getBackground()).getColor());
        ImageView image = (ImageView) ((ViewGroup) logo).getChildAt(0);
        assertEquals(R.drawable.logo, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void closeLogoFadesThenRemovesTheOverlayOnce() {
        ViewGroup logo = (ViewGroup) content().getChildAt(1);
        activity.closeLogo();
        assertEquals(300, logo.getAnimation().getDuration());
        assertEquals(View.VISIBLE, logo.getVisibility());

        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals(0, logo.getChildCount());
        logo.setVisibility(View.VISIBLE);
        activity.closeLogo();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, logo.getVisibility());
    }

    private void pressBack() {
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        pressBack();
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(1, logged("game").size());
        assertEquals("nativeClickExit", logged("game").get(0));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        game.setLocalNotification(60, "later", false);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shadowOf(alarms()).getScheduledAlarms().isEmpty());
        pressBack();
        assertEquals(2, logged("game").size());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        pressBack();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backExitsAtOnceWhenTheChannelAsks() {
        setMetaData("SDK_STATUS", "64");
        pressBack();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(logged("game").isEmpty());
    }
}
