package org.cocos2dx.qdhssg;

import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Launches the game as its host does and plays the native side's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    ActivityController<game> controller;
    game activity;

    @Before
    public void launch() {
        ShadowLog.stream = System.out;
        // setup() takes the activity through create, start and resume to visible.
        controller = Robolectric.buildActivity(game.class).setup();
        activity = controller.get();
    }

    /** Sets a meta-data value of the manifest's application, as another channel build would. */
    void setMetaData(String key, String value) {
        PackageManager pm = activity.getPackageManager();
        // Edits the package info in place, so later reads of this app's meta-data see the value
        // without a relaunch.
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.putString(key, value);
    }

    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come in the order logged. Robolectric clears the log between tests.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits until everything queued on the GL thread so far has run. */
    static void drainGLThread() throws InterruptedException {
        // Runnables run in order, so this one follows all those posted earlier.
        CountDownLatch done = new CountDownLatch(1);
        ((Cocos2dxActivity) Cocos2dxActivity.singleAcitivy).runOnGLThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
